/*
 * Server settings; the vehicle lookup reads vehicleActor and leaves it out when blank.
 */
package de.ralvitor.smsbridge.data

data class ServerConfig(
    val baseUrl: String = "https://sms.bridge-backend.example/api/v1/",
    val apiToken: String = "",
    val deviceId: String = "",
    val vehicleActor: String = "",
)
