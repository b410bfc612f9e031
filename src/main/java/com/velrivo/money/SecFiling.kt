package com.velrivo.money

import java.util.Date

/**
 * An SEC filing of a symbol.
 */
class SecFiling {
    var title: String = stringEmpty
    var date: Date = dateEmpty
    var link: String = stringEmpty
    /**
     * Document address; when empty the EDGAR page edgarUrl is opened instead
     */
    var url: String = stringEmpty
    var edgarUrl: String = stringEmpty
}
