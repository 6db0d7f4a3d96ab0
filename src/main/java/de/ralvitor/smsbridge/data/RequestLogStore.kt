package de.ralvitor.smsbridge.data

import android.content.Context
import android.content.SharedPreferences
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Persistent request log, newest entry first, capped at maxEntries.
 */
class RequestLogStore(context: Context) {
    private val prefs = context.getSharedPreferences("sms_bridge_request_logs", Context.MODE_PRIVATE)
    private val logsKey = "request_logs"
    private val maxEntries = 500
    private val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")

    private val mutableLogs = MutableStateFlow(loadLogs())
    val logsFlow: StateFlow<List<String>> = mutableLogs.asStateFlow()

    fun append(entry: String) {
        val timestampedEntry = "[${LocalDateTime.now().format(formatter)}] $entry"
        // Prepend, then trim: the 501st-oldest entry is dropped on each append past 500.
        val updated = (listOf(timestampedEntry) + mutableLogs.value).take(maxEntries)
        // Persist before publishing so the flow never shows entries that are not stored.
        saveLogs(updated)
        mutableLogs.value = updated
    }

    fun clear() {
        saveLogs(emptyList())
        mutableLogs.value = emptyList()
    }

    private fun loadLogs(): List<String> {
        // Entries are newline-joined, so an entry containing a newline reloads as several entries.
        val raw = prefs.getString(logsKey, "") ?: ""
        if (raw.isBlank()) return emptyList()
        return raw.split('\n').filter { it.isNotBlank() }
    }

    private fun saveLogs(logs: List<String>) {
        prefs.edit()
            .putString(logsKey, logs.joinToString("\n"))
            .apply()
    }
}
