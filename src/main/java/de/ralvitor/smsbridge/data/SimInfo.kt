/*
 * Describes one SIM subscription by id and names; number may be null.
 */
package de.ralvitor.smsbridge.data

data class SimInfo(
    val subscriptionId: Int,
    val displayName: String,
    val carrierName: String,
    val number: String?,
)
