package de.ralvitor.smsbridge.data

import kotlinx.serialization.Serializable

/**
 * Body for postOutgoingStatus; error is optional and defaults to null.
 */
@Serializable
data class OutgoingStatusPayload(
    val status: String,
    val error: String? = null
)
