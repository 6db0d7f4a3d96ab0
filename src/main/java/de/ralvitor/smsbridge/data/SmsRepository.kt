/*
 * Gives workers one entry point to the bridge server and the local settings. Each server call
 * reads the current ServerConfig from ConfigStore, writes a line to RequestLogStore, then calls
 * the Retrofit ServerApi with a Bearer header built from that config. The API client is created
 * lazily, and all repository instances share one OkHttpClient and one lenient Json. Settings
 * checks read their DataStore flow once with first().
 */
package de.ralvitor.smsbridge.data

import android.content.Context
import java.time.LocalDate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory

/**
 * Server access for the workers: the bridge API, the vehicle lookup and the request log.
 */
class SmsRepository(context: Context) {
    /**
     * ConfigStore shares the process-wide DataStore, so a newly built repository sees the current
     * settings.
     */
    val configStore = ConfigStore(context)
    val requestLogStore = RequestLogStore(context)

    // The base URL is fixed in ServerConfig and never read from settings.
    private val serverApi: ServerApi by lazy {
        // Built on the first API call and reused for the rest of this repository's lifetime.
        Retrofit.Builder()
            .baseUrl(ServerConfig().baseUrl)
            .client(sharedOkHttpClient)
            .addConverterFactory(json.asConverterFactory("application/json".toMediaType()))
            .build()
            .create(ServerApi::class.java)
    }

    suspend fun isAppEnabled(): Boolean = configStore.appEnabledFlow.first()

    suspend fun isSyncPausedNow(tag: String): Boolean {
        // Uses ISO numbering, where Monday is 1 and Sunday is 7, the same as the stored set. On a
        // Saturday, weekday 6 counts as paused only if the set holds 6.
        val weekday = LocalDate.now().dayOfWeek.value
        val paused = weekday in configStore.pausedWeekdaysFlow.first()
        // Only paused runs are logged, and the tag names the caller in the log line.
        if (paused) requestLogStore.append("INFO: $tag pausiert, Wochentag $weekday ist ausgesetzt")
        return paused
    }

    suspend fun fetchPendingOutgoing(): List<OutgoingSmsCommand> {
        // The config is read fresh on every call, so a new token or device ID takes effect without
        // rebuilding the client.
        val config = configStore.configFlow.first()
        requestLogStore.append("GET sms/outgoing/pending (deviceId=${config.deviceId})")
        return serverApi.fetchPendingOutgoing(authHeaders(config), config.deviceId, null, null, null, null, null, null)
    }

    // Errors propagate, so the status worker retries.
    suspend fun postOutgoingStatus(commandId: String, status: String, error: String?) {
        val config = configStore.configFlow.first()
        requestLogStore.append("POST sms/outgoing/$commandId/status (status=$status)")
        serverApi.postOutgoingStatus(authHeaders(config), commandId, OutgoingStatusPayload(status, error))
        // Reached only when the call returned without throwing.
        requestLogStore.append("POST /status erfolgreich: id=$commandId")
    }

    /**
     * Runs LookupVehicleByIdBlock on the IO dispatcher, handing it this repository and the
     * coroutine scope.
     */
    suspend fun lookupVehicleById(vehicleId: Long): VehicleByIdLookupResult = withContext(Dispatchers.IO) {
        LookupVehicleByIdBlock(vehicleId, this@SmsRepository).invoke(this)
    }

    /**
     * Builds the header from the config the caller just read, so the token matches that request's
     * device ID.
     */
    private fun authHeaders(config: ServerConfig) = mapOf("Authorization" to "Bearer ${config.apiToken}")

    companion object {
        // Shared by every repository instance, so they all reuse one connection pool.
        val sharedOkHttpClient = OkHttpClient()
        // ignoreUnknownKeys lets a response carry fields the data classes lack without failing to
        // decode.
        val json = Json { ignoreUnknownKeys = true }
    }
}
