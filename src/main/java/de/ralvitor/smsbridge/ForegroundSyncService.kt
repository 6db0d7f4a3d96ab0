/*
 * Runs the bridge as a foreground data-sync service and enqueues an immediate outgoing sync
 * through WorkScheduler each time it gets a start command. The static start helper launches it.
 * Each onStartCommand first sets up the notification channel and the foreground notification, and
 * only then queues the work. When the service is destroyed it broadcasts ACTION_KEEPALIVE_RESTART
 * to its own package, so a receiver can launch it again.
 */
package de.ralvitor.smsbridge

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.IBinder
import androidx.core.app.NotificationCompat
import androidx.core.app.ServiceCompat
import androidx.core.content.ContextCompat
import de.ralvitor.smsbridge.worker.WorkScheduler

/**
 * Keeps the bridge running in the foreground; each start runs one outgoing sync.
 */
class ForegroundSyncService : Service() {

    /**
     * Binding is not supported, so clients can only start the service.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Creating a channel that already exists under the same ID has no effect, so repeating
        // this on every start does no harm. The channel must exist before the notification is
        // posted.
        val channel = NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW)
        getSystemService(NotificationManager::class.java).createNotificationChannel(channel)
        val notification = NotificationCompat.Builder(this, CHANNEL_ID)
            .setContentTitle(getString(R.string.app_name))
            .setSmallIcon(R.mipmap.ic_launcher)
            .setOngoing(true)
            .build()
        // After startForegroundService, the system expects this call soon or it stops the app. The
        // type passed here has to be one declared for the service in the manifest.
        ServiceCompat.startForeground(this, NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC)
        // Queued after going foreground. Repeated starts do not stack up runs, because the
        // immediate sync uses a KEEP policy.
        WorkScheduler.enqueueOutgoingSyncNow(this)
        // START_STICKY asks the system to recreate the service after it is killed, which calls
        // onStartCommand again with a null intent.
        return START_STICKY
    }

    // Asks ServiceKeepAliveReceiver to start the service again.
    override fun onDestroy() {
        // setPackage limits delivery to receivers inside this app.
        sendBroadcast(Intent(ACTION_KEEPALIVE_RESTART).setPackage(packageName))
        super.onDestroy()
    }

    companion object {
        /**
         * The same action string is used by the restart broadcast and checked by the tests.
         */
        const val ACTION_KEEPALIVE_RESTART = "de.ralvitor.smsbridge.ACTION_KEEPALIVE_RESTART"
        private const val CHANNEL_ID = "sms_bridge_sync"
        private const val NOTIFICATION_ID = 1

        /**
         * On API 26 and later, ContextCompat uses startForegroundService, which obliges
         * onStartCommand to call startForeground.
         */
        fun start(context: Context) {
            ContextCompat.startForegroundService(context, Intent(context, ForegroundSyncService::class.java))
        }
    }
}
