/*
 * Checks under Robolectric that each facade report reaches the backend as one event with a short
 * code and the expected fields. It also checks that getters answer through callbacks with what was
 * set, and that calls refused by validation, by exclusion or by tracking send nothing. Each test
 * builds a fresh TestSdk and reads events back with sent, which flushes the buffer and requires
 * exactly one event of that code.
 */
package com.eltenix.analytics.internal.modues.analytics

import com.eltenix.analytics.external.analytics.DTDCustomEventParameters
import com.eltenix.analytics.external.analytics.DTDFinishProgressionEventParameters
import com.eltenix.analytics.external.analytics.DTDReferralProperty
import com.eltenix.analytics.external.analytics.DTDSocialNetwork
import com.eltenix.analytics.external.analytics.DTDStartProgressionEventParameters
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class AnalyticsFacadeTest {

    @Test
    fun levelUpAndTutorialAreReported() {
        val sdk = TestSdk()
        sdk.facade.levelUp(3, mapOf("gold" to 10L))
        sdk.facade.tutorial(2)

        // sent flushes and then reads every report received so far, so the later call for tr still
        // finds its event.
        val levelUp = sdk.sent("lu")
        assertEquals(3, levelUp.getInt("level"))
        assertEquals(10L, levelUp.getJSONObject("balance").getLong("gold"))
        assertEquals(2, sdk.sent("tr").getInt("step"))
    }

    @Test
    fun paymentsAreReported() {
        val sdk = TestSdk()
        sdk.facade.realCurrencyPayment("pack", 4.99, "USD", "r1")
        sdk.facade.subscriptionPayment("monthly", 9.99, "EUR", "r2")
        sdk.facade.reportVirtualCurrencyPayment("sword", "weapon", 2, mapOf("gold" to 50))

        assertEquals("pack USD r1 4.99", sdk.sent("rp").let { "${it["productId"]} ${it["currency"]} ${it["receipt"]} ${it["price"]}" })
        assertEquals("monthly", sdk.sent("sbs").getString("productId"))
        val virtual = sdk.sent("vp")
        assertEquals("sword weapon 2", "${virtual["purchaseId"]} ${virtual["purchaseType"]} ${virtual["amount"]}")
        // The amount 50 went in as an Int, and getLong reads it back as 50L.
        assertEquals(50L, virtual.getJSONObject("resources").getLong("gold"))
    }

    @Test
    fun balanceCustomEventAndReferrerAreReported() {
        val sdk = TestSdk()
        sdk.facade.currentBalance(mapOf("gems" to 7L))
        sdk.facade.customEvent("opened", DTDCustomEventParameters(mapOf("tab" to "shop")))
        sdk.facade.referrer(mapOf(DTDReferralProperty.Source to "ads"))

        assertEquals(7L, sdk.sent("cb").getJSONObject("balance").getLong("gems"))
        val custom = sdk.sent("ce")
        assertEquals("opened", custom.getString("name"))
        assertEquals("shop", custom.getJSONObject("params").getString("tab"))
        assertEquals("ads", sdk.sent("rf").getString("source"))
    }

    @Test
    fun progressionIsReportedWithItsStart() {
        val sdk = TestSdk()
        sdk.facade.startProgressionEvent("dungeon", DTDStartProgressionEventParameters(3, "map"))
        sdk.facade.finishProgressionEvent(
            "dungeon", DTDFinishProgressionEventParameters(true, 120, spent = mapOf("keys" to 1L))
        )

        // The single pe event merges the start parameters (difficulty 3, source map) with the
        // finish ones (success, duration 120, spent keys).
        val progression = sdk.sent("pe")
        assertEquals("dungeon 3 map true 120", progression.let {
            "${it["name"]} ${it["difficulty"]} ${it["source"]} ${it["success"]} ${it["duration"]}"
        })
        assertEquals(1L, progression.getJSONObject("spent").getLong("keys"))
    }

    @Test
    fun socialNetworkAndAdImpressionAreReported() {
        val sdk = TestSdk()
        sdk.facade.socialNetworkConnect(DTDSocialNetwork("vk"))
        sdk.facade.socialNetworkPost(DTDSocialNetwork("vk"), "Level 3!")
        sdk.facade.adImpression("admob", 0.02, "menu", "banner-1")

        assertEquals("vk", sdk.sent("sc").getString("network"))
        assertEquals("Level 3!", sdk.sent("sp").getString("text"))
        val ad = sdk.sent("adrv")
        assertEquals("admob 0.02 menu banner-1", "${ad["provider"]} ${ad["revenue"]} ${ad["placement"]} ${ad["adUnit"]}")
    }

    @Test
    fun subscriptionHistoryEndsTheRestoreRequirement() {
        val sdk = TestSdk()
        // Before any history is reported, restoring the transaction history is required. If no
        // answer came, answerOf gives null, which fails against true.
        assertEquals(true, answerOf(sdk.facade::isRestoreTransactionHistoryRequired))

        sdk.facade.subscriptionHistory(listOf("""{"productId":"monthly"}"""))

        assertEquals(false, answerOf(sdk.facade::isRestoreTransactionHistoryRequired))
        assertEquals("monthly", sdk.sent("sbsr").getJSONArray("history").getJSONObject(0).getString("productId"))
    }

    @Test
    fun gettersAnswerWhatWasSet() {
        val sdk = TestSdk()
        sdk.facade.setCurrentLevel(5)
        assertEquals(5, answerOf(sdk.facade::getCurrentLevel))
        sdk.facade.setUserId("alice")
        assertEquals("alice", answerOf(sdk.facade::getUserId))
        sdk.facade.replaceUserId("alice", "bob")
        assertEquals("bob", answerOf(sdk.facade::getUserId))
        assertEquals("alice", sdk.sent("rui").getString("prev"))
        // The last report carries the device id at its top level, beside its events array.
        assertEquals(answerOf(sdk.facade::getDeviceId), sdk.backend.reports.last().getString("deviceId"))
        assertEquals(UUID.nameUUIDFromBytes("bob".toByteArray()).toString(), answerOf(sdk.facade::getObfuscatedAccountId))
        assertEquals(SdkVersion.version, answerOf(sdk.facade::getSDKVersion))

        sdk.facade.setTrackingAvailability(false)
        sdk.facade.tutorial(1)
        assertEquals(false, answerOf(sdk.facade::getTrackingAvailability))
        // With tracking off, the getter still answers false, but the tutorial event must not reach
        // the backend.
        assertTrue(sdk.sentEvents().none { it.getString("code") == "tr" })
    }

    @Test
    fun callBeforeInitializeAnswersItsDefault() {
        // A facade that was never initialized answers the getter's default, 0 for the level. It
        // logs a message naming the method, which ShadowLog captures from android.util.Log.
        val facade = AnalyticsFacade()
        assertEquals(0, answerOf(facade::getCurrentLevel))
        assertTrue(ShadowLog.getLogs().any { it.msg.contains("getCurrentLevel") && it.msg.contains("not initialized") })
    }

    @Test
    fun excludedAndInvalidReportsSendNothing() {
        // An empty exclusion list for tr excludes every tutorial event, and level 0 is refused by
        // validation, so neither code may be sent.
        val sdk = TestSdk(JSONObject().put("exclude", JSONObject().put("tr", JSONArray())))
        sdk.facade.tutorial(1)
        sdk.facade.levelUp(0, emptyMap())

        assertFalse(sdk.sentEvents().any { it.getString("code") in listOf("tr", "lu") })
    }
}
