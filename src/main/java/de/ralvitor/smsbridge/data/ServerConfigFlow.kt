/*
 * Exposes the stored server settings as a ServerConfig flow, mapping every upstream preferences
 * snapshot through a fresh collector on each collect call.
 */
package de.ralvitor.smsbridge.data

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ServerConfigFlow internal constructor(
    private val upstream: Flow<Preferences>,
    private val store: ConfigStore,
) : Flow<ServerConfig> {

    override suspend fun collect(collector: FlowCollector<ServerConfig>) {
        upstream.collect(ServerConfigFlowCollector(collector, store))
    }
}
