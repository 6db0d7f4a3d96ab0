/*
 * Turns the DataStore preferences stream into a Boolean tick stream by routing it through
 * ConfigChangedCollector.
 */
package de.ralvitor.smsbridge.data

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Cold flow: each collect starts its own upstream collection, emitting once per update.
 */
internal class ConfigChangedFlow(private val upstream: Flow<Preferences>) : Flow<Boolean> {
   override suspend fun collect(collector: FlowCollector<Boolean>) {
      upstream.collect(ConfigChangedCollector(collector))
   }
}
