// Stand-in for the bridge backend, which can't be had here: it serves only the calls that the app's
// jobs make, from the state its caller gives it, over https on 127.0.0.1:443 with the keystore that
// the build makes. stubs/hosts points the backend's names at it.
package de.ralvitor.smsbridge.stubs

import de.ralvitor.smsbridge.data.OutgoingSmsCommand
import de.ralvitor.smsbridge.data.OutgoingStatusPayload
import de.ralvitor.smsbridge.data.SmsRepository.Companion.json
import de.ralvitor.smsbridge.data.VehicleByIdResponse
import de.ralvitor.smsbridge.data.VehicleLookupItem
import java.io.File
import java.net.InetAddress
import java.security.KeyStore
import java.util.concurrent.ConcurrentHashMap
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest

class BridgeBackendStub(private val token: String) : Dispatcher() {
    private val pending = ConcurrentHashMap<String, MutableList<OutgoingSmsCommand>>()
    private val knownIds = ConcurrentHashMap.newKeySet<String>()
    val statuses = ConcurrentHashMap<String, OutgoingStatusPayload>()
    val vehicles = ConcurrentHashMap<Long, VehicleLookupItem>()
    val server = MockWebServer().also { it.dispatcher = this }

    fun queue(deviceId: String, command: OutgoingSmsCommand) {
        knownIds += command.id
        pending.getOrPut(deviceId) { mutableListOf() } += command
    }

    fun start(): BridgeBackendStub {
        val password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray()
        val keyStore = KeyStore.getInstance("PKCS12")
        File(System.getProperty("javax.net.ssl.trustStore")).inputStream().use { keyStore.load(it, password) }
        val keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
            .apply { init(keyStore, password) }.keyManagers
        val sslContext = SSLContext.getInstance("TLS").apply { init(keyManagers, null, null) }
        server.useHttps(sslContext.socketFactory, false)
        server.start(InetAddress.getByName("127.0.0.1"), 443)
        return this
    }

    override fun dispatch(request: RecordedRequest): MockResponse {
        val url = request.requestUrl!!
        if (url.encodedPath == "/api/android/vehicle.php") {
            val vehicle = url.queryParameter("id")?.toLongOrNull()?.let { vehicles[it] }
                ?: return reply(404, VehicleByIdResponse(error = "Fahrzeug nicht gefunden"))
            return reply(200, VehicleByIdResponse(ok = true, vehicle = vehicle))
        }
        if (request.getHeader("Authorization") != "Bearer $token") return MockResponse().setResponseCode(401)
        val path = url.encodedPath.removePrefix("/api/v1/").split('/')
        return when {
            request.method == "GET" && path == listOf("sms", "outgoing", "pending") ->
                reply(200, pending.remove(url.queryParameter("deviceId")).orEmpty())
            request.method == "POST" && path.size == 4 && path[3] == "status" && path[1] == "outgoing" -> {
                if (path[2] !in knownIds) return MockResponse().setResponseCode(404)
                statuses[path[2]] = json.decodeFromString(request.body.readUtf8())
                MockResponse().setBody("")
            }
            else -> MockResponse().setResponseCode(404)
        }
    }

    private inline fun <reified T> reply(code: Int, body: T) =
        MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json")
            .setBody(json.encodeToString(body))
}
