/*
 * Restarts syncing after device boot or an app update, but only when the stored config marks the
 * app enabled and battery optimization is off. It schedules the periodic safety sync first, then
 * starts the foreground service when notification permission allows.
 */
package de.ralvitor.smsbridge.receiver

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import de.ralvitor.smsbridge.ForegroundSyncService
import de.ralvitor.smsbridge.data.ConfigStore
import de.ralvitor.smsbridge.isBatteryOptimizationDisabled
import de.ralvitor.smsbridge.worker.WorkScheduler
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking

class BootReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        val configStore = ConfigStore(context)
        // onReceive is synchronous, so this blocks until the enabled flag's first emitted value
        // arrives.
        val appEnabled = runBlocking { configStore.appEnabledFlow.first() }
        val isRestartAction = intent.action == Intent.ACTION_BOOT_COMPLETED ||
            intent.action == Intent.ACTION_MY_PACKAGE_REPLACED

        if (!isRestartAction || !isBatteryOptimizationDisabled(context) || !appEnabled) {
            return
        }

        WorkScheduler.schedulePeriodicSafetySync(context)

        // From Android 13 on, the foreground service needs the notification permission
        val canStartForeground = Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU || ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.POST_NOTIFICATIONS
        ) == PackageManager.PERMISSION_GRANTED

        // The periodic sync stays scheduled even when the service cannot be started.
        if (canStartForeground) {
            ForegroundSyncService.start(context)
        }
    }
}
