package com.velrivo.money

import java.util.Date

/**
 * An earnings event of a symbol, marked on its chart at date.
 */
class StockEarning {
    var date: Date = dateEmpty
    /** Earnings per share reported; 0 before the report. */
    var epsActual: Double = 0.0
    /** Earnings per share the analysts expected. */
    var epsEstimate: Double = 0.0
}
