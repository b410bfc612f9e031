package com.velrivo.money

/**
 * A market sector with its members and how many of them rose and fell today.
 */
class StockSector {
    var name: String = stringEmpty
    /**
     * Symbol standing for the sector (its ETF), the key of the sector tables
     */
    var sectorSymbol: String = stringEmpty
    var symbolList: List<String> = listOf()
    /**
     * Members up and down today
     */
    var upCount: Int = 0
    var downCount: Int = 0
    /**
     * Share (%) of the members up and down
     */
    var up: Double = 0.0
    var down: Double = 0.0
}
