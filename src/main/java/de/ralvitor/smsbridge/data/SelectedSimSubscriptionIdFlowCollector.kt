/*
 * Reads the selected SIM subscription ID from each preferences snapshot and passes it on, one
 * value per snapshot, in the order received.
 */
package de.ralvitor.smsbridge.data

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class SelectedSimSubscriptionIdFlowCollector(
    private val collector: FlowCollector<Int>,
    private val store: ConfigStore,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // Without a stored SIM this reads as -1, and the default SIM is used.
        collector.emit(value[store.selectedSimSubscriptionIdKey] ?: -1)
    }
}
