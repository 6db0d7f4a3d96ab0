/*
 * Turns each Preferences snapshot into a set of Ints by parsing the string under
 * store.pausedWeekdaysKey with store.parsePausedWeekdays.
 */
package de.ralvitor.smsbridge.data

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

class PausedWeekdaysCollector(
    private val collector: FlowCollector<Set<Int>>,
    private val store: ConfigStore,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        // A missing key is parsed as an empty string.
        val raw = value[store.pausedWeekdaysKey].orEmpty()
        collector.emit(store.parsePausedWeekdays(raw))
    }
}
