package com.velrivo.money

import java.util.Date

/**
 * A trade by a company insider, as listed on the detail screen.
 */
class InsiderTransaction {
    var filerName: String = stringEmpty
    var filerRelation: String = stringEmpty
    var startDate: Date = dateEmpty
    /**
     * What was done, e.g. "Sale at price 150.00"
     */
    var transactionText: String = stringEmpty
    /**
     * Value of the trade as text
     */
    var moneyText: String = stringEmpty
}
