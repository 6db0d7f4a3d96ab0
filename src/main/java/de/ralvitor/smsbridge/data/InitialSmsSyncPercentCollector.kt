/*
 * Turns each preferences snapshot into the initial sync percent and forwards it to the wrapped
 * collector.
 */
package de.ralvitor.smsbridge.data

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class InitialSmsSyncPercentCollector internal constructor(
    private val collector: FlowCollector<Int>,
    private val store: ConfigStore,
) : FlowCollector<Preferences> {

    override suspend fun emit(value: Preferences) {
        // A missing key yields 0, and a stored 150 is emitted as 100.
        collector.emit((value[store.initialSmsSyncPercentKey] ?: 0).coerceIn(0, 100))
    }
}
