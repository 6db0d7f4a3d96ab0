/*
 * Image URL entry; a missing url decodes as null.
 */
package de.ralvitor.smsbridge.data

import kotlinx.serialization.Serializable

@Serializable
data class VehicleImageEntry(
    val url: String? = null,
)
