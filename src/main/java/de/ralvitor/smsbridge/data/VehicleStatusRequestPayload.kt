/*
 * Serializable request data in which only action is required; every other field defaults to null
 * when missing.
 */
package de.ralvitor.smsbridge.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The preferLatest field uses the key prefer_latest when serialized.
 */
@Serializable
data class VehicleStatusRequestPayload(
    val action: String,
    val id: Long? = null,
    val phone: String? = null,
    @SerialName("prefer_latest") val preferLatest: Boolean? = null,
    val anrede: String? = null,
    val actor: String? = null
)
