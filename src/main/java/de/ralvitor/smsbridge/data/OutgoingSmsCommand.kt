/*
 * Serializable send command with id, recipient and text; subscriptionId is optional and defaults
 * to null.
 */
package de.ralvitor.smsbridge.data

import kotlinx.serialization.Serializable

@Serializable
data class OutgoingSmsCommand(
    val id: String,
    val to: String,
    val message: String,
    val subscriptionId: Int? = null
)
