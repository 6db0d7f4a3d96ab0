/*
 * Reads the value under store.initialSmsSyncDoneKey from each Preferences snapshot and emits it
 * downstream, emitting false when the key is absent.
 */
package de.ralvitor.smsbridge.data

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class InitialSmsSyncDoneCollector(
    private val collector: FlowCollector<Boolean>,
    private val store: ConfigStore,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        collector.emit(value[store.initialSmsSyncDoneKey] ?: false)
    }
}
