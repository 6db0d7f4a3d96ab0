/*
 * Wraps the preferences flow so that each collection reads the app enabled flag through its own
 * AppEnabledCollector, bound to the store's key.
 */
package de.ralvitor.smsbridge.data

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Exposes the app enabled flag, emitting on every update even when it's unchanged.
 */
internal class AppEnabledFlow(private val upstream: Flow<Preferences>, private val store: ConfigStore) : Flow<Boolean> {
   override suspend fun collect(collector: FlowCollector<Boolean>) {
      upstream.collect(AppEnabledCollector(collector, store))
   }
}
