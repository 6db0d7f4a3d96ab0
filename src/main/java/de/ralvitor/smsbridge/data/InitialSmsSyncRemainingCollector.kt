/*
 * Turns each preferences snapshot into the remaining initial sync count and forwards it
 * downstream.
 */
package de.ralvitor.smsbridge.data

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class InitialSmsSyncRemainingCollector internal constructor(
    private val collector: FlowCollector<Int>,
    private val store: ConfigStore,
) : FlowCollector<Preferences> {

    override suspend fun emit(value: Preferences) {
        // A missing key gives 0 and a stored -3 becomes 0; there is no upper bound.
        collector.emit((value[store.initialSmsSyncRemainingKey] ?: 0).coerceAtLeast(0))
    }
}
