package com.velrivo.money

/**
 * The HeatMap list mode row: the four compact boards of CellStockQuoteBoardCompact drawn as
 * heatmap tiles, whose tint grows stronger with the size of the move.
 */
class CellStockQuoteHeatmap : CellStockQuoteBoardCompact() {
    init {
        stockBoardCompactView0.isHeatmap = true
        stockBoardCompactView1.isHeatmap = true
        stockBoardCompactView2.isHeatmap = true
        stockBoardCompactView3.isHeatmap = true
    }
}
