/*
 * A manual run harness, written as a Robolectric test, that drives the real start path against
 * BridgeBackendStub. It queues the SMS given in the sms system property for one device and
 * registers that device. It then meets the start prerequisites, sends a boot broadcast, and runs
 * the resulting service start and periodic sync. At the end it prints the last SMS sent, the
 * statuses the backend received and the request log.
 */
package de.ralvitor.smsbridge

import android.Manifest
import android.content.Intent
import android.os.Looper
import android.os.PowerManager
import android.telephony.SmsManager
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkQuery
import androidx.work.testing.WorkManagerTestInitHelper
import de.ralvitor.smsbridge.data.OutgoingSmsCommand
import de.ralvitor.smsbridge.data.RequestLogStore
import de.ralvitor.smsbridge.stubs.BridgeBackendStub
import de.ralvitor.smsbridge.worker.WorkScheduler
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Starts the app on Robolectric against the backend stand-in:
 * mvn -q test -Dtest=StartApp -Dsms="+41790000001:Hallo;+41790000002:Tschuess"
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        // Entries are split on ';' and each entry on its first ':' only, so 'a:b:c' gives
        // recipient 'a' and text 'b:c'.
        val sms = System.getProperty("sms").orEmpty().split(';').map { it.split(':', limit = 2) }
        // An entry without both parts ends the run with a usage hint instead of a failure.
        if (sms.any { it.size != 2 || it[0].isBlank() || it[1].isBlank() }) {
            println("Bitte SMS angeben: -Dsms=\"+41790000001:Hallo;+41790000002:Tschuess\"")
            return
        }
        val app = RuntimeEnvironment.getApplication()
        resetStoreAndWork(app)
        val backend = BridgeBackendStub("start-token")
        // Commands get the ids sms-1, sms-2 and so on, in the order given.
        sms.forEachIndexed { index, (to, text) -> backend.queue("device-1", OutgoingSmsCommand("sms-${index + 1}", to, text)) }
        backend.start()
        try {
            // Stores the same token the backend was built with, before the boot broadcast triggers
            // any sync.
            register(app, "start-token", "device-1")
            // The battery optimization exemption and the notification permission are what the boot
            // path needs to start the service, as StartPathsTest shows.
            shadowOf(app.getSystemService(PowerManager::class.java)).setIgnoringBatteryOptimizations(app.packageName, true)
            shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)

            app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.packageName))
            // Broadcasts are delivered on the main looper, so idling it runs the receivers.
            shadowOf(Looper.getMainLooper()).idle()
            // Robolectric only records started services, so the recorded intent is turned into a
            // real service and started by hand.
            shadowOf(app).nextStartedService?.let { Robolectric.buildService(ForegroundSyncService::class.java, it).create().startCommand(0, 1) }
            val workManager = WorkManager.getInstance(app)
            workManager.getWorkInfosForUniqueWork(WorkScheduler.PERIODIC_SAFETY_SYNC_NAME).get().forEach {
                // Marks the constraints and the period delay as met, so the periodic sync runs now
                // instead of after its interval.
                WorkManagerTestInitHelper.getTestDriver(app)!!.run { setAllConstraintsMet(it.id); setPeriodDelayMet(it.id) }
            }
            // Runs 1000 rounds, idling the main looper each round and sleeping 10 ms only while
            // some work is RUNNING.
            repeat(1000) {
                shadowOf(Looper.getMainLooper()).idle()
                if (workManager.getWorkInfos(WorkQuery.fromStates(WorkInfo.State.RUNNING)).get().isEmpty()) return@repeat
                Thread.sleep(10)
            }

            val last = shadowOf(SmsManager.getDefault()).lastSentTextMessageParams
            println("Zuletzt gesendete SMS: ${last?.destinationAddress}: ${last?.text}")
            println("Status beim Backend: ${backend.statuses}")
            // The log is stored newest first, so it is reversed to print in order.
            println("Request-Log:\n" + RequestLogStore(app).logsFlow.value.reversed().joinToString("\n"))
        } finally {
            // Runs even when a step throws, so the server never outlives the run.
            backend.server.shutdown()
        }
    }
}
