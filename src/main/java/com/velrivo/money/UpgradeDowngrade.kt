package com.velrivo.money

import java.util.Date

/**
 * An analyst's upgrade or downgrade of a symbol, marked on its chart at date.
 */
class UpgradeDowngrade {
    var date: Date = dateEmpty
}
