/*
 * Maps each preferences snapshot to the contacts sync flag. ContactsSyncEnabledFlow creates a
 * fresh one per collection.
 */
package de.ralvitor.smsbridge.data

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

internal class ContactsSyncEnabledCollector(private val downstream: FlowCollector<Boolean>, private val store: ConfigStore) : FlowCollector<Preferences> {
   override suspend fun emit(value: Preferences) {
      // A missing key reads as false, so sync stays off until it is set.
      downstream.emit(value[store.contactsSyncEnabledKey] ?: false)
   }
}
