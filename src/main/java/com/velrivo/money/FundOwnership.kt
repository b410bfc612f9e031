package com.velrivo.money

import java.util.Date

/**
 * A fund's holding of a symbol.
 */
class FundOwnership {
    var organization: String = stringEmpty
    /**
     * Fraction of the shares held (0.05 = 5%)
     */
    var pctHeld: Double = 0.0
    var reportDate: Date = dateEmpty
    /**
     * Market value of the holding
     */
    var value: Double = 0.0
}
