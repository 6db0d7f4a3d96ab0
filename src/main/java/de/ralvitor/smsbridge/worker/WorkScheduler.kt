/*
 * The one place that enqueues WorkManager jobs. It schedules a periodic OutgoingSyncWorker under a
 * unique name, a one-off immediate run of the same worker, and one-off OutgoingStatusWorker
 * requests that carry a command's result. Periodic runs need a connected network. They take their
 * interval from ConfigStore when scheduled, so a changed interval applies only after this is
 * called again.
 */
package de.ralvitor.smsbridge.worker

import android.content.Context
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf
import de.ralvitor.smsbridge.data.ConfigStore
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking

object WorkScheduler {
    /**
     * Public so that callers and tests can look up the periodic work by this name.
     */
    const val PERIODIC_SAFETY_SYNC_NAME = "outgoing_sync_periodic"
    private const val OUTGOING_SYNC_NOW_NAME = "outgoing_sync_now"

    // UPDATE keeps a schedule in place and applies a changed interval to it.
    fun schedulePeriodicSafetySync(context: Context) {
        // runBlocking holds the calling thread until the DataStore read finishes. The flow never
        // yields less than 15.
        val minutes = runBlocking { ConfigStore(context).syncIntervalMinutesFlow.first() }
        val request = PeriodicWorkRequestBuilder<OutgoingSyncWorker>(minutes.toLong(), TimeUnit.MINUTES)
            .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
            .build()
        WorkManager.getInstance(context)
            .enqueueUniquePeriodicWork(PERIODIC_SAFETY_SYNC_NAME, ExistingPeriodicWorkPolicy.UPDATE, request)
    }

    /**
     * With KEEP, this request is dropped while a run with the same name is still enqueued or
     * running.
     */
    fun enqueueOutgoingSyncNow(context: Context) {
        WorkManager.getInstance(context)
            .enqueueUniqueWork(OUTGOING_SYNC_NOW_NAME, ExistingWorkPolicy.KEEP, OneTimeWorkRequestBuilder<OutgoingSyncWorker>().build())
    }

    fun enqueueOutgoingStatus(context: Context, commandId: String, status: String, error: String?) {
        // workDataOf accepts the nullable error and stores it as a null value.
        val input = workDataOf("extra_command_id" to commandId, "status" to status, "extra_error" to error)
        // This is not unique work, so every status report becomes its own request, even several
        // for the same command.
        WorkManager.getInstance(context)
            .enqueue(OneTimeWorkRequestBuilder<OutgoingStatusWorker>().setInputData(input).build())
    }
}
