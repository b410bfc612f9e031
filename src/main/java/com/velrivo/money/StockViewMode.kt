package com.velrivo.money

/**
 * A stock list view mode and whether the user has it in the rotation that the mode button steps
 * through. The user's order and choices are stored in Setting.stockViewModeList as
 * [{"mode": value, "enabled": 1/0}, ...].
 */
class StockViewMode {
    var stockListViewMode: StockListViewMode = StockListViewMode.SummaryChart
    var enabled: Boolean = true

    companion object {
        /**
         * The user's modes in their order, followed by any mode not stored yet (enabled).
         */
        fun userStockViewModeList(): List<StockViewMode> {
            val list = mutableListOf<StockViewMode>()
            val text = Setting.instance.getStockViewModeList()
            if (text.isNotEmpty()) {
                for (dictionary in Util.jsonListDecode(text)) {
                    val mode = StockListViewMode.fromInt(Util.dictionaryInt(dictionary, "mode"))
                    if (list.none { it.stockListViewMode == mode }) {
                        list.add(StockViewMode().apply {
                            stockListViewMode = mode
                            enabled = Util.dictionaryBoolean(dictionary, "enabled")
                        })
                    }
                }
            }
            for (mode in StockListViewMode.values()) {
                if (list.none { it.stockListViewMode == mode }) {
                    list.add(StockViewMode().apply { stockListViewMode = mode })
                }
            }
            return list
        }

        /**
         * The enabled mode after the given one in the user's order, wrapping round; the given mode
         * when no other is enabled.
         */
        fun nextStockListViewMode(stockListViewMode: StockListViewMode): StockListViewMode {
            val list = userStockViewModeList()
            val index = list.indexOfFirst { it.stockListViewMode == stockListViewMode }
            for (step in 1..list.size) {
                val candidate = list[(index + step + list.size) % list.size]
                if (candidate.enabled) {
                    return candidate.stockListViewMode
                }
            }
            return stockListViewMode
        }

        fun stockListViewModeName(stockListViewMode: StockListViewMode): String {
            return when (stockListViewMode) {
                StockListViewMode.SummaryChart -> "Summary Chart"
                StockListViewMode.FullChart -> "Full Chart"
                StockListViewMode.CompactChart -> "Compact Chart"
                StockListViewMode.Board -> "Board"
                StockListViewMode.CompactBoard -> "Compact Board"
                StockListViewMode.HeatMap -> "Heat Map"
                StockListViewMode.Visual -> "Visual"
                StockListViewMode.QuoteLine -> "Quote Line"
            }
        }
    }
}
