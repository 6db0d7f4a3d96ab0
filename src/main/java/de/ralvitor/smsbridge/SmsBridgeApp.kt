package de.ralvitor.smsbridge

import android.app.Application
import android.os.Build
import androidx.core.content.ContextCompat
import androidx.work.Configuration
import de.ralvitor.smsbridge.data.ConfigStore
import de.ralvitor.smsbridge.worker.WorkScheduler
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking

class SmsBridgeApp : Application(), Configuration.Provider {
    // WorkManager starts on demand from this, as no content provider starts it here.
    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().build()

    override fun onCreate() {
        super.onCreate()

        // Schedule periodic safety sync and optionally foreground service on process create
        // Only schedule/start if both battery optimization is disabled AND app is enabled
        val configStore = ConfigStore(this)
        
        // runBlocking holds the main thread in onCreate until the stored enabled flag emits its
        // first value.
        runBlocking {
            val appEnabled = configStore.appEnabledFlow.first()
            
            if (isBatteryOptimizationDisabled(this@SmsBridgeApp) && appEnabled) {
                // 1. Periodic Safety Sync
                WorkScheduler.schedulePeriodicSafetySync(this@SmsBridgeApp)

                // 2. Start Foreground Service
                // On Android 13+, we should only start foreground service if notifications granted
                var shouldStartService = true
                // Below API 33 this check is skipped and the service is always started.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    if (ContextCompat.checkSelfPermission(this@SmsBridgeApp, android.Manifest.permission.POST_NOTIFICATIONS) != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                        shouldStartService = false
                    }
                }
                
                // When the permission is missing, the periodic sync above is still scheduled.
                if (shouldStartService) {
                    ForegroundSyncService.start(this@SmsBridgeApp)
                }
            }
        }
    }
}
