/*
 * Turns a trading-window response into a map from suffix to TradingPeriod and caches it under
 * tradingWindowDictionary in the three-minute app cache. A reload task is scheduled whenever the
 * response list is non-empty. Whatever the response holds, it then clears
 * StockSnapshotUtil.loadingTradingWindow and runs completionBlock, in that order.
 */
package com.velrivo.money

import java.util.Timer

class TradingWindowProcessingBlock(
    private val completionBlock: () -> Unit
) : (Any) -> Unit {

    override fun invoke(response: Any) {
        // The cast checks only for a Map; anything else goes straight to the flag reset and
        // completion.
        val responseDictionary = response as? MutableMap<String, Any>
        responseDictionary?.let {
            val tradingWindowList = Util.dictionaryDictionaryList(it, "tradingWindowList")
            if (tradingWindowList.isNotEmpty()) {
                val tradingWindowDictionary = mutableMapOf<String, TradingPeriod>()
                for (tradingWindow in tradingWindowList) {
                    val suffix = Util.dictionaryString(tradingWindow, "suffix")
                    val tradingStartAt = Util.dictionaryInt(tradingWindow, "tradingStartAt")
                    val tradingEndAt = Util.dictionaryInt(tradingWindow, "tradingEndAt")
                    // An entry needs a non-empty suffix and positive start and end; a later entry
                    // with the same suffix replaces an earlier one.
                    if (suffix.isNotEmpty() && tradingStartAt > 0 && tradingEndAt > 0) {
                        val tradingPeriod = TradingPeriod.create(
                            tradingStartAt,
                            tradingEndAt
                        )
                        tradingWindowDictionary[suffix] = tradingPeriod
                    }
                }
                CacheManager.appCacheThreeMinute.addItem("tradingWindowDictionary", tradingWindowDictionary)
                // Re-load trading window list in about 2.6 minutes, on a daemon timer that the task
                // cancels when it runs.
                val reloadTimer = Timer(true)
                reloadTimer.schedule(TradingWindowTimerTask(reloadTimer), 158000L)
            }
        }
        StockSnapshotUtil.loadingTradingWindow = false
        completionBlock()
    }

}
