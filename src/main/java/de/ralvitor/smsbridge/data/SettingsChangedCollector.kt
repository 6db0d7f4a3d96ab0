/*
 * A stateless forwarder for SettingsChangedFlow. It behaves like ConfigChangedCollector, so both
 * signals fire on the same updates.
 */
package de.ralvitor.smsbridge.data

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

/**
 * Works as a change signal, so downstream cannot tell which key changed.
 */
internal class SettingsChangedCollector(private val downstream: FlowCollector<Boolean>) : FlowCollector<Preferences> {
   // Every preferences update maps to true, whatever it holds.
   override suspend fun emit(value: Preferences) {
      downstream.emit(true)
   }
}
