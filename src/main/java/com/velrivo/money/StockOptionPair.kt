/*
 * Groups options into call/put pairs keyed by option symbol and returns them ordered by strike
 * price. A side with no matching option keeps its empty default StockOption.
 */
package com.velrivo.money

import java.util.Locale

class StockOptionPair {
    var stockOptionCall = StockOption()
    var stockOptionPut = StockOption()
    var callSelected = false
    var putSelected = false
    var strikePrice = 0.0

    companion object {
        fun buildStockOptionPair(stockOptionList: List<StockOption>): List<StockOptionPair> {
            val stockOptionPairList = mutableListOf<StockOptionPair>()
            val stockOptionPairDictionary = mutableMapOf<String, StockOptionPair>()
            for (it in stockOptionList) {
                var key = it.optionSymbol.lowercase(Locale.ROOT)
                // The pattern matches a digit run, a c or p, and another digit run, and the
                // replacement keeps only the two digit groups, so a call and a put that differ
                // only in that letter share one key.
                key = TextUtil.replaceString(key, "(\\d+)([cp])(\\d+)", "$1$3")
                var stockOptionPair = stockOptionPairDictionary[key]
                if (stockOptionPair == null) {
                    stockOptionPair = StockOptionPair()
                    // The first option seen for a key sets the strike, and a later option of the
                    // same type replaces the earlier one.
                    stockOptionPair.strikePrice = it.strikePrice
                    stockOptionPairDictionary[key] = stockOptionPair
                    stockOptionPairList.add(stockOptionPair)
                }
                if (it.stockOptionType == StockOptionType.Call) {
                    stockOptionPair.stockOptionCall = it
                } else if (it.stockOptionType == StockOptionType.Put) {
                    stockOptionPair.stockOptionPut = it
                }
            }
            if (stockOptionPairList.size > 1) {
                // sortBy is stable, so pairs with equal strikes keep the order in which their keys
                // first appeared.
                stockOptionPairList.sortBy { pair -> pair.strikePrice }
            }
            return stockOptionPairList
        }
    }
}
