/*
 * Turns each preferences snapshot into the effective sync interval in minutes, using the store's
 * default both as the fallback and as the lower bound before emitting.
 */
package de.ralvitor.smsbridge.data

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

internal class SyncIntervalMinutesCollector(private val downstream: FlowCollector<Int>, private val store: ConfigStore) : FlowCollector<Preferences> {
   override suspend fun emit(value: Preferences) {
      // A missing key falls back to the default. With a default of 15, a stored 5 gives 15 and a
      // stored 30 gives 30.
      val storedMinutes = value[store.syncIntervalMinutesKey]
      // The stored interval never goes below the default.
      downstream.emit((storedMinutes ?: store.syncIntervalDefaultMinutes).coerceAtLeast(store.syncIntervalDefaultMinutes))
   }
}
