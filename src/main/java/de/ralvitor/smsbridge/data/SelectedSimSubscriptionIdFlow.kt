/*
 * Exposes the chosen SIM subscription ID as a cold Int flow over the preferences stream. Each
 * snapshot goes to SelectedSimSubscriptionIdFlowCollector together with the store's key.
 */
package de.ralvitor.smsbridge.data

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class SelectedSimSubscriptionIdFlow(
    private val upstream: Flow<Preferences>,
    private val store: ConfigStore,
) : Flow<Int> {
    /**
     * Cold flow: every collect subscribes to upstream anew with a fresh collector instance.
     */
    override suspend fun collect(collector: FlowCollector<Int>) {
        upstream.collect(SelectedSimSubscriptionIdFlowCollector(collector, store))
    }
}
