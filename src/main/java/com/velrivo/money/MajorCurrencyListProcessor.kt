package com.velrivo.money

import java.util.Timer
import kotlin.concurrent.schedule

/**
 * Processing block for loadMajorCurrencyListFromServer. Extracts the
 * `stockQuoteList` dictionaries, parses them via
 * `parseServerDelayedStockQuoteList`, then caches currency rates for
 * every quote whose `lastTrade > 0`:
 *   • symbol starts with "USD" + ends with "=X" + 8 chars
 *       → cache as `currencyRateOfUsd-<chars 3..6>` with reciprocal
 *   • symbol ends with "USD=X" + 8 chars
 *       → cache as `currencyRateOfUsd-<leading 3>`
 *   • otherwise crypto symbol with "USD" second component
 *       → cache as `currencyRateOfUsd-<first component>`
 *
 * Then schedules the next `loadMajorCurrencyListFromServer` tick
 * 138 s from now and clears the `StockSnapshotUtil.loadingCurrency` gate.
 */
internal class MajorCurrencyListProcessor(private val completionBlock: () -> Unit) : (Any) -> Unit {
    override fun invoke(response: Any) {
        @Suppress("UNCHECKED_CAST")
        val responseDictionary = response as? MutableMap<String, Any>
        // If the response is not a map, parsing is skipped, but the reload is still scheduled and
        // the gate still cleared.
        if (responseDictionary != null) {
            val stockQuoteDictionaryList = Util.dictionaryDictionaryList(responseDictionary, "stockQuoteList")
            if (stockQuoteDictionaryList.isNotEmpty()) {
                val stockQuoteList = StockSnapshotUtil.parseServerDelayedStockQuoteList(stockQuoteDictionaryList)
                if (stockQuoteList.isNotEmpty()) {
                    val cacheManager = CacheManager.appCacheThreeMinute
                    for (stockQuote in stockQuoteList) {
                        // Quotes with zero or negative trades are skipped, which also keeps the
                        // reciprocal below from dividing by zero.
                        if (stockQuote.lastTrade > 0) {
                            if (stockQuote.symbol.startsWith("USD") && stockQuote.symbol.endsWith("=X") && stockQuote.symbol.length == 8) {
                                val currency = stockQuote.symbol.substring(3, 6)
                                val key = "currencyRateOfUsd-$currency"
                                // For a USD-based pair, the quote object itself is inverted before
                                // caching. For example, USDJPY=X at 150 is cached as 1/150 ≈
                                // 0.00667.
                                stockQuote.lastTrade = 1 / stockQuote.lastTrade
                                cacheManager.addItem(key, stockQuote)
                            } else if (stockQuote.symbol.endsWith("USD=X") && stockQuote.symbol.length == 8) {
                                // For example, EURUSD=X gives EUR; the quote is already priced in
                                // USD, so it is cached unchanged.
                                val currency = stockQuote.symbol.substring(0, 3)
                                val key = "currencyRateOfUsd-$currency"
                                cacheManager.addItem(key, stockQuote)
                            } else if (StockUtil.isCryptoSymbol(stockQuote.symbol)) {
                                val symbolComponentList = CryptoUtil.symbolComponents(stockQuote.symbol)
                                // Only three-component symbols with USD as the second part are
                                // cached. The code uppercases the currency before building the
                                // key.
                                if (symbolComponentList.size == 3) {
                                    val currency = symbolComponentList[0].uppercase()
                                    val symbolSuffix = symbolComponentList[1].uppercase()
                                    if (symbolSuffix == "USD") {
                                        val key = "currencyRateOfUsd-$currency"
                                        cacheManager.addItem(key, stockQuote)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Reload the major currency list again in 138 seconds
        val reloadTimer = Timer(true)
        reloadTimer.schedule(138_000L) {
            reloadTimer.cancel()
            // Passes an empty completion, since no caller waits on the scheduled reload.
            StockSnapshotUtil.loadMajorCurrencyListFromServer {}
        }

        // Runs on every path, including empty or malformed responses, and always before the
        // caller's completion.
        StockSnapshotUtil.loadingCurrency = false
        completionBlock()
    }
}
