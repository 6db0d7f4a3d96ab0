/*
 * Seller entry; a missing name decodes as null.
 */
package de.ralvitor.smsbridge.data

import kotlinx.serialization.Serializable

@Serializable
data class VehicleSeller(
    val name: String? = null,
)
