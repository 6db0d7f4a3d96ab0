/*
 * Checks the ConfigStore flows against values written straight into the shared DataStore, and
 * checks the request log's cap, order and persistence. The store field is built before setUp
 * clears the data. This works because every ConfigStore reads the same process-wide DataStore.
 */
package de.ralvitor.smsbridge.data

import android.content.Context
import org.robolectric.RuntimeEnvironment
import de.ralvitor.smsbridge.editStore
import de.ralvitor.smsbridge.resetStoreAndWork
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ConfigStoreTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val store = ConfigStore(context)

    @Before
    fun setUp() = resetStoreAndWork(context)

    @Test
    fun storedSettingsReachConfigAndEnabledFlows() = runBlocking {
        editStore(context) { prefs, keys ->
            prefs[keys.tokenKey] = "geheim"
            prefs[keys.deviceIdKey] = "device-1"
            prefs[keys.vehicleActorKey] = "anna"
            prefs[keys.appEnabledKey] = false
        }
        // Only the token, device id and vehicle actor are set, so every other ServerConfig field
        // has to equal its default.
        assertEquals(ServerConfig(apiToken = "geheim", deviceId = "device-1", vehicleActor = "anna"), store.configFlow.first())
        // The stored false overrides the fallback that treats the app as enabled.
        assertFalse(store.appEnabledFlow.first())
    }

    @Test
    fun registrationIsNeededUntilTokenAndRealDeviceIdAreStored() = runBlocking {
        // A blank token, a blank device id, and an id shaped like android-1234 all still count as
        // unregistered. Only a real token with a real id does not.
        val cases = listOf(
            Triple("", "device-1", true),
            Triple("geheim", "   ", true),
            Triple("geheim", "android-1234", true),
            Triple("geheim", "device-1", false),
        )
        for ((token, deviceId, expected) in cases) {
            editStore(context) { prefs, keys ->
                prefs[keys.tokenKey] = token
                prefs[keys.deviceIdKey] = deviceId
            }
            // The message names the token and device id pair that failed.
            assertEquals("$token/$deviceId", expected, store.needsRegistrationFlow.first())
        }
    }

    @Test
    fun storedNumbersAreKeptInRange() = runBlocking {
        // Nothing is stored yet, so the default of 15 applies.
        assertEquals(15, store.syncIntervalMinutesFlow.first())
        editStore(context) { prefs, keys ->
            prefs[keys.syncIntervalMinutesKey] = 5
            prefs[keys.initialSmsSyncPercentKey] = 130
            prefs[keys.initialSmsSyncRemainingKey] = -5
        }
        // 5 is raised to 15, 130 is capped at 100, and -5 becomes 0.
        assertEquals(15, store.syncIntervalMinutesFlow.first())
        assertEquals(100, store.initialSmsSyncPercentFlow.first())
        assertEquals(0, store.initialSmsSyncRemainingFlow.first())
        editStore(context) { prefs, keys -> prefs[keys.syncIntervalMinutesKey] = 30 }
        // Values above the floor pass through unchanged.
        assertEquals(30, store.syncIntervalMinutesFlow.first())
    }

    @Test
    fun pausedWeekdaysKeepOnlyIsoWeekdays() = runBlocking {
        editStore(context) { prefs, keys -> prefs[keys.pausedWeekdaysKey] = " 1,7,,x,0,8,-3, 5" }
        // Trimming, dropping the empty entry and 'x', and then dropping 0, 8 and -3 leaves 1, 7
        // and 5.
        assertEquals(setOf(1, 5, 7), store.pausedWeekdaysFlow.first())
        // Empty input parses to no paused days instead of failing.
        assertEquals(emptySet<Int>(), store.parsePausedWeekdays(""))
    }

    @Test
    fun requestLogKeepsNewestFirstCappedAndStored() {
        val log = RequestLogStore(context)
        // 501 appends against a cap of 500, so the oldest entry, Eintrag 0, is dropped.
        repeat(501) { log.append("Eintrag $it") }
        // A new instance is used so the check covers what was persisted, not just what is in
        // memory.
        val logs = RequestLogStore(context).logsFlow.value
        assertEquals(500, logs.size)
        // Entries are newest first, and each carries a prefix ending in '] '.
        assertTrue(logs.first().endsWith("] Eintrag 500"))
        assertTrue(logs.last().endsWith("] Eintrag 1"))
        log.clear()
        // clear() is persisted as well.
        assertEquals(emptyList<String>(), RequestLogStore(context).logsFlow.value)
    }
}
