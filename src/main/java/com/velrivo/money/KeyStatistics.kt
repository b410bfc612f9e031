package com.velrivo.money

/**
 * Key statistics of a symbol's detail response, shown when the quote itself lacks them.
 * 0.0 = not given.
 */
class KeyStatistics {
    var beta: Double = 0.0
    /**
     * Fraction of the shares held by institutions (0.25 = 25%)
     */
    var heldPercentInstitutions: Double = 0.0
}
