/*
 * Serializable record of one SMS event for a device and phone number, with its type, timestamp and
 * body.
 */
package de.ralvitor.smsbridge.data

import kotlinx.serialization.Serializable

@Serializable
data class SmsEventPayload(
    val deviceId: String,
    val phoneNumber: String,
    val type: String,
    val occurredAt: Long,
    val body: String,
)
