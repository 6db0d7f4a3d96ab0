/*
 * Holds, as one immutable value with a default for every field, what the main screen shows: server
 * settings, SIM choice, test input, connection-test results, sync switches and initial SMS sync
 * progress.
 */
package de.ralvitor.smsbridge.ui

import de.ralvitor.smsbridge.data.ServerConfig
import de.ralvitor.smsbridge.data.SimInfo

/**
 * As a data class, it is changed through copy(), so each update yields a new state. The interval
 * is kept both as a number and as raw input text, and both default to 15, so they agree until
 * edited.
 */
data class MainUiState(
    val config: ServerConfig = ServerConfig(),
    val onboardingPending: Boolean = true,
    val syncIntervalMinutes: Int = 15,
    val syncIntervalInput: String = "15",
    val sims: List<SimInfo> = emptyList(),
    val selectedSimSubscriptionId: Int? = null,
    val testPhone: String = "",
    val testMessage: String = "",
    val statusMessage: String = "Bereit",
    val requestLogs: List<String> = emptyList(),
    val isConnectionTestRunning: Boolean = false,
    val connectionHttpStatus: String = "-",
    val connectionLatency: String = "-",
    val connectionHost: String = "-",
    val connectionTlsInfo: String = "-",
    val connectionLastError: String = "-",
    val latestServerErrorMessage: String? = null,
    val appEnabled: Boolean = true,
    val callSyncEnabled: Boolean = true,
    val smsSyncEnabled: Boolean = true,
    val pausedSyncWeekdays: Set<Int> = emptySet(),
    val isInitialSmsSyncRunning: Boolean = false,
    val initialSmsSyncPercent: Int = 0,
    val initialSmsSyncRemaining: Int = 0,
)
