/*
 * Serializable payload pairing a device ID with an optional name and phone number.
 */
package de.ralvitor.smsbridge.data

import kotlinx.serialization.Serializable

/**
 * An input missing name or phoneNumber decodes them as null via the defaults.
 */
@Serializable
data class ContactUpdatePayload(
    val deviceId: String,
    val name: String? = null,
    val phoneNumber: String? = null,
)
