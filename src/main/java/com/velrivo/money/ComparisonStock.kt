package com.velrivo.money

/**
 * A symbol drawn over a stock's chart for comparison, in its own colour; disabled ones stay in
 * the chart settings but are not drawn.
 */
class ComparisonStock {
    var symbol: String = stringEmpty
    var color: Int = 0
    var enabled: Boolean = true
}
