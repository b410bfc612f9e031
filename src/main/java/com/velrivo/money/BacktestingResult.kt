package com.velrivo.money

import java.util.Date

/**
 * What a backtest of one strategy on one quote's price history gave: its trades and the sums
 * over them. Amounts start from initialAmount, which each opened position uses in full.
 */
class BacktestingResult {
    var backtesting: Backtesting = Backtesting()
    var stockQuote: StockQuote = StockQuote()
    var transactionList: List<BacktestingTransaction> = ArrayList()

    var startDate: Date = dateEmpty
    var endDate: Date = dateEmpty
    var initialAmount: Double = 0.0
    var finalAmount: Double = 0.0
    var totalAmountGain: Double = 0.0
    var totalAmountGainPercentage: Double = 0.0

    /** Closed trades (each Sell or BuyToCover), winning and losing ones. */
    var totalCountTrade: Int = 0
    var winCountTrade: Int = 0
    var lossCountTrade: Int = 0
    var largestGain: Double = 0.0
    var largestLoss: Double = 0.0

    /** The gain in percent of holding from the first bar's close to the last one's. */
    var buyAndHoldGainPercentage: Double = 0.0

    /** Winning trades in percent of the closed ones; 0 when none closed. */
    val winRatePercentage: Double
        get() = if (totalCountTrade == 0) 0.0 else winCountTrade * 100.0 / totalCountTrade
}
