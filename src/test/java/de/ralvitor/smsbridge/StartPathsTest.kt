/*
 * Checks each way the bridge can start: the boot broadcast, app creation, the keepalive broadcast
 * and the foreground service itself. It also covers the cases that must start nothing. Every test
 * begins from an empty store and a synchronous test WorkManager, with the app exempt from battery
 * optimization and allowed to post notifications, so each test removes only the condition it
 * examines. Results are read from WorkManager's unique periodic work and from Robolectric's record
 * of started services.
 */
package de.ralvitor.smsbridge

import android.Manifest
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.os.PowerManager
import androidx.work.WorkManager
import de.ralvitor.smsbridge.data.RequestLogStore
import de.ralvitor.smsbridge.receiver.BootReceiver
import de.ralvitor.smsbridge.receiver.ServiceKeepAliveReceiver
import de.ralvitor.smsbridge.worker.OutgoingSyncWorker
import de.ralvitor.smsbridge.worker.WorkScheduler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartPathsTest {
    /**
     * The Robolectric application, shared by the receivers, the service and the stores.
     */
    private val app: Application = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        resetStoreAndWork(app)
        // Both prerequisites are granted here, and single tests revoke one to see the start
        // blocked.
        shadowOf(app.getSystemService(PowerManager::class.java)).setIgnoringBatteryOptimizations(app.packageName, true)
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
    }

    private fun send(action: String) {
        app.sendBroadcast(Intent(action).setPackage(app.packageName))
        // Receivers run on the main looper, so idling delivers the broadcast before the assertions
        // run.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun periodicSyncScheduled() =
        WorkManager.getInstance(app).getWorkInfosForUniqueWork(WorkScheduler.PERIODIC_SAFETY_SYNC_NAME).get().isNotEmpty()

    /**
     * nextStartedService consumes the recorded intent, so a second call returns the next start or
     * null.
     */
    private fun startedService() = shadowOf(app).nextStartedService?.component?.className

    @Test
    fun bootCompletedSchedulesTheSyncAndStartsTheService() {
        send(Intent.ACTION_BOOT_COMPLETED)
        assertTrue(periodicSyncScheduled())
        assertEquals(ForegroundSyncService::class.java.name, startedService())
    }

    /**
     * Calls the application's onCreate again by hand, to check that app start alone both schedules
     * the sync and starts the service.
     */
    @Test
    fun appStartSchedulesTheSyncAndStartsTheService() {
        (app as SmsBridgeApp).onCreate()
        assertTrue(periodicSyncScheduled())
        assertEquals(ForegroundSyncService::class.java.name, startedService())
    }

    @Test
    fun serviceRunsInTheForegroundSyncsOnceAndAsksForARestartWhenDestroyed() {
        // Calling create() and then startCommand(0, 1) runs onStartCommand once, as the system
        // would after startForegroundService.
        val controller = Robolectric.buildService(ForegroundSyncService::class.java).create().startCommand(0, 1)
        val notification = shadowOf(controller.get()).lastForegroundNotification
        // The title is the app_name string, so this check fails if that resource changes.
        assertEquals("SMS Bridge", shadowOf(notification).contentTitle)
        assertEquals(R.mipmap.ic_launcher, notification.smallIcon.resId)
        // workOf finds the run by the worker's class name, which WorkManager adds as a tag to
        // every request.
        assertEquals(1, workOf(app, OutgoingSyncWorker::class.java).size)

        controller.destroy()
        // single() also proves the service sent no other broadcast before it was destroyed.
        val restart = shadowOf(app).broadcastIntents.single()
        assertEquals(ForegroundSyncService.ACTION_KEEPALIVE_RESTART to app.packageName, restart.action to restart.`package`)
    }

    @Test
    fun keepAliveBroadcastRestartsTheService() {
        send(ForegroundSyncService.ACTION_KEEPALIVE_RESTART)
        assertTrue(periodicSyncScheduled())
        assertEquals(ForegroundSyncService::class.java.name, startedService())
        // The receiver writes exactly one log line for this restart.
        assertTrue(RequestLogStore(app).logsFlow.value.single().endsWith("Keepalive-Receiver hat Foreground-Service neu gestartet"))
    }

    /**
     * Covers three non-starts in one test. Unrelated actions are given straight to both receivers,
     * then the app boots while disabled, then it boots while battery optimization still applies.
     */
    @Test
    fun nothingStartsForOtherActionsOrWhenDisabledOrOptimized() {
        BootReceiver().onReceive(app, Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED))
        ServiceKeepAliveReceiver().onReceive(app, Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED))
        editStore(app) { prefs, keys -> prefs[keys.appEnabledKey] = false }
        send(Intent.ACTION_BOOT_COMPLETED)
        editStore(app) { prefs, keys -> prefs[keys.appEnabledKey] = true }
        shadowOf(app.getSystemService(PowerManager::class.java)).setIgnoringBatteryOptimizations(app.packageName, false)
        send(Intent.ACTION_BOOT_COMPLETED)
        // A single combined check is enough, because no step may schedule or start anything.
        assertTrue(!periodicSyncScheduled() && startedService() == null)
    }

    @Test
    fun bootWithoutNotificationPermissionSchedulesTheSyncOnly() {
        // Only the notification permission is removed, so the sync is still scheduled but no
        // service start is recorded.
        shadowOf(app).denyPermissions(Manifest.permission.POST_NOTIFICATIONS)
        send(Intent.ACTION_BOOT_COMPLETED)
        assertTrue(periodicSyncScheduled())
        assertNull(startedService())
    }
}
