package de.ralvitor.smsbridge.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class OutgoingSyncWorker(
    appContext: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(appContext, workerParams) {

    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        val outcome = runOutgoingSync(this@OutgoingSyncWorker)
        // FAILURE ends this work and RETRY reschedules it with backoff. Any other outcome counts
        // as success.
        when (outcome) {
            OutgoingSyncOutcome.FAILURE -> Result.failure()
            OutgoingSyncOutcome.RETRY -> Result.retry()
            else -> Result.success()
        }
    }

    companion object {
        private val runningGuard = AtomicBoolean(false)
    }
}
