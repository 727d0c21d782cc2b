/*
 * Runs the SDK end to end under Robolectric. The facade is initialized against a BackendStub
 * server, an activity is started, and three events are reported. Stopping the activity is expected
 * to flush them. A getter callback, waited on with a latch, gives queued work time to run before
 * the reports the server received are printed and the server is stopped.
 */
package com.eltenix.analytics

import android.app.Activity
import com.eltenix.analytics.external.analytics.DTDCustomEventParameters
import com.eltenix.analytics.internal.modues.analytics.AnalyticsFacade
import com.eltenix.analytics.stubs.BackendStub
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * The SDK's example: an app that reports a few events to the backend stand-in of stubs/, then
 * prints every report that the backend received. Run it with `mvn -B test -Dtest=Example`.
 */
@RunWith(RobolectricTestRunner::class)
class Example {
    @Test
    fun run() {
        // With eventsLimit 40, three events do not fill the buffer, so the activity stop is what
        // sends them.
        val backend = BackendStub(JSONObject().put("sendInterval", 60).put("eventsLimit", 40))
        val analytics = AnalyticsFacade()
        analytics.initialize(RuntimeEnvironment.getApplication(), backend.url)

        // setup() takes the activity through create, start and resume, so the SDK sees a started
        // activity before any event is reported.
        val activity = Robolectric.buildActivity(Activity::class.java).setup()
        analytics.levelUp(3, mapOf("gold" to 10L))
        analytics.customEvent("shop_opened", DTDCustomEventParameters(mapOf("tab" to "offers", "visits" to 2)))
        analytics.realCurrencyPayment("starter_pack", 4.99, "USD", "receipt-0001")
        // The buffered events go to the backend once the last activity stops.
        activity.stop()

        val answered = CountDownLatch(1)
        analytics.getCurrentLevel { level ->
            println("Current level: $level")
            answered.countDown()
        }
        // await gives up after 10 s and its result is ignored, so the reports are printed either
        // way.
        answered.await(10, TimeUnit.SECONDS)
        // toString(2) prints each report indented by two spaces.
        backend.reports.forEach { println(it.toString(2)) }
        backend.stop()
    }
}
