package com.velrivo.money

import java.util.Date

/**
 * An analyst's upgrade or downgrade of a symbol, marked on its chart at date.
 */
class UpgradeDowngrade {
    var date: Date = dateEmpty
    /** The analyst's firm. */
    var firm: String = stringEmpty
    /** The rating before and after, e.g. "Hold" and "Buy". */
    var fromGrade: String = stringEmpty
    var toGrade: String = stringEmpty
}
