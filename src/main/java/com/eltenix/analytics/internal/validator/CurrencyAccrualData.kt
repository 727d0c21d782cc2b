package com.eltenix.analytics.internal.validator

/**
 * The validated names of a currency accrual.
 */
data class CurrencyAccrualData(val currencyName: String, val source: String)
