/*
 * Wraps the preferences flow so that each collection gets its own SyncIntervalMinutesCollector,
 * which yields the clamped interval.
 */
package de.ralvitor.smsbridge.data

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Exposes the sync interval in minutes, read again from preferences on every update.
 */
internal class SyncIntervalMinutesFlow(private val upstream: Flow<Preferences>, private val store: ConfigStore) : Flow<Int> {
   override suspend fun collect(collector: FlowCollector<Int>) {
      upstream.collect(SyncIntervalMinutesCollector(collector, store))
   }
}
