/*
 * Wraps the upstream Preferences flow as a cold Boolean flow: each collect call collects upstream
 * through InitialSmsSyncRunningCollector, emitting one flag per snapshot.
 */
package de.ralvitor.smsbridge.data

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class InitialSmsSyncRunningFlow(
    private val upstream: Flow<Preferences>,
    private val store: ConfigStore,
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(InitialSmsSyncRunningCollector(collector, store))
    }
}
