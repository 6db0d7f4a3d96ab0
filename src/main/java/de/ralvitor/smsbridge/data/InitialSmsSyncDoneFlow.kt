/*
 * Wraps the upstream Preferences flow as a cold Boolean flow: each collect call collects upstream
 * through InitialSmsSyncDoneCollector, one value per snapshot.
 */
package de.ralvitor.smsbridge.data

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class InitialSmsSyncDoneFlow(
    private val upstream: Flow<Preferences>,
    private val store: ConfigStore,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(InitialSmsSyncDoneCollector(collector, store))
    }
}
