/*
 * Reports whether the system exempts this app's package from battery optimizations.
 */
package de.ralvitor.smsbridge

import android.content.Context
import android.os.PowerManager

fun isBatteryOptimizationDisabled(context: Context): Boolean =
    context.getSystemService(PowerManager::class.java).isIgnoringBatteryOptimizations(context.packageName)
