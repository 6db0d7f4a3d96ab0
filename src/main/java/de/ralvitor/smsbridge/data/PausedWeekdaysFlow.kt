/*
 * Wraps the upstream Preferences flow as a cold flow of sets: each collect call collects upstream
 * through PausedWeekdaysCollector, one parsed set per snapshot.
 */
package de.ralvitor.smsbridge.data

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class PausedWeekdaysFlow(
    private val upstream: Flow<Preferences>,
    private val store: ConfigStore,
) : Flow<Set<Int>> {
    override suspend fun collect(collector: FlowCollector<Set<Int>>) {
        upstream.collect(PausedWeekdaysCollector(collector, store))
    }
}
