/*
 * Measures how a portfolio or a single holding changed between an earlier "since" state and now,
 * as differences in unrealized gain, realized gain, combined profit and their costs, each with a
 * percent return. calculatePortfolioStat and calculatePortfolioStockStat subtract the two states
 * field by field. deltaPortfolioStockStat builds the since state itself: it clones the holding,
 * prices the clone, and recalculates it as of a date through PortfolioUtil before comparing.
 * mergeWithPortfolioStat adds several results into one total after currency conversion.
 */
package com.velrivo.money

import java.util.Date

class PortfolioStat
{
    var gain = 0.0
    var cost = 0.0
    var gainPercent = 0.0

    var realizedGain = 0.0
    var realizedCost = 0.0
    var realizedReturnRate = 0.0

    var profit = 0.0
    var profitCost = 0.0
    var profitPercent = 0.0

    var countOfTransaction = 0
    var countOfTransactionWin = 0
    var countOfTransactionLoss = 0

    // Market value of the since state, added to the cost in the gain and profit percent
    // denominators so that the return is measured against the capital already held at the start.
    var startingMarketValue = 0.0

    // Adds the other stat's amounts after multiplying them by currencyConversionRate, then
    // recomputes each percent from the running totals instead of averaging the percents. The
    // merged percents therefore weight each part by its size, and the result does not depend on
    // the order of merging.
    fun mergeWithPortfolioStat(portfolioStat: PortfolioStat, currencyConversionRate: Double) {
        this.startingMarketValue += portfolioStat.startingMarketValue * currencyConversionRate

        this.gain += portfolioStat.gain * currencyConversionRate
        this.cost += portfolioStat.cost * currencyConversionRate

        // Example: a total of gain 10, cost 0, start 100 merged with gain 5, cost 0, start 200 at
        // rate 2 gives start 500 and gain 20, so the percent is 20 / 500 * 100 = 4; a zero
        // denominator yields 0 instead of a division by zero.
        this.gainPercent =
                if (this.cost + this.startingMarketValue == 0.0) 0.0
                else this.gain / (this.cost + this.startingMarketValue) * 100

        this.realizedGain += portfolioStat.realizedGain * currencyConversionRate
        this.realizedCost += portfolioStat.realizedCost * currencyConversionRate

        // Realized return is measured against realized cost alone; the starting market value is
        // not part of this denominator.
        this.realizedReturnRate =
                if (this.realizedCost == 0.0) 0.0
                else this.realizedGain / this.realizedCost * 100

        this.profit += portfolioStat.profit * currencyConversionRate
        this.profitCost += portfolioStat.profitCost * currencyConversionRate

        this.profitPercent =
            if (this.profitCost + this.startingMarketValue == 0.0) 0.0
            else this.profit / (this.profitCost + this.startingMarketValue) * 100

        // Transaction counts are plain tallies, so they are added without currency conversion.
        this.countOfTransaction += portfolioStat.countOfTransaction
        this.countOfTransactionWin += portfolioStat.countOfTransactionWin
        this.countOfTransactionLoss += portfolioStat.countOfTransactionLoss
    }

