/*
 * Reports the result of one outgoing SMS command to the repository from work input. It posts
 * nothing and still succeeds when the app is disabled or syncing is paused.
 */
package de.ralvitor.smsbridge.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import de.ralvitor.smsbridge.data.SmsRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class OutgoingStatusWorker(
    appContext: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(appContext, workerParams) {

    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        val commandId = inputData.getString("extra_command_id").orEmpty()
        val status = inputData.getString("status").orEmpty()
        val error = inputData.getString("extra_error")

        // A missing id or status cannot be repaired by retrying, so the job fails for good.
        if (commandId.isBlank() || status.isBlank()) return@withContext Result.failure()

        return@withContext try {
            val repository = SmsRepository(applicationContext)
            if (!repository.isAppEnabled()) return@withContext Result.success()
            if (repository.isSyncPausedNow("OutgoingStatusWorker")) return@withContext Result.success()

            repository.postOutgoingStatus(commandId, status, error)
            Result.success()
        } catch (_: Exception) {
            // Any exception, for example from posting, asks WorkManager to run the job again.
            Result.retry()
        }
    }
}
