package com.velrivo.money

import java.util.Date

/**
 * An insider trading report of a symbol; the detail screen opens its SEC page.
 */
class InsiderTrading {
    var link: String = stringEmpty
    var filerName: String = stringEmpty
    var filerRelation: String = stringEmpty
    var date: Date = dateEmpty
    /**
     * What was reported, e.g. "Sale at price 150.00"
     */
    var transactionText: String = stringEmpty
    /**
     * Value of the trade as text
     */
    var moneyText: String = stringEmpty
}
