/*
 * Runs PortfolioUtil.calculatePortfolio for one portfolio up to tillDate in the caller's coroutine
 * scope, then invokes the optional completion callback.
 */
package com.velrivo.money

import java.util.Date

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

class PortfolioBackgroundCalculator(
    private val completionBlock: (() -> Unit)?,
    private val portfolio: Portfolio,
    private val stockQuoteList: List<StockQuote>,
    private val tillDate: Date
) {

    suspend fun run(coroutineScope: CoroutineScope) {
        // Awaiting the async result makes run return only after the calculation ends, so the
        // callback never runs before it.
        coroutineScope.async {
            PortfolioUtil.calculatePortfolio(portfolio, stockQuoteList, tillDate, true)
        }.await()

        completionBlock?.invoke()
    }
}