    companion object {
        /**
         * Explicitly zeroes all thirteen fields, matching their initializers.
         */
        fun create():PortfolioStat {
            val stat = PortfolioStat()
            stat.gain = 0.0
            stat.cost = 0.0
            stat.gainPercent = 0.0
            stat.realizedGain = 0.0
            stat.realizedCost = 0.0
            stat.realizedReturnRate = 0.0
            stat.profit = 0.0
            stat.profitCost = 0.0
            stat.profitPercent = 0.0
            stat.startingMarketValue = 0.0
            stat.countOfTransaction = 0
            stat.countOfTransactionWin = 0
            stat.countOfTransactionLoss = 0
            return stat
        }

        /**
         * Example: a since state with marketValue 1000, gain 20 and cost 100, and a current gain
         * of 50 and cost of 200, give gain 30, cost 100 and gainPercent 30 / (100 + 1000) * 100 ≈
         * 2.73. The transaction counts stay 0 here.
         */
        fun calculatePortfolioStat(portfolio: Portfolio, portfolioSince: Portfolio): PortfolioStat {
            val stat = create()
            stat.startingMarketValue = portfolioSince.marketValue

            stat.gain = portfolio.gain - portfolioSince.gain
            stat.cost = portfolio.cost - portfolioSince.cost
            stat.gainPercent =
                if (stat.cost + stat.startingMarketValue == 0.0) 0.0
                else stat.gain / (stat.cost + stat.startingMarketValue) * 100

            stat.realizedGain = portfolio.realizedGain - portfolioSince.realizedGain
            stat.realizedCost = portfolio.realizedCost - portfolioSince.realizedCost
            stat.realizedReturnRate =
                if (stat.realizedCost == 0.0) 0.0
                else stat.realizedGain / stat.realizedCost * 100

            // Profit combines the unrealized and realized parts, so a sale that moves gain into
            // realizedGain leaves the profit unchanged while it shifts gain and realizedGain.
            stat.profit = portfolio.gain + portfolio.realizedGain - (portfolioSince.gain + portfolioSince.realizedGain)
            stat.profitCost = portfolio.cost + portfolio.realizedCost - (portfolioSince.cost + portfolioSince.realizedCost)
            stat.profitPercent =
                if (stat.profitCost + stat.startingMarketValue == 0.0) 0.0
                else stat.profit / (stat.profitCost + stat.startingMarketValue) * 100

            return stat
        }

        /**
         * Same arithmetic as calculatePortfolioStat, and it also takes the difference of the
         * transaction counts between the two states.
         */
        fun calculatePortfolioStockStat(portfolioStock: PortfolioStock, portfolioStockSince: PortfolioStock): PortfolioStat {
            val stat = create()
            stat.startingMarketValue = portfolioStockSince.marketValue

            stat.gain = portfolioStock.gain - portfolioStockSince.gain
            stat.cost = portfolioStock.cost - portfolioStockSince.cost
            stat.gainPercent =
                if (stat.cost + stat.startingMarketValue == 0.0) 0.0
                else stat.gain / (stat.cost + stat.startingMarketValue) * 100

            stat.realizedGain = portfolioStock.realizedGain - portfolioStockSince.realizedGain
            stat.realizedCost = portfolioStock.realizedCost - portfolioStockSince.realizedCost
            stat.realizedReturnRate =
                if (stat.realizedCost == 0.0) 0.0
                else stat.realizedGain / stat.realizedCost * 100

            stat.profit = portfolioStock.gain + portfolioStock.realizedGain - (portfolioStockSince.gain + portfolioStockSince.realizedGain)
            stat.profitCost = portfolioStock.cost + portfolioStock.realizedCost - (portfolioStockSince.cost + portfolioStockSince.realizedCost)
            stat.profitPercent =
                if (stat.profitCost + stat.startingMarketValue == 0.0) 0.0
                else stat.profit / (stat.profitCost + stat.startingMarketValue) * 100

            stat.countOfTransaction = portfolioStock.countOfTransaction - portfolioStockSince.countOfTransaction
            stat.countOfTransactionWin = portfolioStock.countOfTransactionWin - portfolioStockSince.countOfTransactionWin
            stat.countOfTransactionLoss = portfolioStock.countOfTransactionLoss - portfolioStockSince.countOfTransactionLoss

            return stat
        }

        /**
         * A valueSinceInput of 0 means "no reference price given" and is replaced below; any other
         * value is used as the since price unchanged.
         */
        fun deltaPortfolioStockStat(
            portfolioStock: PortfolioStock,
            dateSince: Date?,
            valueSinceInput: Double
        ): PortfolioStat {
            var valueSince = valueSinceInput

            // No reference value given: use the current price, or the after-hours price when enabled
            if (valueSince == 0.0) {
                valueSince = portfolioStock.stockQuote.lastTrade
                if (Setting.instance.portfolioUpdateWithExtended) {
                    // The after-hours price replaces lastTrade only when it is non-zero and its
                    // trade time is not empty.
                    if (portfolioStock.stockQuote.afterHourLastTrade != 0.0 && !Util.isDateEmpty(
                            portfolioStock.stockQuote.afterHourLastTradeTime
                        )
                    ) {
                        valueSince = portfolioStock.stockQuote.afterHourLastTrade
                    }
                }
            }

            // The since state is a clone whose quote carries valueSince as lastTrade and which is
            // marked isForCalculation before PortfolioUtil recalculates it for dateSince. A stock
            // already marked isForCalculation takes the else branch, so it is not cloned and
            // recalculated again.
            if (dateSince != null && !portfolioStock.isForCalculation ) {
                val stockQuoteSince = portfolioStock.stockQuote.clone()
                stockQuoteSince.lastTrade = valueSince
                val portfolioStockSince = portfolioStock.clone()
                portfolioStockSince.isForCalculation = true
                portfolioStockSince.stockQuote = stockQuoteSince

                PortfolioUtil.calculatePortfolioStock(portfolioStockSince, dateSince)

                return calculatePortfolioStockStat(portfolioStock, portfolioStockSince)
            } else {
                // With no date, or for a stock marked isForCalculation, the stock is compared with
                // a clone of itself. The deltas are zero wherever the clone keeps the stock's
                // values.
                return calculatePortfolioStockStat(portfolioStock, portfolioStock.clone() )
            }
        }

        /**
         * Maps a field key to its display label; any key not listed falls back to "Total Gain",
         * the same label as "gain".
         */
        fun displayFieldText(field: String): String {
            var v = "Total Gain"
            when (field) {
                "gain" -> v = "Total Gain"
                "ytdGain" -> v = "Ytd Gain"
                "y1Gain" -> v = "Y1 Gain"
                "dayGain" -> v = "Day Gain"
                "realizedGain" -> v = "Realized Gain"
                "ytdRealizedGain" -> v = "Ytd Realized Gain"
                "y1RealizedGain" -> v = "Y1 Realized Gain"
                "profit" -> v = "Total Profit"
                "ytfProfit" -> v = "Ytd Profit"
                "y1Profit" -> v = "Y1 Profit"
            }

            return v
        }
    }
}
