/*
 * Lists the stock list display modes, each tied to a fixed integer.
 */
package com.velrivo.money

enum class StockListViewMode(val value: Int) {
    SummaryChart(1),
    FullChart(2),
    CompactChart(3),
    Board(4),
    CompactBoard(5),
    HeatMap(6),
    Visual(7),
    QuoteLine(8);

    companion object {

        /**
         * Unknown numbers, such as 9, fall back to SummaryChart.
         */
        fun fromInt(value: Int): StockListViewMode {
            values().forEach { if (it.value == value) return it }
            return SummaryChart
        }
    }

}
