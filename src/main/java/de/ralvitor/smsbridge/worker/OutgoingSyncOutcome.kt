/*
 * The four possible results of one outgoing sync pass.
 */
package de.ralvitor.smsbridge.worker

enum class OutgoingSyncOutcome {
    SUCCESS,
    SKIPPED,
    FAILURE,
    RETRY,
}
