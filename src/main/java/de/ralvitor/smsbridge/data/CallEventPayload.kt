/*
 * Holds one call event, with its device, number, type, time and duration, as serializable data.
 */
package de.ralvitor.smsbridge.data

import kotlinx.serialization.Serializable

@Serializable
data class CallEventPayload(
    val deviceId: String,
    val phoneNumber: String,
    val type: String,
    val occurredAt: Long,
    val durationSeconds: Long
)
