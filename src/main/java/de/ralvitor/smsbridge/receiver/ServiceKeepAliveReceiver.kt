/*
 * Handles the keepalive restart broadcast from the foreground service. If the app is enabled and
 * battery optimization is off, it reschedules the periodic safety sync, restarts the service and
 * writes an info entry to the request log.
 */
package de.ralvitor.smsbridge.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import de.ralvitor.smsbridge.ForegroundSyncService
import de.ralvitor.smsbridge.data.ConfigStore
import de.ralvitor.smsbridge.data.RequestLogStore
import de.ralvitor.smsbridge.isBatteryOptimizationDisabled
import de.ralvitor.smsbridge.worker.WorkScheduler
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking

class ServiceKeepAliveReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != ForegroundSyncService.ACTION_KEEPALIVE_RESTART) return

        // Blocks the receiver thread until the first stored enabled value arrives.
        val enabled = runBlocking { ConfigStore(context).appEnabledFlow.first() }
        if (!enabled || !isBatteryOptimizationDisabled(context)) return

        WorkScheduler.schedulePeriodicSafetySync(context)
        ForegroundSyncService.start(context)
        RequestLogStore(context).append("INFO: Keepalive-Receiver hat Foreground-Service neu gestartet")
    }
}
