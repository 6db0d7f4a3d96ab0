/*
 * Exposes the stored initial sync percent as an Int flow; each collect subscribes to the
 * preferences flow through a fresh percent collector.
 */
package de.ralvitor.smsbridge.data

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class InitialSmsSyncPercentFlow internal constructor(
    private val upstream: Flow<Preferences>,
    private val store: ConfigStore,
) : Flow<Int> {

    override suspend fun collect(collector: FlowCollector<Int>) {
        upstream.collect(InitialSmsSyncPercentCollector(collector, store))
    }
}
