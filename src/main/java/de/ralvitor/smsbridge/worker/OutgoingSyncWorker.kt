/*
 * Sends the SMS commands the repository reports as pending. doWork delegates to the shared
 * runOutgoingSync, which a process-wide flag keeps from overlapping. After enable, pause and
 * registration checks, it picks a SIM per command, sends, and enqueues a "sent" or "failed"
 * status.
 */
package de.ralvitor.smsbridge.worker

import android.content.Context
import android.telephony.SmsManager
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import de.ralvitor.smsbridge.data.SmsRepository
import java.io.IOException
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import retrofit2.HttpException

class OutgoingSyncWorker(
    appContext: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(appContext, workerParams) {

    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        val outcome = runOutgoingSync(this@OutgoingSyncWorker)
        // SKIPPED and SUCCESS both map to success, so a skipped run is not retried.
        when (outcome) {
            OutgoingSyncOutcome.FAILURE -> Result.failure()
            OutgoingSyncOutcome.RETRY -> Result.retry()
            else -> Result.success()
        }
    }

    companion object {
        /**
         * Shared by every caller in the process and true while a sync is running.
         */
        private val runningGuard = AtomicBoolean(false)

        suspend fun runOutgoingSync(worker: CoroutineWorker): OutgoingSyncOutcome {
            // If another run holds the flag, this call returns at once without fetching.
            if (!runningGuard.compareAndSet(false, true)) return OutgoingSyncOutcome.SKIPPED
            val context = worker.applicationContext
            val repository = SmsRepository(context)
            val log = repository.requestLogStore
            return try {
                if (!repository.isAppEnabled() || repository.isSyncPausedNow("OutgoingSyncWorker")) {
                    return OutgoingSyncOutcome.SKIPPED
                }
                if (repository.configStore.needsRegistrationFlow.first()) {
                    log.append("WARN: Ausgehende SMS nicht abgerufen, Registrierung fehlt")
                    return OutgoingSyncOutcome.FAILURE
                }
                val commands = repository.fetchPendingOutgoing()
                log.append("GET /pending erfolgreich: ${commands.size} SMS")
                val storedSimId = repository.configStore.selectedSimSubscriptionIdFlow.first()
                for (command in commands) {
                    // The command's own subscription wins; otherwise the stored one is used, where
                    // -1 means none. Example: a null command value with stored 2 gives
                    // subscription 2, while stored -1 gives null and the default SmsManager.
                    val subscriptionId = command.subscriptionId ?: storedSimId.takeIf { it != -1 }
                    val error = runCatching {
                        val smsManager = subscriptionId?.let { SmsManager.getSmsManagerForSubscriptionId(it) }
                            ?: SmsManager.getDefault()
                        smsManager.sendTextMessage(command.to, null, command.message, null, null)
                    }.exceptionOrNull()?.let { it.localizedMessage ?: it.javaClass.simpleName }
                    if (error == null) {
                        log.append("SMS an ${command.to} gesendet (id=${command.id})")
                        WorkScheduler.enqueueOutgoingStatus(context, command.id, "sent", null)
                    } else {
                        log.append("SMS an ${command.to} fehlgeschlagen (id=${command.id}): $error")
                        WorkScheduler.enqueueOutgoingStatus(context, command.id, "failed", error)
                    }
                }
                OutgoingSyncOutcome.SUCCESS
            } catch (error: IOException) {
                log.append("GET /pending Netzwerkfehler: ${error.localizedMessage}")
                OutgoingSyncOutcome.RETRY
            } catch (error: HttpException) {
                log.append("GET /pending fehlgeschlagen: HTTP ${error.code()}")
                OutgoingSyncOutcome.RETRY
            } finally {
                // Runs on every exit, including the early SKIPPED and FAILURE returns and
                // exceptions not caught above, so later runs can take the flag.
                runningGuard.set(false)
            }
        }
    }
}
