package com.velrivo.money

import java.util.Date

/**
 * An earnings event of a symbol, marked on its chart at date.
 */
class StockEarning {
    var date: Date = dateEmpty
}
