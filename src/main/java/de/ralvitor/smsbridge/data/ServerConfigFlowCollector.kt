/*
 * Builds a ServerConfig from each preferences snapshot and emits it to the wrapped collector.
 */
package de.ralvitor.smsbridge.data

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class ServerConfigFlowCollector internal constructor(
    private val collector: FlowCollector<ServerConfig>,
    private val store: ConfigStore,
) : FlowCollector<Preferences> {

    override suspend fun emit(value: Preferences) {
        collector.emit(
            ServerConfig(
                apiToken = value[store.tokenKey].orEmpty(),
                deviceId = value[store.deviceIdKey] ?: ServerConfig().deviceId,
                vehicleActor = value[store.vehicleActorKey].orEmpty(),
            ),
        )
    }
}
