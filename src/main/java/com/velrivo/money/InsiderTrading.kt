package com.velrivo.money

/**
 * An insider trading report of a symbol; the detail screen opens its SEC page.
 */
class InsiderTrading {
    var link: String = stringEmpty
}
