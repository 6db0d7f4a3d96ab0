/*
 * Contact name and phone, both optional, so missing JSON fields still decode.
 */
package de.ralvitor.smsbridge.data

import kotlinx.serialization.Serializable

@Serializable
data class VehicleContactForAndroid(
    val name: String? = null,
    val phone: String? = null,
)
