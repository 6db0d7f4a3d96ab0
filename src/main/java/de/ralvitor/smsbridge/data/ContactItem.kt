/*
 * Serializable contact record whose fields all have defaults, so decoding still succeeds when keys
 * are missing.
 */
package de.ralvitor.smsbridge.data

import kotlinx.serialization.Serializable

@Serializable
data class ContactItem(
    val id: String = "",
    val name: String = "",
    val phoneNumber: String = "",
    val createdAt: String? = null,
    val updatedAt: String? = null
)
