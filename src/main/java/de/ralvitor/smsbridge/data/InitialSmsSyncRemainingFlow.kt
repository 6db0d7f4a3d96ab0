/*
 * Exposes the remaining initial sync count as an Int flow; each collect subscribes upstream once,
 * wrapping the caller in a new remaining-count collector.
 */
package de.ralvitor.smsbridge.data

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class InitialSmsSyncRemainingFlow internal constructor(
    private val upstream: Flow<Preferences>,
    private val store: ConfigStore,
) : Flow<Int> {

    override suspend fun collect(collector: FlowCollector<Int>) {
        upstream.collect(InitialSmsSyncRemainingCollector(collector, store))
    }
}
