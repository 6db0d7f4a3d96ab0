package de.ralvitor.smsbridge.data

/**
 * Plain holder for one call's details, keyed by callLogId; not serializable.
 */
data class PendingCallForOutcome(
    val callLogId: Long,
    val phoneNumber: String,
    val type: String,
    val occurredAt: Long,
    val durationSeconds: Long
)
