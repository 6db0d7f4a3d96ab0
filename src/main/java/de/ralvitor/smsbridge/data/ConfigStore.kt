/*
 * Holds the preference keys and the per-setting flows for the app's single preferences file. Every
 * instance reads and writes one process-wide DataStore, which the companion creates on first use
 * under a lock, so many ConfigStores never open the file twice. Each exposed flow wraps
 * dataStore.data with a collector that picks its key and applies defaults or limits. Nothing is
 * read until a flow is collected, and first() yields the value currently stored. Writers edit
 * dataStore directly with these keys.
 */
package de.ralvitor.smsbridge.data

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import java.io.File
import kotlinx.coroutines.flow.Flow

/**
 * Stored settings in one DataStore per process; callers make a new ConfigStore each time.
 */
class ConfigStore(context: Context) {
    /**
     * Uses the application context, because the shared DataStore keeps the context from the first
     * call for the rest of the process.
     */
    val dataStore: DataStore<Preferences> = sharedDataStore(context.applicationContext)

    /**
     * The string names are the stored keys. Renaming one leaves existing values stranded under the
     * old name.
     */
    val tokenKey = stringPreferencesKey("api_token")
    val deviceIdKey = stringPreferencesKey("device_id")
    val vehicleActorKey = stringPreferencesKey("vehicle_actor")
    val pausedWeekdaysKey = stringPreferencesKey("paused_weekdays")
    val appEnabledKey = booleanPreferencesKey("app_enabled")
    val contactsSyncEnabledKey = booleanPreferencesKey("contacts_sync_enabled")
    val initialSmsSyncRunningKey = booleanPreferencesKey("initial_sms_sync_running")
    val initialSmsSyncDoneKey = booleanPreferencesKey("initial_sms_sync_done")
    val syncIntervalMinutesKey = intPreferencesKey("sync_interval_minutes")
    val initialSmsSyncPercentKey = intPreferencesKey("initial_sms_sync_percent")
    val initialSmsSyncRemainingKey = intPreferencesKey("initial_sms_sync_remaining")
    val selectedSimSubscriptionIdKey = intPreferencesKey("selected_sim_subscription_id")
    /**
     * Serves as both the fallback and the floor for the sync interval. 15 minutes is also
     * WorkManager's minimum periodic interval.
     */
    val syncIntervalDefaultMinutes = 15

    /**
     * All these flows share dataStore.data, so a single write reaches every flow that is being
     * collected.
     */
    val configFlow: Flow<ServerConfig> = ServerConfigFlow(dataStore.data, this)
    val appEnabledFlow: Flow<Boolean> = AppEnabledFlow(dataStore.data, this)
    val contactsSyncEnabledFlow: Flow<Boolean> = ContactsSyncEnabledFlow(dataStore.data, this)
    val syncIntervalMinutesFlow: Flow<Int> = SyncIntervalMinutesFlow(dataStore.data, this)
    val needsRegistrationFlow: Flow<Boolean> = NeedsRegistrationFlow(dataStore.data, this)
    val pausedWeekdaysFlow: Flow<Set<Int>> = PausedWeekdaysFlow(dataStore.data, this)
    val initialSmsSyncRunningFlow: Flow<Boolean> = InitialSmsSyncRunningFlow(dataStore.data, this)
    val initialSmsSyncPercentFlow: Flow<Int> = InitialSmsSyncPercentFlow(dataStore.data, this)
    val initialSmsSyncRemainingFlow: Flow<Int> = InitialSmsSyncRemainingFlow(dataStore.data, this)
    val initialSmsSyncDoneFlow: Flow<Boolean> = InitialSmsSyncDoneFlow(dataStore.data, this)
    val settingsChangedFlow: Flow<Boolean> = SettingsChangedFlow(dataStore.data)
    val configChangedFlow: Flow<Boolean> = ConfigChangedFlow(dataStore.data)
    val selectedSimSubscriptionIdFlow: Flow<Int> = SelectedSimSubscriptionIdFlow(dataStore.data, this)

    // Comma-separated ISO weekdays (1 = Monday .. 7 = Sunday); anything else is dropped.
    fun parsePausedWeekdays(raw: String): Set<Int> =
        raw.split(',').mapNotNull { it.trim().toIntOrNull() }.filter { it in 1..7 }.toSet()

    companion object {
        // Only touched inside sharedDataStore, whose lock keeps the null check and the assignment
        // together.
        private var instance: DataStore<Preferences>? = null

        // Without the lock, two first calls could each create a DataStore for the same file, and
        // DataStore refuses two active instances on one file.
        @Synchronized
        private fun sharedDataStore(context: Context): DataStore<Preferences> =
            instance ?: PreferenceDataStoreFactory.create(
                produceFile = { File(context.filesDir, "datastore/sms_bridge_config.preferences_pb") },
            ).also { instance = it }
    }
}
