/*
 * Carries one device's state report (battery, call, network, signal and phone numbers) as a
 * serializable value.
 */
package de.ralvitor.smsbridge.data

import kotlinx.serialization.Serializable

/**
 * Only deviceId is required, so a report can carry any subset of readings.
 */
@Serializable
data class DeviceStatePayload(
    val deviceId: String,
    val batteryLevel: Int? = null,
    val callState: String? = null,
    val callStateAt: Long? = null,
    val networkType: String? = null,
    val networkName: String? = null,
    val signalStrength: Int? = null,
    val phoneNumbers: List<String>? = null
)
