/*
 * Holds the outcome of one connection test; any field can be null.
 */
package de.ralvitor.smsbridge.data

data class ConnectionTestResult(
    val httpStatusCode: Int?,
    val latencyMs: Long?,
    val host: String?,
    val tlsVersion: String?,
    val lastError: String?,
)
