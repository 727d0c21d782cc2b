/*
 * Checks the ValidatorRules checks on report arguments. A refused argument gives null and logs a
 * message naming the method. Bad map entries are dropped, but a map left empty is refused, except
 * for level-up resources. The last test checks how Validator.exclusions excludes a whole event
 * code or only listed values of it.
 */
package com.eltenix.analytics.internal.validator

import com.eltenix.analytics.internal.domain.events.AnalyticsEvent
import com.eltenix.analytics.internal.domain.events.EventParameters
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class ValidatorRulesTest {

    @Test
    fun namesMustBeNonBlankAndShort() {
        // A blank id and one of 65 characters are refused, and 64 is the longest kept. Each
        // refusal logs one message in the fixed format below.
        assertNull(ValidatorRules.validateUserId("SetUserId", " "))
        assertNull(ValidatorRules.validateUserId("SetUserId", "a".repeat(65)))
        assertEquals("a".repeat(64), ValidatorRules.validateUserId("SetUserId", "a".repeat(64)))
        assertEquals(
            listOf(
                "In the SetUserId method an error has occurred: The userId argument is blank",
                "In the SetUserId method an error has occurred: The userId argument is longer than 64 characters"
            ),
            ShadowLog.getLogs().map { it.msg }.filter { it.contains("SetUserId") }
        )
    }

    @Test
    fun amountsMustNotBeNegative() {
        assertNull(ValidatorRules.validateCurrencyPayment("RealCurrencyPayment", "pack", -0.01, "USD", "r"))
        // NaN revenue is refused, just as negative amounts are.
        assertNull(ValidatorRules.validateAdImpression("admob", Double.NaN, "menu", "unit"))
        assertNull(ValidatorRules.validateCurrencyAccrual("gold", -1, "quest"))
    }

    @Test
    fun badMapEntriesAreDroppedAndEmptyMapsRefused() {
        // The empty key and the negative amount are dropped, leaving gold 5. When every entry is
        // dropped, the balance is refused.
        val balance = ValidatorRules.validateCurrentBalance(AnalyticsEvent(mapOf("gold" to 5L, "" to 3L, "gems" to -1L)))
        assertEquals(mapOf("gold" to 5L), balance?.parameters)
        assertNull(ValidatorRules.validateCurrentBalance(AnalyticsEvent(mapOf("gems" to -1L))))
        // The list value is dropped from the custom params.
        assertEquals(mapOf("tab" to "shop"), ValidatorRules.validateCustomEvent("opened", mapOf("tab" to "shop", "at" to listOf(1)))?.params)
        // Level-up resources may be left empty.
        assertEquals(emptyMap<String, Long>(), ValidatorRules.validateLevelUp(2, EventParameters(mapOf("gold" to -5L)))?.parameters)
    }

    @Test
    fun levelsAndStepsMustBeInTheirIntervals() {
        assertNull(ValidatorRules.validateLevelUp(0, EventParameters(emptyMap())))
        // The step -3 is still accepted, but -4 is not.
        assertEquals(-3, ValidatorRules.validateTutorial(-3))
        assertNull(ValidatorRules.validateTutorial(-4))
    }

    @Test
    fun historyEntriesThatAreNotJsonAreDropped() {
        // The entry that does not parse as JSON is dropped. A list with no entry left is refused.
        assertEquals(1, ValidatorRules.validateSubscriptionHistory(listOf("{\"id\":1}", "not json"))?.size)
        assertNull(ValidatorRules.validateSubscriptionHistory(listOf("not json")))
    }

    @Test
    fun replaceNeedsTwoDifferentIds() {
        assertNull(ValidatorRules.validateReplaceUserId("replaceUserId", "alice", "alice"))
        assertEquals(ReplaceUserIdData("alice", "bob"), ValidatorRules.validateReplaceUserId("replaceUserId", "alice", "bob"))
    }

    @Test
    fun exclusionsCoverAKindOrItsListedValues() {
        // An empty list excludes every event of its code, and a non-empty one excludes only the
        // listed values. Exclusions are shared state, so they are reset at the end.
        Validator.exclusions = mapOf("rp" to emptyList(), "ce" to listOf("spam"))
        assertTrue(Validator.isExcluded("rp", null))
        assertTrue(Validator.isExcluded("ce", "spam"))
        assertFalse(Validator.isExcluded("ce", "opened"))
        assertFalse(Validator.isExcluded("lu", null))
        Validator.exclusions = emptyMap()
    }
}
