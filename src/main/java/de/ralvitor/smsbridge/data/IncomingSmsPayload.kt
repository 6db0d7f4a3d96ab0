/*
 * Serializable record of a message's sender, body, receive time and device; an absent
 * subscriptionId decodes as null.
 */
package de.ralvitor.smsbridge.data

import kotlinx.serialization.Serializable

@Serializable
data class IncomingSmsPayload(
    val from: String,
    val body: String,
    val receivedAt: Long,
    val subscriptionId: Int? = null,
    val deviceId: String
)
