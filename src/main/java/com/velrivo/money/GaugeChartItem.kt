package com.velrivo.money

/**
 * One segment of a GaugeChartDrawing: the colour it is filled with and the label drawn beside it.
 */
class GaugeChartItem {
    var color: Int = 0
    var text: String = stringEmpty
}
