/*
 * A serializable reply to a vehicles-by-phone lookup; every field has a default, so a missing key
 * leaves ok false and the vehicle list empty.
 */
package de.ralvitor.smsbridge.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class VehiclesByPhoneResponse(
    val ok: Boolean = false,
    @SerialName("phone_normalized") val phoneNormalized: String? = null,
    val count: Int = 0,
    val vehicles: List<VehicleLookupItem> = emptyList(),
    val error: String? = null,
    val message: String? = null
)
