/*
 * Runs SmsRepository.lookupVehicleById against BridgeBackendStub. It checks the returned vehicle,
 * the actor query parameter and the request log lines. It also checks that an invalid id, an
 * unknown vehicle and an unreachable server each end up as a message instead of an exception.
 */
package de.ralvitor.smsbridge.data

import android.content.Context
import de.ralvitor.smsbridge.editStore
import de.ralvitor.smsbridge.resetStoreAndWork
import de.ralvitor.smsbridge.stubs.BridgeBackendStub
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SmsRepositoryTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    /**
     * Built with the token the repository will send, and shut down after every test.
     */
    private val backend = BridgeBackendStub("geheim")

    @Before
    fun setUp() = resetStoreAndWork(context)

    @After
    fun tearDown() = backend.server.shutdown()

    @Test
    fun lookupVehicleByIdReturnsTheServersVehicle() = runBlocking {
        val golf = VehicleLookupItem(id = 42, brand = "VW", model = "Golf", priceChf = 12500, seller = VehicleSeller("Garage Meier"))
        // Registered under id 42 before the server starts, so the lookup can be answered.
        backend.vehicles[42] = golf
        backend.start()
        // Only the vehicle actor is stored, and the lookup must carry it as the actor query
        // parameter.
        editStore(context) { prefs, keys -> prefs[keys.vehicleActorKey] = "anna" }

        val result = SmsRepository(context).lookupVehicleById(42)

        assertEquals(golf, result.vehicle)
        // takeRequest returns the first request the server received, which here is the lookup
        // itself.
        assertEquals("anna", backend.server.takeRequest().requestUrl!!.queryParameter("actor"))
        val logs = RequestLogStore(context).logsFlow.value
        // The log is newest first, so the success line comes before the request line.
        assertTrue(logs[0], logs[0].endsWith("GET /vehicle erfolgreich: id=42"))
        assertTrue(logs[1], logs[1].endsWith("vehicle.php?id=42&actor=anna (Fahrzeug-Detail, actor=anna)"))
    }

    @Test
    fun lookupVehicleByIdTurnsEveryFailureIntoAMessage() = runBlocking {
        backend.start()
        val repository = SmsRepository(context)

        // Id 0 is rejected locally, and the zero request count below proves nothing was sent.
        assertEquals(VehicleByIdLookupResult(message = "Ungueltige Fahrzeug-ID"), repository.lookupVehicleById(0))
        assertEquals(0, backend.server.requestCount)
        // A vehicle the server does not have comes back as a message, not an exception.
        assertEquals(VehicleByIdLookupResult(message = "Fahrzeug nicht gefunden"), repository.lookupVehicleById(7))

        // After shutdown, the same lookup fails at the network level and still returns only a
        // non-blank message.
        backend.server.shutdown()
        val unreachable = repository.lookupVehicleById(7)
        assertNull(unreachable.vehicle)
        assertTrue(unreachable.message!!.isNotBlank())
    }
}
