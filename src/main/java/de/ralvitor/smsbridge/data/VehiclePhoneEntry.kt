/*
 * Phone number entry; a missing phone decodes as null.
 */
package de.ralvitor.smsbridge.data

import kotlinx.serialization.Serializable

@Serializable
data class VehiclePhoneEntry(
    val phone: String? = null,
)
