/*
 * Holds one point of a trend line, with its crossover direction and noteworthy flag.
 */
package com.velrivo.money

class TrendItem {
    var index = 0
    var isNoteworthy = false // For crossover
    var value: Double = 0.0
    var text = stringEmpty
    var crossoverType: ChartCrossoverType = ChartCrossoverType.Up
    var date = dateEmpty
}
