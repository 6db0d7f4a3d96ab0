/*
 * Fetches one vehicle by numeric id from the backend with a blocking GET and turns each outcome
 * into a VehicleByIdLookupResult holding either the vehicle or a message. invoke first checks the
 * id, then reads the current config once to pick an optional actor and builds the URL. It logs the
 * request and runs it on the shared OkHttp client. It then logs success or failure, so network and
 * parse failures come back as messages rather than thrown exceptions.
 */
package de.ralvitor.smsbridge.data

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Request

internal class LookupVehicleByIdBlock(
    private val vehicleId: Long,
    private val repository: SmsRepository,
) {
    suspend fun invoke(scope: CoroutineScope): VehicleByIdLookupResult {
        // Zero and negative ids return early, without reading the config or touching the network.
        if (vehicleId <= 0) {
            return VehicleByIdLookupResult(message = "Ungueltige Fahrzeug-ID")
        }

        // first() takes only the current config snapshot, so later config changes do not affect
        // this call.
        val config = repository.configStore.configFlow.first()
        // A blank actor is treated as not set
        val actor = config.vehicleActor.trim().ifBlank { null }
        val url = runCatching {
            "https://na.bridge-backend.example/api/android/vehicle.php".toHttpUrl().newBuilder()
                .addQueryParameter("id", vehicleId.toString())
                .apply {
                    // The actor parameter is added only when set; for example, " x " is trimmed
                    // and becomes actor=x.
                    actor?.let { addQueryParameter("actor", it) }
                }
                .build()
        }.getOrElse {
            // A throw while building the URL reaches this non-local return, which ends invoke with
            // an error message.
            return VehicleByIdLookupResult(message = "URL konnte nicht erstellt werden")
        }

        // The log line names App when no actor is set.
        repository.requestLogStore.append("GET $url (Fahrzeug-Detail, actor=${actor ?: "App"})")

        val request = Request.Builder()
            .url(url)
            .get()
            .build()

        return try {
            // execute blocks the calling thread, and use closes the response once the body has
            // been read.
            SmsRepository.sharedOkHttpClient.newCall(request).execute().use { response ->
                val body = response.body?.string().orEmpty()
                // A body that is not valid JSON gives null here, so the message falls back to the
                // HTTP code.
                val parsed = runCatching {
                    SmsRepository.json.decodeFromString(VehicleByIdResponse.serializer(), body)
                }.getOrNull()

                // Success needs a 2xx status, ok true and a vehicle, so a 200 with ok false still
                // counts as a failure.
                if (response.isSuccessful && parsed?.ok == true && parsed.vehicle != null) {
                    repository.requestLogStore.append("GET /vehicle erfolgreich: id=${parsed.vehicle.id}")
                    VehicleByIdLookupResult(vehicle = parsed.vehicle)
                } else {
                    // A non-blank message wins, then a non-blank error, else a text such as HTTP
                    // 404.
                    val message = parsed?.message?.takeIf { it.isNotBlank() }
                        ?: parsed?.error?.takeIf { it.isNotBlank() }
                        ?: "HTTP ${response.code}"
                    repository.requestLogStore.append("GET /vehicle fehlgeschlagen: $message")
                    VehicleByIdLookupResult(message = message)
                }
            }
        } catch (error: Exception) {
            // When the exception has no localized message, a fixed text is used instead.
            val message = error.localizedMessage ?: "Netzwerkfehler"
            repository.requestLogStore.append("GET /vehicle Exception: $message")
            VehicleByIdLookupResult(message = message)
        }
    }
}
