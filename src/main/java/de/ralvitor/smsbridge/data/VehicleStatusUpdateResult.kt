/*
 * Holds a status update's outcome; vehicle stays null unless supplied.
 */
package de.ralvitor.smsbridge.data

data class VehicleStatusUpdateResult(
    val success: Boolean,
    val message: String,
    val vehicle: VehicleLookupItem? = null
)
