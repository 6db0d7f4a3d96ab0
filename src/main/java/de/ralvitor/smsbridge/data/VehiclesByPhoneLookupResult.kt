/*
 * Pairs a phone lookup's vehicles with an optional error message; defaults are an empty list and
 * null.
 */
package de.ralvitor.smsbridge.data

data class VehiclesByPhoneLookupResult(
    val vehicles: List<VehicleLookupItem> = emptyList(),
    val errorMessage: String? = null
)
