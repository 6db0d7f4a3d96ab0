package de.ralvitor.smsbridge.worker

import android.content.Context
import android.telephony.SmsManager
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.workDataOf
import de.ralvitor.smsbridge.awaitWork
import de.ralvitor.smsbridge.data.OutgoingSmsCommand
import de.ralvitor.smsbridge.data.OutgoingStatusPayload
import de.ralvitor.smsbridge.editStore
import de.ralvitor.smsbridge.register
import de.ralvitor.smsbridge.resetStoreAndWork
import de.ralvitor.smsbridge.stubs.BridgeBackendStub
import de.ralvitor.smsbridge.workOf
import java.time.LocalDate
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OutgoingSyncTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * The stub answers 401 to any bearer token other than "geheim", so register must store this
     * same token.
     */
    private val backend = BridgeBackendStub("geheim")

    @Before
    fun setUp() {
        resetStoreAndWork(context)
        backend.start()
    }

    @After
    fun tearDown() = backend.server.shutdown()

    private fun runSync(): WorkInfo {
        val request = OneTimeWorkRequestBuilder<OutgoingSyncWorker>().build()
        WorkManager.getInstance(context).enqueue(request)
        return awaitWork(context, request.id)
    }

    @Test
    fun queuedCommandsAreSentBySmsAndReportedAsSent() {
        // c1 names subscription 3 and c2 names none, while the stored selection is 5. The checks
        // below expect c1 to go out on subscription 3 and c2 on the stored 5.
        backend.queue("device-1", OutgoingSmsCommand("c1", "+41790000001", "Hallo", subscriptionId = 3))
        backend.queue("device-1", OutgoingSmsCommand("c2", "+41790000002", "Tschuess"))
        register(context, "geheim", "device-1")
        editStore(context) { prefs, keys -> prefs[keys.selectedSimSubscriptionIdKey] = 5 }

        assertEquals(WorkInfo.State.SUCCEEDED, runSync().state)

        val first = shadowOf(SmsManager.getSmsManagerForSubscriptionId(3)).lastSentTextMessageParams
        assertEquals("+41790000001" to "Hallo", first.destinationAddress to first.text)
        val second = shadowOf(SmsManager.getSmsManagerForSubscriptionId(5)).lastSentTextMessageParams
        assertEquals("+41790000002" to "Tschuess", second.destinationAddress to second.text)
        // Status reports run as separate OutgoingStatusWorker jobs. Each one is awaited before the
        // statuses the stub recorded are read.
        workOf(context, OutgoingStatusWorker::class.java).forEach { awaitWork(context, it.id) }
        assertEquals(mapOf("c1" to OutgoingStatusPayload("sent"), "c2" to OutgoingStatusPayload("sent")), backend.statuses)
    }

    @Test
    fun syncStopsWithoutRegistrationOnPausedDaysAndOnARefusedToken() {
        // No device is registered yet, so the sync fails.
        assertEquals(WorkInfo.State.FAILED, runSync().state)

        register(context, "geheim", "device-1")
        // Stores today's ISO weekday number (Monday is 1) as the paused day. The sync then
        // succeeds without sending any request to the stub.
        editStore(context) { prefs, keys -> prefs[keys.pausedWeekdaysKey] = "${LocalDate.now().dayOfWeek.value}" }
        assertEquals(WorkInfo.State.SUCCEEDED, runSync().state)
        assertEquals(0, backend.server.requestCount)

        editStore(context) { prefs, keys ->
            prefs.remove(keys.pausedWeekdaysKey)
            prefs[keys.tokenKey] = "falsch"
        }
        // The wrong token draws a 401, and the worker asks for a retry. The work is therefore back
        // in ENQUEUED after one attempt instead of FAILED.
        val refused = runSync()
        assertEquals(WorkInfo.State.ENQUEUED to 1, refused.state to refused.runAttemptCount)
    }

    @Test
    fun periodicSyncFollowsTheStoredIntervalButNeverBelowFifteenMinutes() {
        // Writes the interval, reschedules the unique periodic work and reads the repeat interval
        // of its single entry.
        fun scheduledInterval(minutes: Int): Long {
            editStore(context) { prefs, keys -> prefs[keys.syncIntervalMinutesKey] = minutes }
            WorkScheduler.schedulePeriodicSafetySync(context)
            val work = WorkManager.getInstance(context).getWorkInfosForUniqueWork(WorkScheduler.PERIODIC_SAFETY_SYNC_NAME).get()
            return work.single().periodicityInfo!!.repeatIntervalMillis
        }
        assertEquals(TimeUnit.MINUTES.toMillis(30), scheduledInterval(30))
        // Five minutes is raised to fifteen, which is also the smallest periodic interval
        // WorkManager accepts.
        assertEquals(TimeUnit.MINUTES.toMillis(15), scheduledInterval(5))
    }

    @Test
    fun statusWithoutCommandIdFails() {
        // A command id of only a space counts as missing, so the worker fails even though it has a
        // status.
        val request = OneTimeWorkRequestBuilder<OutgoingStatusWorker>()
            .setInputData(workDataOf("extra_command_id" to " ", "status" to "sent"))
            .build()
        WorkManager.getInstance(context).enqueue(request)
        assertEquals(WorkInfo.State.FAILED, awaitWork(context, request.id).state)
    }
}
