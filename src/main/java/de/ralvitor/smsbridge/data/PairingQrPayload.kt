package de.ralvitor.smsbridge.data

import kotlinx.serialization.Serializable

/**
 * Serializable pair of deviceId and apiToken, the two values a pairing QR payload carries.
 */
@Serializable
data class PairingQrPayload(
    val deviceId: String,
    val apiToken: String
)
