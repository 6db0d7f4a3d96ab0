/*
 * Models one JSON reply about a vehicle, with snake_case keys mapped to Kotlin properties and an
 * optional nested VehicleLookupItem.
 */
package de.ralvitor.smsbridge.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so absent keys decode to null instead of failing, and a reply
 * without ok counts as unsuccessful.
 */
@Serializable
data class VehicleStatusResponse(
    val ok: Boolean = false,
    @SerialName("vehicle_id") val vehicleId: Long? = null,
    val action: String? = null,
    @SerialName("user_status") val userStatus: String? = null,
    @SerialName("sms_sent") val smsSent: Boolean? = null,
    @SerialName("sms_detail") val smsDetail: String? = null,
    @SerialName("resolved_via_phone") val resolvedViaPhone: Boolean? = null,
    @SerialName("phone_normalized") val phoneNormalized: String? = null,
    val vehicle: VehicleLookupItem? = null,
    val error: String? = null,
    val message: String? = null,
)
