/*
 * Derives from each preferences snapshot whether the device still has to register, and emits that
 * flag downstream.
 */
package de.ralvitor.smsbridge.data

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class NeedsRegistrationCollector internal constructor(
    private val collector: FlowCollector<Boolean>,
    private val store: ConfigStore,
) : FlowCollector<Preferences> {

    override suspend fun emit(value: Preferences) {
        val token = value[store.tokenKey].orEmpty().trim()
        val deviceId = value[store.deviceIdKey].orEmpty().trim()
        // Both values are trimmed first, so whitespace-only counts as missing; a device ID like
        // "android-1" still forces registration.
        val needs = token.isBlank() ||
            deviceId.isBlank() ||
            deviceId.startsWith(prefix = "android-")
        collector.emit(needs)
    }
}
