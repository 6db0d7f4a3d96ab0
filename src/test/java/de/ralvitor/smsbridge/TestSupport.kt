/*
 * Shared helpers for the Robolectric tests. They reset the shared preferences and WorkManager,
 * write settings through the real ConfigStore keys, and poll WorkManager state.
 */
package de.ralvitor.smsbridge

import android.content.Context
import android.os.Looper
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.edit
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import de.ralvitor.smsbridge.data.ConfigStore
import java.util.UUID
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf

/** The process-wide DataStore outlives a test, so each test starts from an empty one. */
fun resetStoreAndWork(context: Context) {
    editStore(context) { prefs, _ -> prefs.clear() }
    // SynchronousExecutor runs WorkManager's internal tasks on the calling thread, which keeps the
    // order of test steps deterministic.
    WorkManagerTestInitHelper.initializeTestWorkManager(
        context,
        Configuration.Builder().setExecutor(SynchronousExecutor()).build(),
    )
}

fun editStore(context: Context, change: (MutablePreferences, ConfigStore) -> Unit) {
    val store = ConfigStore(context)
    // runBlocking waits until the edit is written, so later reads see it.
    runBlocking { store.dataStore.edit { change(it, store) } }
}

/**
 * Stores only the token and the device id; every other setting keeps its current value.
 */
fun register(context: Context, token: String, deviceId: String) = editStore(context) { prefs, store ->
    prefs[store.tokenKey] = token
    prefs[store.deviceIdKey] = deviceId
}

/** Waits until the work has finished or has been sent back for a retry. */
fun awaitWork(context: Context, id: UUID): WorkInfo {
    repeat(1000) {
        shadowOf(Looper.getMainLooper()).idle()
        val info = WorkManager.getInstance(context).getWorkInfoById(id).get()!!
        // A retried run goes back to ENQUEUED with runAttemptCount above zero. It counts as done
        // here, so retry tests do not poll until the limit.
        if (info.state.isFinished || (info.state == WorkInfo.State.ENQUEUED && info.runAttemptCount > 0)) return info
        Thread.sleep(10)
    }
    // Reached after 1000 polls of at least 10 ms each, so after ten seconds or more.
    error("Arbeit $id ist nicht fertig geworden")
}

/**
 * Relies on WorkManager tagging each request with its worker's class name.
 */
fun workOf(context: Context, workerClass: Class<*>): List<WorkInfo> =
    WorkManager.getInstance(context).getWorkInfosByTag(workerClass.name).get()
