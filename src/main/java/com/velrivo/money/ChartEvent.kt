package com.velrivo.money

/**
 * One event attached to a chart item, e.g. a portfolio transaction shown with its image and text.
 */
class ChartEvent {
    var image: Int = 0
    var text: String = stringEmpty
}
