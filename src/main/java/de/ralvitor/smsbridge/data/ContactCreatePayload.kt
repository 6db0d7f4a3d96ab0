/*
 * Serializable request body carrying a device id, a contact name and a phone number.
 */
package de.ralvitor.smsbridge.data

import kotlinx.serialization.Serializable

@Serializable
data class ContactCreatePayload(
    val deviceId: String,
    val name: String,
    val phoneNumber: String
)
