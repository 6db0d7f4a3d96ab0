/*
 * Exposes the needs-registration state as a Boolean flow; each collect runs the preferences
 * upstream through a new registration collector, giving one emission per snapshot.
 */
package de.ralvitor.smsbridge.data

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class NeedsRegistrationFlow internal constructor(
    private val upstream: Flow<Preferences>,
    private val store: ConfigStore,
) : Flow<Boolean> {

    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(NeedsRegistrationCollector(collector, store))
    }
}
