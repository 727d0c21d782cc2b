/*
 * Each constant's name is written as the type of a summed accrual in the currency accrual event.
 */
package com.eltenix.analytics.external.analytics

/**
 * How a currency accrual was obtained: earned in the game or bought.
 */
enum class DTDAccrualType {
    Earned, Bought
}
