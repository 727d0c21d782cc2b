/*
 * Tests the analytics module below the facade: applying a backend config, the session that
 * activity start and stop drive, sending when the buffer reaches its limit, the referer report,
 * events kept after a refused send, and the order of users by session id. Most tests wait with
 * awaitQueue. The timer tests poll the backend with awaitEvent, because their events arrive only
 * after the timers fire.
 */
package com.eltenix.analytics.internal.modues.analytics

import android.app.Activity
import android.content.Context
import com.eltenix.analytics.external.analytics.DTDAccrualType
import com.eltenix.analytics.internal.backend.ConfigEntry
import com.eltenix.analytics.internal.domain.User
import com.eltenix.analytics.internal.validator.Validator
import com.eltenix.analytics.stubs.BackendStub
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AnalyticsModuleTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun configIsAppliedToTheModule() {
        // The config is passed straight to ConfigReceiver below, so this test never needs a server
        // at this address.
        val module = AnalyticsModule(context, "http://127.0.0.1:1")
        module.users.setCurrent("player")
        module.restoreHistory.required = false

        // removeUsersData is expected to leave only the current user, and historyVersion 2 to make
        // restore history required again after it was cleared above.
        ConfigReceiver(module)(
            ConfigEntry(sendInterval = 5, exclude = mapOf("ce" to listOf("spam")), removeUsersData = true, historyVersion = 2)
        )
        awaitQueue()

        assertEquals(5L, module.settings.sendInterval)
        assertTrue(Validator.isExcluded("ce", "spam"))
        assertEquals(listOf("player"), module.users.all.map { it.name })
        assertTrue(module.restoreHistory.required)
    }

    @Test
    fun activityStartAndStopDriveTheSession() {
        val sdk = TestSdk()
        val activity = Robolectric.buildActivity(Activity::class.java).setup()
        sdk.facade.tutorial(1)
        awaitQueue()
        // While an activity is started the status is 1 and nothing has been sent. After the stop,
        // the status is 0 and the buffered tr event has gone out.
        assertEquals(1, sdk.facade.coreService!!.getStatus())
        assertTrue(sdk.backend.reports.isEmpty())

        activity.stop()
        awaitQueue()
        assertEquals(0, sdk.facade.coreService!!.getStatus())
        assertEquals(listOf("tr"), sdk.backend.events().map { it.getString("code") })
    }

    @Test
    fun aliveTimerReportsTheSession() {
        val sdk = TestSdk(JSONObject().put("aliveInterval", 1).put("sendInterval", 1))
        Robolectric.buildActivity(Activity::class.java).setup()
        awaitQueue()
        // The alive event must carry the id of the session the activity opened. With both
        // intervals at 1, it is expected within awaitEvent's 10 s.
        val sessionId = (sdk.facade.coreService as CoreService).getActivityService().sessionId

        assertEquals(sessionId, sdk.awaitEvent("al")?.getLong("sessionId"))
    }

    @Test
    fun bufferIsSentWhenItReachesTheEventsLimit() {
        // With a limit of 2, the first tutorial stays buffered and the second sends both in a
        // single report.
        val sdk = TestSdk(JSONObject().put("eventsLimit", 2))
        sdk.facade.tutorial(1)
        awaitQueue()
        assertTrue(sdk.backend.reports.isEmpty())

        sdk.facade.tutorial(2)
        awaitQueue()
        assertEquals(2, sdk.backend.reports.single().getJSONArray("events").length())
    }

    @Test
    fun refererIsSentAndMarked() {
        val backend = BackendStub(JSONObject())
        val module = AnalyticsModule(context, backend.url)

        // The action sends an ir event with the given source and sets REFERER_SENT in the SDK's
        // shared preferences.
        RefererSentAction(module)("store")

        assertEquals("store", backend.events().single { it.getString("code") == "ir" }.getString("source"))
        val preferences = context.getSharedPreferences("com.eltenix.analytics", Context.MODE_PRIVATE)
        assertTrue(preferences.getBoolean(Preferences.REFERER_SENT, false))
    }

    @Test
    fun accrualTimerSendsTheSums() {
        val sdk = TestSdk(JSONObject().put("accrualInterval", 1).put("sendInterval", 1))
        sdk.facade.currencyAccrual("gold", 5, "quest", DTDAccrualType.Earned)
        // Two accruals of the same currency, source and type become one entry with amount 5 + 7 =
        // 12.
        sdk.facade.currencyAccrual("gold", 7, "quest", DTDAccrualType.Earned)

        val sums = sdk.awaitEvent("ca")!!.getJSONArray("accruals")
        assertEquals(1, sums.length())
        assertEquals(12L, sums.getJSONObject(0).getLong("amount"))
    }

    @Test
    fun refusedEventsWaitForTheNextSend() {
        val sdk = TestSdk()
        // While the server answers 503, nothing is kept. The event is not dropped, though: the
        // first flush after refusals end delivers it.
        sdk.backend.refuseEvents = true
        sdk.facade.tutorial(1)
        assertTrue(sdk.sentEvents().isEmpty())

        sdk.backend.refuseEvents = false
        assertEquals(listOf("tr"), sdk.sentEvents().map { it.getString("code") })
    }

    @Test
    fun usersSortBySessionIdWithMissingLast() {
        val users = listOf(User("a", null, 1), User("b", 30L, 1), User("c", 10L, 1))

        // The users sort ascending by session id with null last: c (10), b (30), a (none).
        assertEquals(listOf("c", "b", "a"), users.sortedWith(SessionIdComparator<User>()).map { it.name })
    }
}
