package de.ralvitor.smsbridge.data

import kotlinx.serialization.Serializable

/**
 * Every field has a default, so absent JSON keys still decode; missing ok reads false.
 */
@Serializable
data class VehicleByIdResponse(
    val ok: Boolean = false,
    val vehicle: VehicleLookupItem? = null,
    val error: String? = null,
    val message: String? = null,
)
