/*
 * Holds a contact sync's counts plus an optional error message; deviceCreated defaults to zero and
 * error to null.
 */
package de.ralvitor.smsbridge.data

data class ContactSyncResult(
    val totalLocal: Int,
    val created: Int,
    val updated: Int,
    val unchanged: Int,
    val deviceCreated: Int = 0,
    val error: String? = null
)
