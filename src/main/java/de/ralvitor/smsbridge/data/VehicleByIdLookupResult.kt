package de.ralvitor.smsbridge.data

/**
 * A found vehicle, or a message that says why none was found.
 */
data class VehicleByIdLookupResult(
    val vehicle: VehicleLookupItem? = null,
    val message: String? = null,
)
