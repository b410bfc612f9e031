/*
 * Turns stock transactions, cash transactions and quotes into holding and portfolio figures, and
 * adds lookups, symbol lists, chart and display helpers around them. calculatePortfolio clears a
 * portfolio, runs calculatePortfolioStock on each holding that has a matching quote, converts the
 * results into the portfolio currency and sums them. calculatePortfolioProfit and
 * buildPortfolioDeltaPortfolioList value copies at two dates and subtract. The calculations write
 * into the objects they are given and sort each holding's transaction list in place. Loaders fetch
 * quotes, charts, dividends, splits and the virtual-trading account through callbacks, and the
 * companion caches the last loaded virtual-trading portfolio.
 */
package com.velrivo.money

import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Has no instance members; everything sits in the companion object and is called through the class
 * name.
 */
class PortfolioUtil {
    companion object {
        /**
         * Shared, mutable cache written by the callback in cachedVirtualTradingPortfolio(). It
         * stays null until a load has delivered a portfolio, and a load made while signed out
         * writes null back into it.
         */
        var cachedVirtualTradingPortfolio: Portfolio? = null
        /**
         * Field keys, in display order, for the per-symbol analysis. Each key must also be a key
         * of portfolioStockAnalysisFieldNameMapping, or buildPortfolioStockAnalysisFieldNameList
         * leaves it out and the label list no longer lines up with this one by index.
         */
        val portfolioStockAnalysisFieldList = arrayListOf(
            "gain",
            "gainPercent",
            "gainToday",
            "gainTodayPercent",
            "quantity",
            "marketValue",
            "cost",
            "averageCost",
            "realizedGain",
            "realizedCost",
            "realizedReturnRate",
            "profit",
            "profitCost",
            "profitPercent",
            "profitYearToDate",
            "profitCostYearToDate",
            "profitPercentYearToDate",
            "profitYearOne",
            "profitCostYearOne",
            "profitPercentYearOne",
            "countOfTransaction"
        )
        /**
         * Display label for each analysis key, read from Language when the companion is
         * initialized. The percentage keys reuse a base label through "%s %%", which yields that
         * label followed by a space and a percent sign.
         */
        val portfolioStockAnalysisFieldNameMapping = mutableMapOf<String, String>(
            "gain" to Language.stockLabelGain,
            "gainPercent" to "%s %%".format(Language.stockLabelGain),
            "gainToday" to Language.stockLabelDayGain,
            "gainTodayPercent" to "%s %%".format(Language.stockLabelDayGain),
            "quantity" to Language.quantity,
            "marketValue" to Language.stockMarketValue,
            "cost" to Language.stockCosts,
            "averageCost" to Language.stockRealizedAverageCost,
            "realizedGain" to Language.stockRealizedGain,
            "realizedCost" to Language.stockRealizedCost,
            "realizedReturnRate" to Language.stockRealizedReturnRate,
            "profit" to Language.profit,
            "profitCost" to Language.profitCost,
            "profitPercent" to Language.profitPercent,
            "profitYearToDate" to Language.profitYtd,
            "profitCostYearToDate" to Language.profitCostYearToDate,
            "profitPercentYearToDate" to Language.profitPercentYearToDate,
            "profitYearOne" to Language.profit1yr,
            "profitCostYearOne" to Language.profitCostYearOne,
            "profitPercentYearOne" to Language.profitPercentYearOne,
            "countOfTransaction" to Language.stockTransactionCount
        )
        /**
         * Fields that only make sense for a symbol still held. When one of these is requested,
         * portfolioStockSymbolValueSortedList drops symbols whose summed quantity is exactly zero.
         */
        val openPositionFieldList = arrayListOf(
            "gain",
            "gainPercent",
            "gainToday",
            "gainTodayPercent",
            "marketValue",
            "quantity",
            "cost",
            "averageCost"
        )
        /**
         * When one of these fields is requested, portfolioStockSymbolValueSortedList drops a
         * symbol whose summed value is exactly 0.0. That also drops a sale that broke even.
         */
        val ignoreEmptyFieldList = arrayListOf("realizedGain", "realizedCost", "realizedReturnRate", "dividend")
        /**
         * Value type attached to each KeyDoubleTypeItem in portfolioStockSymbolValueSortedList; a
         * field missing here falls back to ValueFloat there. This map only sets the item's type.
         * How the value is computed is decided separately, by isPercentageField.
         */
        val filedTypeMapping = mutableMapOf<String, DoubleValueType>(
            "gain" to DoubleValueType.ValueFloat,
            "gainPercent" to DoubleValueType.ValuePercentage,
            "gainToday" to DoubleValueType.ValueFloat,
            "gainTodayPercent" to DoubleValueType.ValuePercentage,
            "marketValue" to DoubleValueType.ValueFloat,
            "quantity" to DoubleValueType.ValueInteger,
            "cost" to DoubleValueType.ValueFloat,
            "averageCost" to DoubleValueType.ValueFloat,
            "realizedGain" to DoubleValueType.ValueFloat,
            "realizedCost" to DoubleValueType.ValueFloat,
            "realizedReturnRate" to DoubleValueType.ValuePercentage,
            "countOfTransaction" to DoubleValueType.ValueInteger,
            "profit" to DoubleValueType.ValueFloat,
            "profitCost" to DoubleValueType.ValueFloat,
            "profitPercent" to DoubleValueType.ValueFloat,
            "profitYearToDate" to DoubleValueType.ValueFloat,
            "profitCostYearToDate" to DoubleValueType.ValueFloat,
            "profitPercentYearToDate" to DoubleValueType.ValueFloat,
            "profitYearOne" to DoubleValueType.ValueFloat,
            "profitCostYearOne" to DoubleValueType.ValueFloat,
            "profitPercentYearOne" to DoubleValueType.ValueFloat,
            "dividend" to DoubleValueType.ValueFloat
        )
        /**
         * Built when the companion initializes. Kotlin runs property initializers in declaration
         * order, so the two collections this reads must stay declared above this line.
         */
        val portfolioStockAnalysisFieldNameList = buildPortfolioStockAnalysisFieldNameList()

        /**
         * Runs calculatePortfolio on each portfolio with the same quote list and no till date, so
         * each one is valued as of today.
         */
        fun calculatePortfolioList(portfolioList: List<Portfolio>, stockQuoteList: List<StockQuote>, calculateProfit: Boolean = false) {
            portfolioList.forEach { portfolio ->
                calculatePortfolio(portfolio, stockQuoteList, null, calculateProfit)
            }
        }

        /**
         * Recomputes every summary figure of portfolio in place, in the portfolio currency, from
         * its cash transactions and from its holdings' results. Only holdings whose symbol appears
         * in stockQuoteList are recalculated and summed; the others add nothing to the totals.
         * tillDate limits which stock transactions count (today when null), while cash
         * transactions are limited by the newest quote time instead.
         */
        fun calculatePortfolio(portfolio: Portfolio, stockQuoteList: List<StockQuote>, tillDate: Date? = null, calculateProfit: Boolean = false) {
            // All totals and the nine period stats are cleared first because the loops below only
            // add to them; without this, a second call would double every figure.
            portfolio.cost = 0.0
            portfolio.cash = 0.0
            portfolio.marketValue = 0.0
            portfolio.accountValue = 0.0
            portfolio.realizedGain = 0.0
            portfolio.realizedCost = 0.0
            portfolio.gain = 0.0
            portfolio.gainPercent = 0.0
            portfolio.gainToday = 0.0
            portfolio.gainTodayPercent = 0.0
            portfolio.realizedReturnRate = 0.0
            portfolio.commission = 0.0
            portfolio.countOfTransaction = 0
            portfolio.dividend = 0.0
            portfolio.statAllTime = PortfolioStat.create()
            portfolio.statYearToDate = PortfolioStat.create()
            portfolio.statYearTwo = PortfolioStat.create()
            portfolio.statYearOne = PortfolioStat.create()
            portfolio.statMonthSix = PortfolioStat.create()
            portfolio.statMonthThree = PortfolioStat.create()
            portfolio.statMonthOne = PortfolioStat.create()
            portfolio.statWeekOne = PortfolioStat.create()
            portfolio.statDayOne = PortfolioStat.create()
            // Links each unfilled order to the quote with the same non-empty symbol. When
            // stockQuoteList holds two quotes for one symbol, the later one wins.
            stockQuoteList.forEach { stockQuote ->
                portfolio.unfilledStockOrderList.forEach { stockOrder ->
                    if (stockQuote.symbol.isNotEmpty() && stockOrder.symbol.isNotEmpty() && stockQuote.symbol == stockOrder.symbol) {
                        stockOrder.stockQuote = stockQuote
                    }
                }
            }
            // The newest quote time becomes the cut-off for cash transactions below. With no
            // quotes, or none later than getDateEmpty(), the cut-off falls back to Util.time().
            var portfolioLastTradeTime = getDateEmpty()
            stockQuoteList.forEach { stockQuote ->
                if (stockQuote.lastTradeTime > portfolioLastTradeTime) {
                    portfolioLastTradeTime = stockQuote.lastTradeTime
                }
            }
            if (portfolioLastTradeTime == getDateEmpty()) {
                portfolioLastTradeTime = Util.time()
            }
            // A cash transaction with an empty date is always counted, and one dated after the
            // cut-off is skipped. Each amount is converted from its own currency to the portfolio
            // currency before it is added or subtracted.
            portfolio.cashTransactionList.forEach { cashTransaction ->
                if (!Util.isDateEmpty(cashTransaction.transactionDate) && cashTransaction.transactionDate > portfolioLastTradeTime) {
                    return@forEach
                }
                val cashTransactionAmount = currencyConvert(cashTransaction.amount, cashTransaction.currency, portfolio.currency)
                // Deposits, dividends, interest earned and other earnings raise cash; withdrawals,
                // interest paid and other payments lower it. A type not listed here leaves cash
                // unchanged.
                when (cashTransaction.transactionTypeId) {
                    CashTransactionType.Deposit -> {
                        portfolio.cash = portfolio.cash + cashTransactionAmount
                    }
                    CashTransactionType.Withdrawal -> {
                        portfolio.cash = portfolio.cash - cashTransactionAmount
                    }
                    CashTransactionType.Dividend -> {
                        portfolio.cash = portfolio.cash + cashTransactionAmount
                    }
                    CashTransactionType.InterestEarned -> {
                        portfolio.cash = portfolio.cash + cashTransactionAmount
                    }
                    CashTransactionType.InterestPaid -> {
                        portfolio.cash = portfolio.cash - cashTransactionAmount
                    }
                    CashTransactionType.OtherEarned -> {
                        portfolio.cash = portfolio.cash + cashTransactionAmount
                    }
                    CashTransactionType.OtherPaid -> {
                        portfolio.cash = portfolio.cash - cashTransactionAmount
                    }
                }
            }
            // Holdings are matched to quotes by symbol with firstOrNull. A holding without a quote
            // keeps its old quote, is not recalculated and adds nothing to the totals cleared
            // above.
            portfolio.portfolioStockList.forEach { portfolioStock ->
                val stockQuote = stockQuoteList.firstOrNull{ it.symbol == portfolioStock.symbol }
                if(stockQuote != null) {
                    // If the holding already had a quote with a symbol, that quote's split,
                    // dividend and chart lists fill any of those lists that the new quote brings
                    // empty. This keeps the history that calculatePortfolioStock and the profit
                    // stats read. These writes go into the quote object taken from stockQuoteList.
                    if(portfolioStock.stockQuote.symbol.isNotEmpty()) {
                        if(stockQuote.splitList.isEmpty()) {
                            stockQuote.splitList = portfolioStock.stockQuote.splitList
                        }
                        if(stockQuote.dividendList.isEmpty()) {
                            stockQuote.dividendList = portfolioStock.stockQuote.dividendList
                        }
                        if(stockQuote.chartStockQuoteList.isEmpty()) {
                            stockQuote.chartStockQuoteList = portfolioStock.stockQuote.chartStockQuoteList
                        }
                    }
                    portfolioStock.stockQuote = stockQuote
                    // The holding is valued at tillDate, or at today when tillDate is null.
                    calculatePortfolioStock(portfolioStock, tillDate ?: Util.dateToday(), calculateProfit)
                    // Rate for one unit of the holding's currency in the portfolio currency; every
                    // money figure is multiplied by it. Example: a holding worth 100 in a currency
                    // that converts at 1.1 adds 110 to marketValue. countOfTransaction is a count
                    // and is added unconverted.
                    val portfolioStockRate = currencyConvert(1.0, StockMapping.stockCurrency(portfolioStock.stockQuote), portfolio.currency)
                    portfolio.cost = portfolio.cost + (portfolioStock.cost * portfolioStockRate)
                    portfolio.marketValue = portfolio.marketValue + (portfolioStock.marketValue * portfolioStockRate)
                    portfolio.gainToday = portfolio.gainToday + (portfolioStock.gainToday * portfolioStockRate)
                    portfolio.realizedGain = portfolio.realizedGain + (portfolioStock.realizedGain * portfolioStockRate)
                    portfolio.realizedCost = portfolio.realizedCost + (portfolioStock.realizedCost * portfolioStockRate)
                    portfolio.gain = portfolio.gain + (portfolioStock.gain * portfolioStockRate)
                    portfolio.commission = portfolio.commission + (portfolioStock.commission * portfolioStockRate)
                    portfolio.countOfTransaction = portfolio.countOfTransaction + portfolioStock.countOfTransaction
                    // A holding flagged useManualDividend contributes its manualDividend, summed
                    // up to the till date in calculatePortfolioStock. Any other holding
                    // contributes its dividend, which portfolioStockDividend sets.
                    portfolio.dividend = portfolio.dividend + (if (portfolioStock.useManualDividend) portfolioStock.manualDividend else portfolioStock.dividend) * portfolioStockRate
                    // Each period stat is merged with the same rate that the money totals above
                    // are multiplied by.
                    portfolio.statAllTime.mergeWithPortfolioStat(portfolioStock.statAllTime, portfolioStockRate)
                    portfolio.statYearToDate.mergeWithPortfolioStat(portfolioStock.statYearToDate, portfolioStockRate)
                    portfolio.statYearTwo.mergeWithPortfolioStat(portfolioStock.statYearTwo, portfolioStockRate)
                    portfolio.statYearOne.mergeWithPortfolioStat(portfolioStock.statYearOne, portfolioStockRate)
                    portfolio.statMonthSix.mergeWithPortfolioStat(portfolioStock.statMonthSix, portfolioStockRate)
                    portfolio.statMonthThree.mergeWithPortfolioStat(portfolioStock.statMonthThree, portfolioStockRate)
                    portfolio.statMonthOne.mergeWithPortfolioStat(portfolioStock.statMonthOne, portfolioStockRate)
                    portfolio.statWeekOne.mergeWithPortfolioStat(portfolioStock.statWeekOne, portfolioStockRate)
                    portfolio.statDayOne.mergeWithPortfolioStat(portfolioStock.statDayOne, portfolioStockRate)
                }
            }
            // Percentages are set only when cost is positive; otherwise they stay at the 0.0 set
            // above. gainTodayPercent divides by yesterday's value, which is market value minus
            // today's gain: marketValue 1100 with gainToday 100 gives 100 / 1000 * 100 = 10.
            if (portfolio.cost > 0) {
                portfolio.gainPercent = (portfolio.gain / portfolio.cost) * 100
                if ((portfolio.marketValue - portfolio.gainToday) != 0.0) {
                    portfolio.gainTodayPercent = (portfolio.gainToday / (portfolio.marketValue - portfolio.gainToday)) * 100
                }
            }
            // Example: realizedGain 50 on realizedCost 500 gives a realizedReturnRate of 10.
            if (portfolio.realizedCost > 0) {
                portfolio.realizedReturnRate = (portfolio.realizedGain / portfolio.realizedCost) * 100
            }
            // Up to here, cash is the net of the cash transactions. Money spent on open positions
            // is taken out and realized gains are added back. Example: deposits of 5000, cost 3000
            // and realizedGain 200 leave cash at 2200, and accountValue is then 2200 plus
            // marketValue.
            portfolio.cash = portfolio.cash - portfolio.cost + portfolio.realizedGain
            portfolio.accountValue = portfolio.cash + portfolio.marketValue
            // Normalization runs last, after every figure above has been computed from the raw
            // sums.
            normalizePortfolioInsignificantValues(portfolio)
        }

        /**
         * Recomputes one holding's quantity, cost, market value, gains, counts and stats from its
         * transactions dated up to the end of date's day (today when null), priced with its
         * stockQuote. It also writes results onto each StockTransaction: realized and current
         * quantities, costs and unrealized gain. It sorts portfolioStock.transactionList by date
         * in place, so later loops and callers see date order. Sales are matched to earlier buys
         * in list order, short sales to later covering buys, and split rates convert quantities
         * between dates.
         */
        fun calculatePortfolioStock(portfolioStock: PortfolioStock, date: Date? = null, calculateProfit: Boolean = false) {
            var lastTradePrice = portfolioStock.stockQuote.lastTrade
            var previousClosePrice = portfolioStock.stockQuote.previousClose
            val change = portfolioStock.stockQuote.change
            val changePercent = portfolioStock.stockQuote.changeInPercent
            // With portfolioUpdateWithExtended on, a non-zero after-hours price that has a time
            // replaces the regular last trade price.
            if (Setting.instance.portfolioUpdateWithExtended && portfolioStock.stockQuote.afterHourLastTrade != 0.0 && !Util.isDateEmpty(portfolioStock.stockQuote.afterHourLastTradeTime)) {
                lastTradePrice = portfolioStock.stockQuote.afterHourLastTrade
            }
            // Results are cleared before the early return below, so in that case the holding ends
            // with zero figures and fresh empty stats.
            portfolioStock.quantity = 0.0
            portfolioStock.cost = 0.0
            portfolioStock.averageCost = 0.0
            portfolioStock.marketValue = 0.0
            portfolioStock.realizedGain = 0.0
            portfolioStock.realizedCost = 0.0
            portfolioStock.gain = 0.0
            portfolioStock.gainPercent = 0.0
            portfolioStock.gainToday = 0.0
            portfolioStock.gainTodayPercent = 0.0
            portfolioStock.realizedReturnRate = 0.0
            portfolioStock.commission = 0.0
            portfolioStock.countOfTransaction = 0
            portfolioStock.manualDividend = 0.0
            portfolioStock.statAllTime = PortfolioStat.create()
            portfolioStock.statYearToDate = PortfolioStat.create()
            portfolioStock.statYearTwo = PortfolioStat.create()
            portfolioStock.statYearOne = PortfolioStat.create()
            portfolioStock.statMonthSix = PortfolioStat.create()
            portfolioStock.statMonthThree = PortfolioStat.create()
            portfolioStock.statMonthOne = PortfolioStat.create()
            portfolioStock.statWeekOne = PortfolioStat.create()
            portfolioStock.statDayOne = PortfolioStat.create()
            // When the last trade price equals -DEFAULT_DOUBLE_VALUE, the method stops here. This
            // is after the reset above and before the transactions' realized values are cleared.
            if (lastTradePrice == -DEFAULT_DOUBLE_VALUE) return
            // Realized figures are cleared on every transaction because the matching below only
            // adds to them; leftovers from an earlier call would otherwise be counted twice.
            portfolioStock.transactionList.forEach { stockTransaction ->
                stockTransaction.realizedQuantity = 0.0
                stockTransaction.realizedGain = 0.0
                stockTransaction.realizedCost = 0.0
            }
            // sortedTransactionList is the same list object as portfolioStock.transactionList, so
            // sortBy reorders the holding's own transactions. The loops below that index or walk
            // portfolioStock.transactionList rely on that order.
            val sortedTransactionList = portfolioStock.transactionList
            sortedTransactionList.sortBy { it.transactionDate }
            // A price of exactly 0.0 falls back to the trade price of the latest-dated
            // transaction, or stays 0.0 when there are no transactions.
            if (lastTradePrice == 0.0) {
                lastTradePrice = portfolioStock.transactionList.lastOrNull()?.tradePrice ?: 0.0
            }
            val tillDate = date ?: Util.dateToday()
            // tillDateEnd is the last minute of the till day, so every transaction or manual
            // dividend dated that day counts as on or before it.
            val tillDateEnd = Util.dateDayLastMinute(tillDate)
            // Manual dividends are summed in list order. The loop stops at the first entry dated
            // after tillDateEnd, so entries after that one are not counted even if they are dated
            // earlier.
            if (portfolioStock.manualDividendList.isNotEmpty()) {
                var manualDividend = 0.0
                for (manualDividendItem in portfolioStock.manualDividendList) {
                    if (manualDividendItem.date > tillDateEnd) break
                    manualDividend += manualDividendItem.amount
                }
                portfolioStock.manualDividend = manualDividend
            } else {
                portfolioStock.manualDividend = 0.0
            }
            for (stockTransaction1 in sortedTransactionList) {
                if (stockTransaction1.transactionDate > tillDateEnd) break
                // First-in, first-out matching for a sale: it walks the sorted list from the start
                // up to the sale's date and uses up unmatched buy quantity. The walk stops early
                // at any transaction with quantity 0.0, or once the sale is fully matched.
                if (stockTransaction1.transactionTypeId == StockTransactionType.Sell) {
                    var realizedQuantity1 = stockTransaction1.quantity
                    var realizedCost1 = 0.0
                    for (stockTransaction2 in sortedTransactionList) {
                        if (stockTransaction2.transactionDate > stockTransaction1.transactionDate) {
                            break
                        }
                        if (stockTransaction2.quantity == 0.0) {
                            break
                        }
                        if (stockTransaction2.transactionTypeId == StockTransactionType.Buy && realizedQuantity1 > 0.0 && stockTransaction2.realizedQuantity < stockTransaction2.quantity) {
                            // rate converts buy-date shares into sale-date shares. When the buy's
                            // remaining shares, once converted, exceed what the sale still needs,
                            // only the needed part is taken, counted in buy-date shares. Example:
                            // 10 bought at 100, a 2:1 split, then a sale of 15 at 60. The rate is
                            // 2, and 20 exceeds 15, so quantity becomes 7.5 and splitQuantity 15.
                            val rate = stockQuoteSplitRate(portfolioStock.stockQuote, stockTransaction2.transactionDate, stockTransaction1.transactionDate)
                            var quantity = stockTransaction2.quantity - stockTransaction2.realizedQuantity
                            if (!(quantity * rate <= realizedQuantity1)) {
                                quantity = realizedQuantity1 / rate
                            }
                            val splitQuantity = rate * quantity
                            // Continuing the example: realizedQuantity1 drops to 0 and
                            // realizedCost1 gains 100 * 7.5 = 750. The buy's realizedQuantity
                            // becomes 7.5 and its realizedGain 60 * 15 - 7.5 * 100 = 150. The buy
                            // counts its own unconverted shares, while the sale counts converted
                            // ones.
                            realizedQuantity1 -= splitQuantity
                            realizedCost1 = realizedCost1 + (stockTransaction2.tradePrice * quantity)
                            stockTransaction2.realizedQuantity = stockTransaction2.realizedQuantity + quantity
                            stockTransaction2.realizedGain = stockTransaction2.realizedGain + (stockTransaction1.tradePrice * splitQuantity - quantity * stockTransaction2.tradePrice)
                            stockTransaction1.realizedQuantity = stockTransaction1.realizedQuantity + splitQuantity
                            // Adds the buy's commission times the fraction of the buy realized so
                            // far. The whole commission is added once realizedQuantity equals
                            // quantity exactly.
                            realizedCost1 += if (stockTransaction2.realizedQuantity == stockTransaction2.quantity) {
                                stockTransaction2.commission
                            } else {
                                stockTransaction2.commission * (stockTransaction2.realizedQuantity / stockTransaction2.quantity)
                            }
                        }
                        if (realizedQuantity1 <= 0.0) break
                    }
                    // A sale's result is its proceeds minus the matched buy cost and commission
                    // share, minus its own commission. In the example this is 15 * 60 - 750 = 150
                    // before commissions.
                    stockTransaction1.realizedCost = realizedCost1
                    stockTransaction1.realizedGain = (stockTransaction1.quantity * stockTransaction1.tradePrice) - realizedCost1 - stockTransaction1.commission
                } else if (stockTransaction1.transactionTypeId == StockTransactionType.SellShort) {
                    var realizedQuantity = stockTransaction1.quantity
                    var realizedCost = 0.0
                    var i = sortedTransactionList.indexOf(stockTransaction1) + 1
                    val size = portfolioStock.transactionList.size
                    while (i < size) {
                        val stockTransaction2 = portfolioStock.transactionList[i]
                        if (stockTransaction2.transactionDate > tillDateEnd) {
                            break
                        }
                        if (stockTransaction2.transactionTypeId == StockTransactionType.BuyToCover && realizedQuantity > 0.0 && stockTransaction2.realizedQuantity < stockTransaction2.quantity) {
                            val rate = stockQuoteSplitRate(portfolioStock.stockQuote, stockTransaction2.transactionDate, stockTransaction1.transactionDate)
                            var quantity = stockTransaction2.quantity - stockTransaction2.realizedQuantity
                            if (!(quantity * rate <= realizedQuantity)) {
                                quantity = realizedQuantity / rate
                            }
                            realizedQuantity -= quantity
                            realizedCost = realizedCost + (stockTransaction2.tradePrice * quantity)
                            stockTransaction2.realizedQuantity = stockTransaction2.realizedQuantity + quantity
                            // The cover's realizedGain is the converted quantity times the short
                            // price, less what the cover cost. Covering 10 shares at 40 for a
                            // short sold at 50, with no split between, adds 10 * 50 - 10 * 40 =
                            // 100.
                            stockTransaction2.realizedGain = stockTransaction2.realizedGain + (rate * quantity * stockTransaction1.tradePrice - stockTransaction2.tradePrice * quantity)
                            stockTransaction1.realizedQuantity = stockTransaction1.realizedQuantity + quantity
                            realizedCost += if (stockTransaction2.realizedQuantity == stockTransaction2.quantity) {
                                stockTransaction2.commission
                            } else {
                                stockTransaction2.commission * (stockTransaction2.realizedQuantity / stockTransaction2.quantity)
                            }
                        }
                        if (realizedQuantity <= 0.0) {
                            break
                        }
                        i++
                    }
                    // As with a sale, the short's realizedGain is its proceeds less the matched
                    // cover cost, the commission shares and its own commission.
                    stockTransaction1.realizedCost = realizedCost
                    stockTransaction1.realizedGain = (stockTransaction1.quantity * stockTransaction1.tradePrice) - realizedCost - stockTransaction1.commission
                }
                // Running position as of this transaction: the open buy and cover quantity up to
                // and including stockTransaction1, converted by splits between each buy's date and
                // this transaction's date. Cost uses the unconverted trade price plus the
                // unrealized part of each commission. Because it reads realizedQuantity, it
                // reflects only the matching that this outer loop has done so far.
                var currentQuantity = 0.0
                var currentCost = 0.0
                for (stockTransaction2 in sortedTransactionList) {
                    if (stockTransaction2.transactionTypeId == StockTransactionType.Buy || stockTransaction2.transactionTypeId == StockTransactionType.BuyToCover) {
                        var realizedCommission = 0.0
                        realizedCommission += if (stockTransaction2.realizedQuantity == stockTransaction2.quantity) {
                            stockTransaction2.commission
                        } else {
                            stockTransaction2.commission * (stockTransaction2.realizedQuantity / stockTransaction2.quantity)
                        }
                        val rate = stockQuoteSplitRate(portfolioStock.stockQuote, stockTransaction2.transactionDate, stockTransaction1.transactionDate)
                        currentQuantity = currentQuantity + (stockTransaction2.quantity - stockTransaction2.realizedQuantity) * rate
                        currentCost = currentCost + (stockTransaction2.quantity - stockTransaction2.realizedQuantity) * stockTransaction2.tradePrice + stockTransaction2.commission - realizedCommission
                    }
                    if (stockTransaction2 == stockTransaction1) {
                        break
                    }
                }
                // Current figures are stored only when the quantity is significant by
                // Util.isSignificantFloat; otherwise the transaction keeps its earlier current
                // values. Example: a single buy of 10 at 100 with commission 5 gives 10, 1005 and
                // 100.5.
                if (Util.isSignificantFloat(currentQuantity)) {
                    stockTransaction1.currentQuantity = currentQuantity
                    stockTransaction1.currentCost = currentCost
                    stockTransaction1.currentAveragePrice = currentCost / currentQuantity
                }
            }
            // recalculateDate is the start of the till day. Buys on or after it count toward
            // today's gain separately below.
            val recalculateDate = Util.dateDay(tillDateEnd)
            var realizedGain = 0.0
            var soldQuantity = 0.0
            var countOfTransaction = 0
            var totalRealizedCost = 0.0
            var totalCommission = 0.0
            var totalBuyQuantity = 0.0
            var totalOpenQuantity = 0.0
            var totalBuyCost = 0.0
            var gainTodayQuantity = 0.0
            var gainTodayCost = 0.0
            var countOfTransactionWin = 0
            // Totals over the sorted list up to tillDateEnd. rate converts each transaction's
            // shares into till-day shares. Every transaction counted raises countOfTransaction and
            // adds its realizedCost and commission.
            for (stockTransaction in portfolioStock.transactionList) {
                if (stockTransaction.transactionDate > tillDateEnd) {
                    break
                }
                val rate = stockQuoteSplitRate(portfolioStock.stockQuote, stockTransaction.transactionDate, tillDateEnd)
                totalRealizedCost = totalRealizedCost + stockTransaction.realizedCost
                totalCommission = totalCommission + stockTransaction.commission
                countOfTransaction++
                val inTodayChartDataRange = stockTransaction.transactionDate >= recalculateDate
                stockTransaction.symbol = portfolioStock.symbol
                if (stockTransaction.transactionTypeId == StockTransactionType.Buy || stockTransaction.transactionTypeId == StockTransactionType.BuyToCover) {
                    // totalOpenQuantity is the split-adjusted open quantity. totalBuyCost is the
                    // open quantity at the unadjusted trade price. Dividing them gives a cost per
                    // post-split share: 10 bought at 100 before a 2:1 split, with no sales, gives
                    // 1000 / 20 = 50.
                    totalBuyQuantity = totalBuyQuantity + stockTransaction.quantity * rate
                    totalOpenQuantity = totalOpenQuantity + (stockTransaction.quantity - stockTransaction.realizedQuantity) * rate
                    totalBuyCost = totalBuyCost + (stockTransaction.quantity - stockTransaction.realizedQuantity) * stockTransaction.tradePrice
                    // Open shares and cost bought on the till day are tracked separately, because
                    // they did not exist at the previous close.
                    if (inTodayChartDataRange) {
                        gainTodayQuantity = gainTodayQuantity + (stockTransaction.quantity - stockTransaction.realizedQuantity)
                        gainTodayCost = gainTodayCost + (stockTransaction.quantity - stockTransaction.realizedQuantity) * stockTransaction.tradePrice
                    }
                    // Only the unrealized share of the commission stays in the open cost; the
                    // realized share already went into the sales' realizedCost above.
                    var realizedCommission = 0.0
                    realizedCommission += if (stockTransaction.realizedQuantity == stockTransaction.quantity) {
                        stockTransaction.commission
                    } else {
                        stockTransaction.commission * (stockTransaction.realizedQuantity / stockTransaction.quantity)
                    }
                    totalBuyCost = totalBuyCost + (stockTransaction.commission - realizedCommission)
                    if (inTodayChartDataRange) {
                        gainTodayCost = gainTodayCost + (stockTransaction.commission - realizedCommission)
                    }
                    val rate1 = stockQuoteSplitRate(portfolioStock.stockQuote, stockTransaction.transactionDate, tillDateEnd)
                    // unrealizedQuantity stays in buy-date shares, and rate1 converts it for
                    // pricing. Example: 10 open shares bought at 100 before a 2:1 split, with the
                    // price at 60, give 10 * 2 * 60 - 10 * 100 = 200. A buy counts as a win when
                    // its realized plus unrealized gain is zero or more.
                    stockTransaction.unrealizedQuantity = (stockTransaction.quantity - stockTransaction.realizedQuantity)
                    stockTransaction.unrealizedGain = stockTransaction.unrealizedQuantity * rate1 * lastTradePrice - (stockTransaction.unrealizedQuantity * stockTransaction.tradePrice)
                    if (stockTransaction.realizedGain + stockTransaction.unrealizedGain >= 0.0) {
                        countOfTransactionWin++
                    }
                } else if (stockTransaction.transactionTypeId == StockTransactionType.Sell || stockTransaction.transactionTypeId == StockTransactionType.SellShort) {
                    // Sales and short sales subtract their converted quantity. Their realized
                    // gains are summed into realizedGain, and a gain of zero or more counts as a
                    // win.
                    soldQuantity = soldQuantity + (stockTransaction.quantity * rate)
                    realizedGain = realizedGain + stockTransaction.realizedGain
                    if (stockTransaction.realizedGain >= 0.0) {
                        countOfTransactionWin++
                    }
                }
            }
            // Position size in till-day shares: 10 bought and 4 sold gives 6. When more was sold
            // than bought, as with an open short, the quantity is negative and is handled further
            // down.
            portfolioStock.quantity = totalBuyQuantity - soldQuantity
            // When previousClose equals -DEFAULT_DOUBLE_VALUE and the price is positive, it is
            // derived first from change and then from changePercent, which wins when both are
            // usable. Example: price 110 and changePercent 10 give 110 / 1.1 = 100.
            if (previousClosePrice == -DEFAULT_DOUBLE_VALUE && lastTradePrice > 0) {
                if (change != -DEFAULT_DOUBLE_VALUE) {
                    previousClosePrice = lastTradePrice - change
                }
                if (changePercent != -DEFAULT_DOUBLE_VALUE) {
                    previousClosePrice = lastTradePrice / (1 + changePercent / 100)
                }
            }
            // With autoGbxToGbp on, a symbol ending in ".L" has its price and previous close
            // divided by 100. From here on, market value and the day gains use the divided prices.
            if (Setting.instance.autoGbxToGbp && portfolioStock.stockQuote.symbol.endsWith(".L")) {
                lastTradePrice = lastTradePrice / 100
                previousClosePrice = previousClosePrice / 100
            }
            // averageCost is the open cost per till-day share, or 0.0 when nothing is open; the
            // note above works out 1000 / 20 = 50.
            portfolioStock.averageCost = if (totalOpenQuantity == 0.0) 0.0 else totalBuyCost / totalOpenQuantity
            portfolioStock.cost = totalBuyCost
            portfolioStock.commission = totalCommission
            portfolioStock.countOfTransaction = countOfTransaction
            // Any counted transaction not marked as a win counts as a loss, including types other
            // than buys and sales.
            portfolioStock.countOfTransactionWin = countOfTransactionWin
            portfolioStock.countOfTransactionLoss = countOfTransaction - countOfTransactionWin
            val today = Util.now
            // quantity is in till-day shares. Splits between the till day and now convert it into
            // today's shares, which is what lastTradePrice prices. Example: 10 shares on a past
            // till day, a 2:1 split since and a price of 50 give 10 * 2 * 50 = 1000.
            val tillDateRate = stockQuoteSplitRate(portfolioStock.stockQuote, tillDateEnd, today)
            portfolioStock.marketValue = portfolioStock.quantity * tillDateRate * lastTradePrice
            portfolioStock.realizedGain = realizedGain
            portfolioStock.realizedCost = totalRealizedCost
            portfolioStock.gain = portfolioStock.marketValue - totalBuyCost
            // gainPercent is measured against the open position's cost at averageCost, and stays
            // 0.0 when the quantity is not significant.
            if (Util.isSignificantFloat(portfolioStock.quantity)) {
                portfolioStock.gainPercent = if ((portfolioStock.quantity * portfolioStock.averageCost) == 0.0) 0.0 else (portfolioStock.gain / (portfolioStock.quantity * portfolioStock.averageCost)) * 100
            }
            // When shares were bought on the till day, only the older shares are valued at the
            // previous close and the new ones at what they cost. Example: 10 held at a previous
            // close of 100, 5 bought at 104 today, and 15 now at 106. That gives 1590 - 1000 - 520
            // = 70, or 70 / 1520 * 100, about 4.6 percent.
            if (gainTodayQuantity > 0.0) {
                val quantityIncreasedPreviousClosePrice = ((portfolioStock.quantity - gainTodayQuantity) * previousClosePrice)
                portfolioStock.gainToday = portfolioStock.marketValue - quantityIncreasedPreviousClosePrice - gainTodayCost
                if (Util.isSignificantFloat(portfolioStock.quantity * previousClosePrice)) {
                    val gainTodayBase = quantityIncreasedPreviousClosePrice + gainTodayCost
                    portfolioStock.gainTodayPercent = if (gainTodayBase == 0.0) 0.0 else ((portfolioStock.gainToday / gainTodayBase) * 100)
                }
            } else {
                // Otherwise the whole position is compared with the previous close: 10 shares
                // going from 100 to 106 give 60, which is 6 percent.
                portfolioStock.gainToday = portfolioStock.marketValue - (portfolioStock.quantity * previousClosePrice)
                if (Util.isSignificantFloat(portfolioStock.quantity * previousClosePrice)) {
                    portfolioStock.gainTodayPercent = if ((portfolioStock.quantity * previousClosePrice) == 0.0) 0.0 else ((portfolioStock.gainToday / (portfolioStock.quantity * previousClosePrice)) * 100)
                }
            }
            // Example: realizedGain 150 on realizedCost 750 gives 20.
            if (portfolioStock.realizedCost > 0) {
                portfolioStock.realizedReturnRate = (portfolioStock.realizedGain / portfolioStock.realizedCost) * 100
            }
            // A negative quantity means an open short. The latest sales covering the short
            // quantity are priced, walking the indices from size - 1 toward 0, and that amount is
            // treated as the short's proceeds. Example: 10 shorted at 50, with the price now at
            // 40. This gives marketValue -400, realizePrice 500, gain 100, realizedGain 500 - 500
            // = 0, cost 400 and averageCost 40.
            if (portfolioStock.quantity < 0) {
                var realizeQuantity = -(portfolioStock.quantity)
                var realizePrice = 0.0
                for (i in (portfolioStock.transactionList.size - 1) toward 0) {
                    val transaction = portfolioStock.transactionList[i]
                    if (transaction.transactionTypeId == StockTransactionType.Sell || transaction.transactionTypeId == StockTransactionType.SellShort) {
                        if (transaction.quantity >= realizeQuantity) {
                            realizePrice = realizePrice + (realizeQuantity * transaction.tradePrice)
                            break
                        } else {
                            realizePrice = realizePrice + (transaction.quantity * transaction.tradePrice)
                            realizeQuantity = realizeQuantity - transaction.quantity
                        }
                    }
                }
                portfolioStock.gain = portfolioStock.marketValue + realizePrice
                portfolioStock.realizedGain = portfolioStock.realizedGain - realizePrice
                portfolioStock.cost = -portfolioStock.marketValue
                portfolioStock.averageCost = Math.abs(portfolioStock.cost / portfolioStock.quantity)
            }
            // statAllTime is always computed, with a null start date. The period stats are filled
            // only when calculateProfit is set and the holding is not isForCalculation; otherwise
            // they keep the empty stats created above.
            portfolioStock.statAllTime = PortfolioStat.deltaPortfolioStockStat(portfolioStock, null, portfolioStock.stockQuote.closeOfYearToDate)
            if (calculateProfit && !portfolioStock.isForCalculation) {
                // Periods are anchored on the day of the quote's last trade, or on the current
                // time when the quote has none. Each period uses the closing price stored on the
                // quote for it, and the one-day period uses previousClose.
                val periodAnchorDay = if (Util.isDateEmpty(portfolioStock.stockQuote.lastTradeTime)) Util.time() else Util.dateDay(portfolioStock.stockQuote.lastTradeTime)
                val ytd = Util.dateYear(periodAnchorDay)
                // The year-to-date baseline is one day before Util.dateYear(periodAnchorDay).
                portfolioStock.statYearToDate = PortfolioStat.deltaPortfolioStockStat(portfolioStock, Util.datetimeAddDay(ytd, -1), portfolioStock.stockQuote.closeOfYearToDate)
                portfolioStock.statYearTwo = PortfolioStat.deltaPortfolioStockStat(portfolioStock, Util.datetimeAddYear(periodAnchorDay, -2), portfolioStock.stockQuote.closeOfYearTwo)
                portfolioStock.statYearOne = PortfolioStat.deltaPortfolioStockStat(portfolioStock, Util.datetimeAddYear(periodAnchorDay, -1), portfolioStock.stockQuote.closeOfYearOne)
                portfolioStock.statMonthSix = PortfolioStat.deltaPortfolioStockStat(portfolioStock, Util.datetimeAddMonth(periodAnchorDay, -6), portfolioStock.stockQuote.closeOfMonthSix)
                portfolioStock.statMonthThree = PortfolioStat.deltaPortfolioStockStat(portfolioStock, Util.datetimeAddMonth(periodAnchorDay, -3), portfolioStock.stockQuote.closeOfMonthThree)
                portfolioStock.statMonthOne = PortfolioStat.deltaPortfolioStockStat(portfolioStock, Util.datetimeAddMonth(periodAnchorDay, -1), portfolioStock.stockQuote.closeOfMonthOne)
                portfolioStock.statWeekOne = PortfolioStat.deltaPortfolioStockStat(portfolioStock, Util.datetimeAddDay(periodAnchorDay, -7), portfolioStock.stockQuote.closeOfWeekOne)
                portfolioStock.statDayOne = PortfolioStat.deltaPortfolioStockStat(portfolioStock, Util.datetimeAddDay(periodAnchorDay, -1), portfolioStock.stockQuote.previousClose)
            }
            normalizePortfolioStockInsignificantValues(portfolioStock)
        }

        /**
         * Returns how a portfolio changed between two dates. It values copies of portfolio at
         * dateRangeFrom and at dateRangeTo, using the quote each chart series holds at each date,
         * and subtracts. With an empty dateRangeFrom, the from side is a blank Portfolio, so the
         * result holds the to-date figures. The input portfolio itself is never passed to
         * calculatePortfolio; the copies come from
         * Portfolio.fromDictionary(portfolio.toDictionary()).
         */
        fun calculatePortfolioProfit(portfolio: Portfolio, chartStockQuoteListList: List<List<StockQuote>>, dateRangeFrom: Date, dateRangeTo: Date): Portfolio {
            val returnValue = Portfolio()
            val stockQuoteListForDateFrom = stockQuoteListOfChartStockQuoteList(chartStockQuoteListList, dateRangeFrom)
            val stockQuoteListForDateTo = stockQuoteListOfChartStockQuoteList(chartStockQuoteListList, dateRangeTo)
            val portfolioFrom = if (Util.isDateEmpty(dateRangeFrom)) {
                Portfolio()
            } else {
                Portfolio.fromDictionary(portfolio.toDictionary())
            }
            if (!Util.isDateEmpty(dateRangeFrom)) {
                calculatePortfolio(portfolioFrom, stockQuoteListForDateFrom, dateRangeFrom, true)
            }
            val portfolioTo = Portfolio.fromDictionary(portfolio.toDictionary())
            calculatePortfolio(portfolioTo, stockQuoteListForDateTo, dateRangeTo, true)
            returnValue.name = portfolioTo.name
            returnValue.cost = portfolioTo.cost - portfolioFrom.cost
            returnValue.cash = portfolioTo.cash - portfolioFrom.cash
            returnValue.marketValue = portfolioTo.marketValue - portfolioFrom.marketValue
            returnValue.accountValue = portfolioTo.accountValue - portfolioFrom.accountValue
            returnValue.gain = portfolioTo.gain - portfolioFrom.gain
            // Percentages are subtracted like amounts, so these fields hold differences of
            // percentages.
            returnValue.gainPercent = portfolioTo.gainPercent - portfolioFrom.gainPercent
            returnValue.gainToday = portfolioTo.gainToday - portfolioFrom.gainToday
            returnValue.gainTodayPercent = portfolioTo.gainTodayPercent - portfolioFrom.gainTodayPercent
            returnValue.realizedGain = portfolioTo.realizedGain - portfolioFrom.realizedGain
            returnValue.realizedCost = portfolioTo.realizedCost - portfolioFrom.realizedCost
            returnValue.realizedReturnRate = portfolioTo.realizedReturnRate - portfolioFrom.realizedReturnRate
            returnValue.dividend = portfolioTo.dividend - portfolioFrom.dividend
            returnValue.commission = portfolioTo.commission - portfolioFrom.commission
            returnValue.countOfTransaction = portfolioTo.countOfTransaction - portfolioFrom.countOfTransaction
            // Every period stat of the result is built from the same two portfolios by
            // calculatePortfolioStat.
            returnValue.statAllTime = PortfolioStat.calculatePortfolioStat(portfolioTo, portfolioFrom)
            returnValue.statYearToDate = PortfolioStat.calculatePortfolioStat(portfolioTo, portfolioFrom)
            returnValue.statYearTwo = PortfolioStat.calculatePortfolioStat(portfolioTo, portfolioFrom)
            returnValue.statYearOne = PortfolioStat.calculatePortfolioStat(portfolioTo, portfolioFrom)
            returnValue.statMonthSix = PortfolioStat.calculatePortfolioStat(portfolioTo, portfolioFrom)
            returnValue.statMonthThree = PortfolioStat.calculatePortfolioStat(portfolioTo, portfolioFrom)
            returnValue.statMonthOne = PortfolioStat.calculatePortfolioStat(portfolioTo, portfolioFrom)
            returnValue.statWeekOne = PortfolioStat.calculatePortfolioStat(portfolioTo, portfolioFrom)
            returnValue.statDayOne = PortfolioStat.calculatePortfolioStat(portfolioTo, portfolioFrom)
            // The result shares the to-date holding list, and those holdings are changed in place
            // to hold deltas. A symbol missing on the from side keeps its to-date figures.
            returnValue.portfolioStockList = portfolioTo.portfolioStockList
            returnValue.portfolioStockList.forEach { portfolioStockTo ->
                val portfolioStockFrom = portfolioFrom.portfolioStockList.firstOrNull { portfolioStockTo.symbol == it.symbol }
                if (portfolioStockFrom != null) {
                    portfolioStockTo.cost = portfolioStockTo.cost - portfolioStockFrom.cost
                    portfolioStockTo.marketValue = portfolioStockTo.marketValue - portfolioStockFrom.marketValue
                    portfolioStockTo.gain = portfolioStockTo.gain - portfolioStockFrom.gain
                    portfolioStockTo.gainPercent = portfolioStockTo.gainPercent - portfolioStockFrom.gainPercent
                    portfolioStockTo.gainToday = portfolioStockTo.gainToday - portfolioStockFrom.gainToday
                    portfolioStockTo.gainTodayPercent = portfolioStockTo.gainTodayPercent - portfolioStockFrom.gainTodayPercent
                    portfolioStockTo.realizedGain = portfolioStockTo.realizedGain - portfolioStockFrom.realizedGain
                    portfolioStockTo.realizedCost = portfolioStockTo.realizedCost - portfolioStockFrom.realizedCost
                    portfolioStockTo.realizedReturnRate = portfolioStockTo.realizedReturnRate - portfolioStockFrom.realizedReturnRate
                    portfolioStockTo.dividend = portfolioStockTo.dividend - portfolioStockFrom.dividend
                    portfolioStockTo.commission = portfolioStockTo.commission - portfolioStockFrom.commission
                    portfolioStockTo.countOfTransaction = portfolioStockTo.countOfTransaction - portfolioStockFrom.countOfTransaction
                }
            }
            return returnValue
        }

        /**
         * Adds the portfolio's cash transactions to the current cash value without resetting it
         * and without a date cut-off, unlike calculatePortfolio. The result therefore includes
         * whatever cash held before the call.
         */
        fun calculatePortfolioCashOnly(portfolio: Portfolio) {
            portfolio.cashTransactionList.forEach { cashTransaction ->
                val cashTransactionAmount = currencyConvert(cashTransaction.amount, cashTransaction.currency, portfolio.currency)
                when (cashTransaction.transactionTypeId) {
                    CashTransactionType.Deposit -> {
                        portfolio.cash = portfolio.cash + cashTransactionAmount
                    }
                    CashTransactionType.Withdrawal -> {
                        portfolio.cash = portfolio.cash - cashTransactionAmount
                    }
                    CashTransactionType.Dividend -> {
                        portfolio.cash = portfolio.cash + cashTransactionAmount
                    }
                    CashTransactionType.InterestEarned -> {
                        portfolio.cash = portfolio.cash + cashTransactionAmount
                    }
                    CashTransactionType.InterestPaid -> {
                        portfolio.cash = portfolio.cash - cashTransactionAmount
                    }
                    CashTransactionType.OtherEarned -> {
                        portfolio.cash = portfolio.cash + cashTransactionAmount
                    }
                    CashTransactionType.OtherPaid -> {
                        portfolio.cash = portfolio.cash - cashTransactionAmount
                    }
                }
            }
        }

        /**
         * Values the portfolio with quotes built from its symbols by
         * StockUtil.symbolListToStockQuoteList. Each quote gets the current time as lastTradeTime,
         * so calculatePortfolio's cut-off counts every cash transaction dated up to now.
         */
        fun calculatePortfolioRealizedOnly(portfolio: Portfolio) {
            val stockQuoteList = portfolioStockQuoteList(portfolio)
            stockQuoteList.forEach { stockQuote ->
                stockQuote.lastTradeTime = Util.time()
            }
            calculatePortfolioInBackground(portfolio, stockQuoteList)
        }

        /**
         * Launches calculatePortfolio as a coroutine on the Main dispatcher, so this call returns
         * before the calculation runs. completionBlock, when given, runs on the same dispatcher
         * after the calculation.
         */
        fun calculatePortfolioInBackground(portfolio: Portfolio, stockQuoteList: List<StockQuote>, tillDate: Date? = null, completionBlock: (() -> Unit)? = null) {
            CoroutineScope(Dispatchers.Main).launch(Dispatchers.Main) {
                calculatePortfolio(portfolio, stockQuoteList, tillDate)
                completionBlock?.let { it() }
            }
        }

        /**
         * For each chart series, picks the quote that was current at date: a quote exactly at
         * date, or else the last one before it. A series for days 1, 2 and 4 gives day 2 for date
         * 3, day 4 for date 5 and nothing for date 0. Series are read in order and taken as
         * ascending by lastTradeTime. Empty series, and series that start after date, add nothing,
         * so the result can be shorter than the input.
         */
        fun stockQuoteListOfChartStockQuoteList(chartStockQuoteListList: List<List<StockQuote>>, date: Date): List<StockQuote> {
            val returnValue = ArrayList<StockQuote>()
            chartStockQuoteListList.forEach { chartStockQuoteList ->
                var checkStockQuote: StockQuote? = null
                var earliest = false
                for (stockQuote in chartStockQuoteList) {
                    if (stockQuote.lastTradeTime < date) {
                        checkStockQuote = stockQuote
                        continue
                    }
                    if (stockQuote.lastTradeTime == date) {
                        returnValue.add(stockQuote)
                    } else if (checkStockQuote != null) {
                        returnValue.add(checkStockQuote)
                    }
                    earliest = true
                    break
                }
                // earliest is set when the walk reached a quote at or after date. Without it,
                // every quote is before date, and the newest one, the last, is used.
                if (!earliest && chartStockQuoteList.isNotEmpty()) {
                    chartStockQuoteList.lastOrNull()?.let { returnValue.add(it) }
                }
            }
            return returnValue
        }

        /**
         * Builds one visual group per portfolio, in list order, each holding one item per holding.
         */
        fun portfolioListToVisualItemGroup(portfolioList: List<Portfolio>, portfolioVisualItemType: PortfolioVisualItemType): VisualItemGroup {
            val returnValue = VisualItemGroup()
            portfolioList.forEach { portfolio ->
                returnValue.visualItemGroupList.add(portfolioToVisualItemGroup(portfolio, portfolioVisualItemType))
            }
            return returnValue
        }

        fun portfolioToVisualItemGroup(portfolio: Portfolio, portfolioVisualItemType: PortfolioVisualItemType): VisualItemGroup {
            val visualItemGroup = VisualItemGroup()
            visualItemGroup.name = portfolio.name
            visualItemGroup.visualItemList = portfolioStockListToVisualItemList(portfolio.portfolioStockList, portfolioVisualItemType)
            // item keeps a reference to the portfolio itself.
            visualItemGroup.item = portfolio
            return visualItemGroup
        }

        fun portfolioStockListToVisualItemList(portfolioStockList: List<PortfolioStock>, portfolioVisualItemType: PortfolioVisualItemType): MutableList<VisualItem> {
            val returnValue = ArrayList<VisualItem>()
            portfolioStockList.forEach { portfolioStock ->
                returnValue.add(toVisualItem(portfolioStock, portfolioVisualItemType))
            }
            return returnValue
        }

        /**
         * Picks the shown value by type: market value, gain percent, day gain percent or all-time
         * profit percent. valueVisual is the absolute value, so losses are sized like gains, while
         * percentage keeps the sign. A MarketValue item shows the gain percent as its percentage.
         */
        fun toVisualItem(portfolioStock: PortfolioStock, portfolioVisualItemType: PortfolioVisualItemType): VisualItem {
            var returnValue = VisualItem()
            returnValue.text = portfolioStock.symbol
            var visualValue = 0.0
            when (portfolioVisualItemType) {
                PortfolioVisualItemType.MarketValue -> {
                    visualValue = portfolioStock.marketValue
                    returnValue.percentage = portfolioStock.gainPercent
                }
                PortfolioVisualItemType.Gain -> {
                    visualValue = portfolioStock.gainPercent
                    returnValue.percentage = portfolioStock.gainPercent
                }
                PortfolioVisualItemType.DayGain -> {
                    visualValue = portfolioStock.gainTodayPercent
                    returnValue.percentage = portfolioStock.gainTodayPercent
                }
                PortfolioVisualItemType.Profit -> {
                    visualValue = portfolioStock.statAllTime.profitPercent
                    returnValue.percentage = portfolioStock.statAllTime.profitPercent
                }
            }
            returnValue.valueVisual = Math.abs(visualValue)
            returnValue.item = portfolioStock
            return returnValue
        }

        /**
         * Returns the earliest date over all stock and cash transactions, or null when the
         * portfolio has none. Dates are compared as they are, empty ones included.
         */
        fun firstTransactionDate(portfolio: Portfolio): Date? {
            var returnValue: Date? = null
            portfolio.portfolioStockList.forEach { portfolioStock ->
                for (stockTransaction in portfolioStock.transactionList) {
                    if (returnValue == null || returnValue!! > stockTransaction.transactionDate) {
                        returnValue = stockTransaction.transactionDate
                    }
                }
            }

            for (cashTransaction in portfolio.cashTransactionList) {
                if (returnValue == null || returnValue!! > cashTransaction.transactionDate) {
                    returnValue = cashTransaction.transactionDate
                }
            }
            return returnValue
        }

        /**
         * Builds per-period changes in one field, summed over all holdings. Day points cover 158
         * days ending today, month points 36 months ending this month, and year points 20 years
         * ending this year. Any other dateType gives no points, and an empty fieldName returns an
         * empty list.
         */
        fun portfolioRealizedPerformanceChartItemList(portfolio: Portfolio, fieldName: String, dateType: DateType): List<ChartItem> {
            var returnValue = ArrayList<ChartItem>()
            if (fieldName.isNotEmpty()) {
                var dateCompare = Util.now
                var chartItemCount = 0
                if (dateType == DateType.Day) {
                    dateCompare = Util.dateToday()
                    chartItemCount = 158
                } else if (dateType == DateType.Month) {
                    dateCompare = Util.dateMonth(Util.time())
                    chartItemCount = 36
                } else if (dateType == DateType.Year) {
                    dateCompare = Util.dateYear(Util.time())
                    chartItemCount = 20
                }
                var lastValue = 0.0
                // Index 0 lies chartItemCount - 1 periods back, and the last index is dateCompare
                // itself. Month and year points are valued at the last day of their period.
                for (index in 0 until chartItemCount) {
                    val date = Util.dateAdd(dateCompare, -(chartItemCount - index) + 1, dateType)
                    val dateEnd = if (dateType == DateType.Month) {
                        Util.dateMonthLastDay(date)
                    } else if (dateType == DateType.Year) {
                        Util.dateYearLastDay(date)
                    } else {
                        date
                    }
                    var sum = 0.0
                    // The stock is rebuilt from its dictionary, with its quote as in the dividend
                    // and split copies below, and recalculated at the period end, so the field read
                    // is the running total at that date.
                    portfolio.portfolioStockList.forEach { portfolioStock ->
                        val portfolioStockTemp = PortfolioStock.fromDictionary(portfolioStock.toDictionary())
                        portfolioStockTemp.stockQuote = portfolioStock.stockQuote
                        calculatePortfolioStock(portfolioStockTemp, dateEnd)
                        // The field is read by name through Util.instanceFieldDouble on the
                        // recalculated copy.
                        val fieldValue = Util.instanceFieldDouble(portfolioStockTemp, fieldName)
                        sum = sum + fieldValue
                    }
                    // Each point holds the change since the last kept point. Weekend days whose
                    // change is exactly 0.0 are skipped. Example: sums of 100, 100 and 130, with
                    // the middle one on a weekend, give items 100 and 30.
                    val change = sum - lastValue
                    if (!(dateType == DateType.Day && Util.isInWeekend(date) && change == 0.0)) {
                        val chartItem = ChartItem()
                        chartItem.value = change
                        chartItem.date = date
                        returnValue.add(chartItem)
                        lastValue = sum
                    }
                }
            }
            // The first item is measured from 0.0 rather than from a previous period, so it holds
            // the whole running total and is dropped; the example above returns only 30.
            if (returnValue.isNotEmpty()) returnValue.removeAt(0)
            return returnValue
        }

        /**
         * Fills gaps in freshly loaded quotes from the quotes already attached to holdings. An
         * empty dividend list takes the held quote's list, and an empty split list does the same
         * only when portfolioCalculateSplit is on. For a symbol held in several portfolios, the
         * quote seen last wins. The lists are assigned by reference.
         */
        fun applyDividendSplitToStockQuoteList(stockQuoteList: List<StockQuote>, portfolioList: List<Portfolio>) {
            val symbolStockQuoteDictionary = LinkedHashMap<String, StockQuote>()
            portfolioList.forEach portfolioListForeach@{ portfolio ->
                portfolio.portfolioStockList.forEach portfolioStockListForeach@{ portfolioStock ->
                    if (portfolioStock.stockQuote.symbol.isNotEmpty()) {
                        symbolStockQuoteDictionary[portfolioStock.stockQuote.symbol] = portfolioStock.stockQuote
                    }
                }
            }
            stockQuoteList.forEach stockQuoteListForeach@{ stockQuote ->
                val stockQuoteExist = symbolStockQuoteDictionary[stockQuote.symbol]
                if (stockQuoteExist != null) {
                    if (stockQuote.dividendList.isEmpty() && stockQuoteExist.dividendList.isNotEmpty()) {
                        stockQuote.dividendList = stockQuoteExist.dividendList
                    }
                    if (Setting.instance.portfolioCalculateSplit && stockQuote.splitList.isEmpty() && stockQuoteExist.splitList.isNotEmpty()) {
                        stockQuote.splitList = stockQuoteExist.splitList
                    }
                }
            }
        }

        /**
         * Wraps the single portfolio in a list and delegates.
         */
        fun loadPortfolioStockQuote(portfolio: Portfolio, completionBlock: (List<StockQuote>) -> Unit) {
            loadPortfolioListStockQuote(ArrayList(arrayListOf(portfolio)), completionBlock)
        }

        /**
         * Builds one quote per distinct symbol, unfilled-order symbols included, and loads them
         * through StockSnapshotUtil.loadStockQuoteListOnce. In the callback, each loaded quote is
         * attached to every holding with that symbol across all portfolios, and then
         * completionBlock receives the quote list. Holdings without a match keep their old quote.
         */
        fun loadPortfolioListStockQuote(portfolioList: List<Portfolio>, completionBlock: (List<StockQuote>) -> Unit) {
            val stockQuoteList = portfolioListStockQuoteList(portfolioList)
            StockSnapshotUtil.loadStockQuoteListOnce(stockQuoteList) {
                portfolioList.forEach portfolioListForEach@{ portfolio ->
                    portfolio.portfolioStockList.forEach portfolioStockListForEach@{ portfolioStock ->
                        val loadedStockQuote = stockQuoteList.firstOrNull{ portfolioStock.symbol == it.symbol }
                        if (loadedStockQuote != null) {
                            portfolioStock.stockQuote = loadedStockQuote
                        }
                    }
                }
                completionBlock(stockQuoteList)
            }
        }

        fun loadPortfolioStockQuoteAndChartStockQuote(portfolio: Portfolio, chartRange: StockChartRangeType, completionBlock: (List<List<StockQuote>>) -> Unit) {
            loadPortfolioListStockQuoteAndChartStockQuote(arrayListOf(portfolio), chartRange, completionBlock)
        }

        /**
         * After the quotes load, requests a chart series for each symbol and collects the series
         * as they arrive, so their order follows arrival rather than the symbols. completionBlock
         * fires when the number of series equals the number of symbols. With no symbols, no chart
         * request is made and it is not called.
         */
        fun loadPortfolioListStockQuoteAndChartStockQuote(portfolioList: List<Portfolio>, chartRange: StockChartRangeType, completionBlock: (List<List<StockQuote>>) -> Unit) {
            val chartStockQuoteListList = ArrayList<List<StockQuote>>()
            loadPortfolioListStockQuote(portfolioList) { _ ->
                portfolioListStockQuoteList(portfolioList).forEach { stockQuote ->
                    StockChartDataUtil.loadStockChartStockQuoteList(stockQuote, chartRange) { stockQuoteList ->
                        chartStockQuoteListList.add(stockQuoteList)
                        if (chartStockQuoteListList.size == portfolioListStockQuoteList(portfolioList).size) {
                            completionBlock(chartStockQuoteListList)
                        }
                    }
                }
            }
        }

        /**
         * True when any holding has a transaction with positive quantity.
         */
        fun hasPortfolioStock(portfolio: Portfolio): Boolean {
            portfolio.portfolioStockList.forEach { portfolioStock ->
                if (hasPortfolioStockTransaction(portfolioStock)) {
                    return true
                }
            }
            return false
        }

        /**
         * A transaction with quantity 0.0 or less does not count.
         */
        fun hasPortfolioStockTransaction(portfolioStock: PortfolioStock): Boolean {
            portfolioStock.transactionList.forEach { stockTransaction ->
                if (stockTransaction.quantity > 0.0) {
                    return true
                }
            }
            return false
        }

        /**
         * Returns every stock transaction from all holdings whose date equals date exactly; empty
         * dates never match. The comparison is on the full Date value, not on the calendar day.
         */
        fun stockTransactionList(portfolio: Portfolio, date: Date): List<StockTransaction> {
            val returnValue = ArrayList<StockTransaction>()
            portfolio.portfolioStockList.forEach portfolioStockListForEach@{ portfolioStock ->
                portfolioStock.transactionList.forEach transactionForEach@{ stockTransaction ->
                    if (Util.isDateEmpty(stockTransaction.transactionDate) || stockTransaction.transactionDate != date) {
                        return@transactionForEach
                    }
                    returnValue.add(stockTransaction)
                }
            }
            return returnValue
        }

        /**
         * Same exact-date match as stockTransactionList, applied to cash transactions.
         */
        fun cashTransactionList(portfolio: Portfolio, date: Date): List<CashTransaction> {
            val returnValue = ArrayList<CashTransaction>()
            portfolio.cashTransactionList.forEach cashTransactionListForEach@{ cashTransaction ->
                if (Util.isDateEmpty(cashTransaction.transactionDate) || cashTransaction.transactionDate != date) {
                    return@cashTransactionListForEach
                }
                returnValue.add(cashTransaction)
            }
            return returnValue
        }

        /**
         * A holding named oldSymbol is renamed along with all its transactions. Separately, any
         * transaction in any holding whose own symbol is oldSymbol is renamed, so a transaction
         * carrying the old symbol under another holding changes too.
         */
        fun replacePortfolioStockSymbol(portfolio: Portfolio, oldSymbol: String, newSymbol: String) {
            portfolio.portfolioStockList.forEach portfolioStockListForEach@{ portfolioStock ->
                if (oldSymbol == portfolioStock.symbol) {
                    portfolioStock.symbol = newSymbol
                    portfolioStock.transactionList.forEach transactionForEach@{ stockTransaction ->
                        stockTransaction.symbol = newSymbol
                    }
                }
                portfolioStock.transactionList.forEach transactionForEach@{ stockTransaction ->
                    if (oldSymbol == stockTransaction.symbol) {
                        stockTransaction.symbol = newSymbol
                    }
                }
            }
        }

        fun replacePortfolioListStockSymbol(portfolioList: List<Portfolio>, oldSymbol: String, newSymbol: String) {
            portfolioList.forEach { portfolio ->
                replacePortfolioStockSymbol(portfolio, oldSymbol, newSymbol)
            }
        }

        /**
         * Applies the rename across Portfolio.instanceAll.
         */
        fun replaceAllPortfolioStockSymbol(oldSymbol: String, newSymbol: String) {
            replacePortfolioListStockSymbol(Portfolio.instanceAll, oldSymbol, newSymbol)
        }

        fun symbolListText(portfolioList: List<Portfolio>): String {
            return StockUtil.symbolListText(portfolioListSymbolList(portfolioList))
        }

        fun portfolioStockQuoteList(portfolio: Portfolio): List<StockQuote> {
            val symbolList = portfolioListSymbolList(ArrayList(arrayListOf(portfolio)))
            return StockUtil.symbolListToStockQuoteList(symbolList)
        }

        fun portfolioListStockQuoteList(portfolioList: List<Portfolio>): List<StockQuote> {
            val symbolList = portfolioListSymbolList(portfolioList)
            return StockUtil.symbolListToStockQuoteList(symbolList)
        }

        /**
         * Joins each portfolio's symbol list and removes repeats, keeping the first position of
         * each symbol.
         */
        fun portfolioListSymbolList(portfolioList: List<Portfolio>): List<String> {
            val returnValue = ArrayList<String>()
            val symbolList = ArrayList<String>()
            portfolioList.forEach { portfolio ->
                symbolList.addAll(portfolioSymbolList(portfolio))
            }
            symbolList.forEach(symbolListForEach@{ symbol ->
                if (returnValue.contains(symbol)) return@symbolListForEach
                returnValue.add(symbol)
            })
            return returnValue
        }

        /**
         * Quotes only for the symbols listed by portfolioOpenSymbolList.
         */
        fun portfolioOpenStockQuoteList(portfolio: Portfolio): List<StockQuote> {
            return StockUtil.symbolListToStockQuoteList(portfolioOpenSymbolList(portfolio))
        }

        /**
         * The six fields whose per-symbol value portfolioStockSymbolValueDictionary computes as
         * summed gain over summed cost, instead of summing stored percentages.
         */
        fun isPercentageField(field: String): Boolean {
            return field == "gainPercent" || field == "gainTodayPercent" || field == "realizedReturnRate" || field == "profitPercent" || field == "profitPercentYearToDate" || field == "profitPercentYearOne"
        }

        /**
         * Maps each analysis key to its label in key order; keys without a label are left out.
         */
        fun buildPortfolioStockAnalysisFieldNameList(): List<String> {
            val returnValue = mutableListOf<String>()
            portfolioStockAnalysisFieldList.forEach { field ->
                val fieldName = portfolioStockAnalysisFieldNameMapping[field]
                if (fieldName == null) return@forEach
                returnValue.add(fieldName)
            }
            return returnValue
        }

        /**
         * Symbols of the holdings, then of the unfilled orders, skipping empty symbols and
         * repeats; the first occurrence sets the order.
         */
        fun portfolioSymbolList(portfolio: Portfolio): List<String> {
            val returnValue = ArrayList<String>()
            portfolio.portfolioStockList.forEach portfolioStockListForEach@{ portfolioStock ->
                val symbol = portfolioStock.symbol
                if (symbol.isEmpty()) return@portfolioStockListForEach
                if (returnValue.contains(symbol)) return@portfolioStockListForEach
                returnValue.add(symbol)
            }
            portfolio.unfilledStockOrderList.forEach { stockOrder ->
                val symbol = stockOrder.symbol
                if (symbol.isEmpty()) return@forEach
                if (returnValue.contains(symbol)) return@forEach
                returnValue.add(symbol)
            }
            return returnValue
        }

        /**
         * Only holdings with a positive stored quantity count, so the result depends on an earlier
         * calculation. Shorts and closed positions are left out.
         */
        fun portfolioOpenSymbolList(portfolio: Portfolio): List<String> {
            val returnValue = ArrayList<String>()
            portfolio.portfolioStockList.forEach portfolioStockListForEach@{ portfolioStock ->
                if (portfolioStock.quantity <= 0) return@portfolioStockListForEach
                val symbol = portfolioStock.symbol
                if (symbol.isEmpty()) return@portfolioStockListForEach
                if (returnValue.contains(symbol)) return@portfolioStockListForEach
                returnValue.add(symbol)
            }
            return returnValue
        }

        fun isOpenPositionOnlyField(fieldName: String): Boolean {
            return (openPositionFieldList.indexOf(fieldName) != -1)
        }

        fun isIgnoreEmptyField(fieldName: String): Boolean {
            return (ignoreEmptyFieldList.indexOf(fieldName) != -1)
        }

        /**
         * Returns one item per symbol with its value for fieldName, highest first. For
         * open-position-only fields, a symbol whose summed quantity is exactly 0.0 is skipped. For
         * ignore-empty fields, a zero value is skipped. Each item's type comes from
         * filedTypeMapping.
         */
        fun portfolioStockSymbolValueSortedList(portfolio: Portfolio, fieldName: String): List<KeyDoubleTypeItem> {
            val returnValue = ArrayList<KeyDoubleTypeItem>()
            var portfolioStockSymbolValueDictionaryForPosition: MutableMap<String, Double>? = null
            if (isOpenPositionOnlyField(fieldName)) {
                portfolioStockSymbolValueDictionaryForPosition = portfolioStockSymbolValueDictionary(portfolio, "quantity")
            }
            portfolioStockSymbolValueDictionary(portfolio, fieldName).forEach { (symbol, value) ->
                val shouldIgnore =
                    (portfolioStockSymbolValueDictionaryForPosition != null && Util.dictionaryDouble(
                        portfolioStockSymbolValueDictionaryForPosition,
                        symbol
                    ) == 0.0) ||
                            (isIgnoreEmptyField(fieldName) && value == 0.0)
                if (shouldIgnore) return@forEach
                val keyDoubleTypeItem = KeyDoubleTypeItem()
                keyDoubleTypeItem.key = symbol
                keyDoubleTypeItem.value = value
                keyDoubleTypeItem.valueType = filedTypeMapping[fieldName] ?: DoubleValueType.ValueFloat
                returnValue.add(keyDoubleTypeItem)
            }
            returnValue.sortByDescending { it.value }
            return returnValue
        }

        /**
         * Groups holdings by symbol and reduces each group to one value. Plain fields are summed
         * by reflection, while percentage fields sum their gain and cost parts first. Example: two
         * lots of one symbol with gains of 50 and 30 on costs of 500 and 300 give 80 / 800 * 100 =
         * 10, not an average of the two percentages. A zero cost sum gives 0.0, and an empty
         * fieldName returns an empty map.
         */
        fun portfolioStockSymbolValueDictionary(portfolio: Portfolio, fieldName: String): MutableMap<String, Double> {
            val returnValue = LinkedHashMap<String, Double>()
            if (fieldName.isNotEmpty()) {
                @Suppress("UNCHECKED_CAST")
                val portfolioStockListGroup = Util.groupItemListByField(portfolio.portfolioStockList as MutableList<Any>, "symbol") as? MutableMap<Any, List<Any>>
                portfolioStockListGroup?.forEach { (groupKey, stockList) ->
                    val key = groupKey as String
                    var sum = 0.0
                    var percentageGain = 0.0
                    var percentageCost = 0.0
                    stockList.forEach { item ->
                        val portfolioStock = item as PortfolioStock
                        if (isPercentageField(fieldName)) {
                            when (fieldName) {
                                "profitPercentYearOne" -> {
                                    percentageGain = percentageGain + portfolioStock.statYearOne.profit
                                    percentageCost = percentageCost + portfolioStock.statYearOne.profitCost
                                }
                                "profitPercent" -> {
                                    percentageGain = percentageGain + portfolioStock.statAllTime.profit
                                    percentageCost = percentageCost + portfolioStock.statAllTime.profitCost
                                }
                                "gainTodayPercent" -> {
                                    percentageGain = percentageGain + portfolioStock.gainToday
                                    percentageCost = percentageCost + (portfolioStock.marketValue - portfolioStock.gainToday)
                                }
                                "realizedReturnRate" -> {
                                    percentageGain = percentageGain + portfolioStock.realizedGain
                                    percentageCost = percentageCost + portfolioStock.realizedCost
                                }
                                "gainPercent" -> {
                                    percentageGain = percentageGain + portfolioStock.gain
                                    percentageCost = percentageCost + portfolioStock.cost
                                }
                                "profitPercentYearToDate" -> {
                                    percentageGain = percentageGain + portfolioStock.statYearToDate.profit
                                    percentageCost = percentageCost + portfolioStock.statYearToDate.profitCost
                                }
                            }
                        } else {
                            sum = sum + Util.instanceFieldDouble(portfolioStock, fieldName)
                        }
                    }
                    val value = if(isPercentageField(fieldName)) {
                        if(percentageCost != 0.0) (percentageGain / percentageCost) * 100 else 0.0
                    } else sum
                    if(isPercentageField(fieldName)) {
                        returnValue[key] = value
                    } else {
                        // Summed values pass through currencyConvert with the portfolio currency
                        // on both sides; percentages do not.
                        returnValue[key] = currencyConvert(value, portfolio.currency, portfolio.currency)
                    }
                }
            }
            return returnValue
        }

        /**
         * True when any holding's stored quantity is negative, which happens when more was sold
         * than bought. It reads the stored quantity, so the holdings must already have been
         * calculated.
         */
        fun hasIncompleteTransactionInPortfolio(portfolio: Portfolio): Boolean {
            portfolio.portfolioStockList.forEach { portfolioStock ->
                if (portfolioStock.quantity < 0) {
                    return true
                }
            }
            return false
        }

        fun hasOpenPositionInPortfolio(portfolio: Portfolio): Boolean {
            portfolio.portfolioStockList.forEach { portfolioStock ->
                if (hasOpenPositionInPortfolioStock(portfolioStock)) {
                    return true
                }
            }
            return false
        }

        /**
         * Compares the raw totals of buys plus covers with those of sales plus shorts, without
         * split rates or dates. Any difference in either direction counts as open. Example: bought
         * 10 and sold 10 gives false.
         */
        fun hasOpenPositionInPortfolioStock(portfolioStock: PortfolioStock): Boolean {
            var buyQuantity = 0.0
            var sellQuantity = 0.0
            portfolioStock.transactionList.forEach transactionForEach@{ stockTransaction ->
                when (stockTransaction.transactionTypeId) {
                    StockTransactionType.Buy, StockTransactionType.BuyToCover -> {
                        buyQuantity += stockTransaction.quantity
                    }
                    StockTransactionType.Sell, StockTransactionType.SellShort -> {
                        sellQuantity += stockTransaction.quantity
                    }
                }
            }
            return buyQuantity != sellQuantity
        }

        /**
         * Checks across Portfolio.instanceAll.
         */
        fun hasStockQuoteOpenPosition(stockQuote: StockQuote): Boolean {
            return hasStockQuoteOpenPosition(Portfolio.instanceAll, stockQuote)
        }

        /**
         * Merges the symbol's transactions from all portfolios into one holding before testing. A
         * position opened in one portfolio and closed in another therefore counts as closed.
         */
        fun hasStockQuoteOpenPosition(portfolioList: List<Portfolio>, stockQuote: StockQuote): Boolean {
            val portfolioStock = stockQuotePortfolioStock(portfolioList, stockQuote)
            return if(portfolioStock == null) false else hasOpenPositionInPortfolioStock(portfolioStock)
        }

        /**
         * Returns a new portfolio named after the symbol that holds only the first holding with
         * that symbol, which is the same object and not a copy.
         */
        fun symbolPortfolio(portfolio: Portfolio, symbol: String): Portfolio {
            val returnValue = Portfolio()
            returnValue.name = symbol
            for (portfolioStock in portfolio.portfolioStockList) {
                if (portfolioStock.symbol == symbol) {
                    returnValue.portfolioStockList.add(portfolioStock)
                    break
                }
            }
            return returnValue
        }

        /**
         * Searches across Portfolio.instanceAll, and returns a new empty PortfolioStock when no
         * portfolio holds the symbol.
         */
        fun stockQuotePortfolioStock(stockQuote: StockQuote): PortfolioStock {
            return stockQuotePortfolioStock(Portfolio.instanceAll, stockQuote) ?: PortfolioStock()
        }

        /**
         * Returns the first holding in this portfolio with the quote's symbol, or a new empty
         * PortfolioStock.
         */
        fun stockQuotePortfolioStock(stockQuote: StockQuote, portfolio: Portfolio): PortfolioStock {
            portfolio.portfolioStockList.forEach portfolioStockListForEach@{ portfolioStock ->
                if (portfolioStock.symbol == stockQuote.symbol) {
                    return portfolioStock
                }
            }
            return PortfolioStock()
        }

        fun stockQuotePortfolioList(stockQuote: StockQuote): List<Portfolio> {
            return stockQuotePortfolioList(Portfolio.instanceAll, stockQuote)
        }

        /**
         * Each portfolio holding the symbol is added once, in list order; the labelled return
         * moves on to the next portfolio after the first match.
         */
        fun stockQuotePortfolioList(portfolioList: List<Portfolio>, stockQuote: StockQuote): List<Portfolio> {
            val returnValue = ArrayList<Portfolio>()
            portfolioList.forEach portfolioListForEach@{ portfolio ->
                portfolio.portfolioStockList.forEach portfolioStockListForEach@{ portfolioStock ->
                    if (portfolioStock.symbol == stockQuote.symbol) {
                        returnValue.add(portfolio)
                        return@portfolioListForEach
                    }
                }
            }
            return returnValue
        }

        /**
         * Builds a new holding carrying this quote and symbol. Its transaction list gathers the
         * transactions of every holding with that symbol across all portfolios, as the same
         * objects. Returns null when nothing matches. The merged list is not sorted, and no
         * figures are calculated here.
         */
        fun stockQuotePortfolioStock(portfolioList: List<Portfolio>, stockQuote: StockQuote): PortfolioStock? {
            var returnValue: PortfolioStock? = null
            portfolioList.forEach portfolioListForEach@{ portfolio ->
                portfolio.portfolioStockList.forEach portfolioStockListForEach@{ portfolioStock ->
                    if (portfolioStock.symbol == stockQuote.symbol) {
                        if (returnValue == null) {
                            returnValue = PortfolioStock()
                            returnValue!!.stockQuote = stockQuote
                            returnValue!!.symbol = portfolioStock.symbol
                            returnValue!!.transactionList = ArrayList<StockTransaction>()
                        }
                        returnValue!!.transactionList.addAll(portfolioStock.transactionList)
                    }
                }
            }
            return returnValue
        }

        /**
         * Uses whatever cachedVirtualTradingPortfolio() returns at this moment, or an empty
         * portfolio when that is null.
         */
        fun hasStockQuoteOpenVirtualPosition(stockQuote: StockQuote): Boolean {
            val portfolio = cachedVirtualTradingPortfolio()
            return hasStockQuoteOpenPosition(arrayListOf(portfolio ?: Portfolio()), stockQuote)
        }

        /**
         * The cached portfolio is recalculated in place with only this quote, so only the holding
         * for this symbol is revalued and the totals cover that holding alone. That holding's
         * transactions are then merged into a new PortfolioStock.
         */
        fun stockQuoteVirtualPortfolioStock(stockQuote: StockQuote): PortfolioStock? {
            var portfolio = cachedVirtualTradingPortfolio()
            if (portfolio == null) {
                portfolio = Portfolio()
            } else {
                calculatePortfolio(portfolio, ArrayList(arrayListOf(stockQuote)))
            }
            return stockQuotePortfolioStock(ArrayList(arrayListOf(portfolio)), stockQuote)
        }

        /**
         * Starts a load whose callback replaces the cached field, then returns the field as it
         * stands at return time. The returned portfolio is the new one only if the callback has
         * already run by then.
         */
        fun cachedVirtualTradingPortfolio(): Portfolio? {
            loadVirtualTradingPortfolio { portfolio ->
                cachedVirtualTradingPortfolio = portfolio
            }
            return cachedVirtualTradingPortfolio
        }

        /**
         * Loads the signed-in user's virtual-trading account (user/tradingInfo) and hands it on
         * built as a portfolio; signed out it hands on null.
         */
        fun loadVirtualTradingPortfolio(completionBlock: (Portfolio?) -> Unit) {
            // When signed out, completionBlock receives null at once and no request is sent.
            if (!User.isLogedIn()) {
                completionBlock(null)
                return
            }
            // Request for the tradingInfo action of the user controller, keyed by the current
            // user's id.
            val request = mapOf(
                "controller" to "user",
                "action" to "tradingInfo",
                "params" to mapOf("userId" to User.currentUserId)
            )
            // The response's stockOrderList and stockFundList entries are turned into orders and
            // funds, and then into a portfolio by buildVirtualTradingPortfolio.
            HttpStock.apiDictionaryRequest(request) { response ->
                val stockOrderList = Util.dictionaryDictionaryList(response, "stockOrderList").map { StockOrder.fromDictionary(it) }
                val stockFundList = StockFund.fromDictionaryList(Util.dictionaryDictionaryList(response, "stockFundList"))
                completionBlock(buildVirtualTradingPortfolio(stockOrderList, stockFundList))
            }
        }

        /**
         * Filled orders become stock transactions, grouped by symbol into holdings in first-seen
         * symbol order. Other orders are kept as unfilled orders, and funds with a positive amount
         * become USD deposits dated when the fund was created. Orders with an empty symbol are
         * dropped.
         */
        fun buildVirtualTradingPortfolio(stockOrderList: List<StockOrder>, stockFundList: List<StockFund>): Portfolio {
            val returnValue = Portfolio()
            returnValue.name = Language.stockMenuVirtualTrading
            val symbolStockDictionary = LinkedHashMap<String, PortfolioStock>()
            stockOrderList.forEach stockOrderListForEach@{ stockOrder ->
                if (stockOrder.symbol.isEmpty()) return@stockOrderListForEach
                // This runs before the filled check, so unfilled orders also get a quote for their
                // own symbol.
                if(stockOrder.stockQuote.symbol.isEmpty()) {
                    stockOrder.stockQuote = StockQuote.create(stockOrder.symbol)
                }
                if (stockOrder.orderStatus == StockOrderStatus.Filled) {
                    var portfolioStockTemp = symbolStockDictionary[stockOrder.symbol]
                    if (portfolioStockTemp == null) {
                        portfolioStockTemp = PortfolioStock()
                        portfolioStockTemp.symbol = stockOrder.symbol
                        symbolStockDictionary[portfolioStockTemp.symbol] = portfolioStockTemp
                    }

                    val stockTransaction = StockTransaction()
                    // The transaction type is looked up by the order type's integer value, so the
                    // two enums must use the same number for each kind of trade.
                    stockTransaction.transactionTypeId = StockTransactionType.fromInt(stockOrder.orderType.value)
                    stockTransaction.quantity = stockOrder.quantity
                    stockTransaction.tradePrice = stockOrder.price
                    stockTransaction.transactionDate = stockOrder.transactionDate
                    stockTransaction.symbol = stockOrder.symbol
                    portfolioStockTemp.transactionList.add(stockTransaction)
                } else {
                    returnValue.unfilledStockOrderList.add(stockOrder)
                }
            }
            stockFundList.forEach { stockFund ->
                val amount = stockFund.amount
                // Funds of zero or less are skipped.
                if (amount <= 0) return@forEach
                val cashTransaction = CashTransaction()
                cashTransaction.amount = amount
                cashTransaction.currency = "USD"
                cashTransaction.transactionTypeId = CashTransactionType.Deposit
                cashTransaction.transactionDate = stockFund.created
                returnValue.cashTransactionList.add(cashTransaction)
            }
            symbolStockDictionary.forEach { (_, value) ->
                returnValue.portfolioStockList.add(value)
            }
            return returnValue
        }

        /**
         * Returns a new portfolio named RESERVED_NAME_ALL_PORTFOLIO that holds the summary of
         * portfolioList.
         */
        fun summaryPortfolio(portfolioList: List<Portfolio>): Portfolio {
            val returnValue = Portfolio()
            returnValue.name = RESERVED_NAME_ALL_PORTFOLIO
            updateSummaryPortfolio(returnValue, portfolioList)
            return returnValue
        }

        /**
         * Resets summaryPortfolio and sums into it every portfolio not marked excludeFromSummary.
         * Money is converted at the rate for one unit of each portfolio's currency into
         * portfolioSummaryCurrency. Holdings and cash transactions are appended to the summary's
         * new lists as the same objects. Percentages are then derived from the sums, falling back
         * to 0.0 when the base is not significant.
         */
        fun updateSummaryPortfolio(summaryPortfolio: Portfolio, portfolioList: List<Portfolio>) {
            summaryPortfolio.marketValue = 0.0
            summaryPortfolio.cost = 0.0
            summaryPortfolio.cash = 0.0
            summaryPortfolio.accountValue = 0.0
            summaryPortfolio.gainToday = 0.0
            summaryPortfolio.realizedGain = 0.0
            summaryPortfolio.realizedCost = 0.0
            summaryPortfolio.gain = 0.0
            summaryPortfolio.countOfTransaction = 0
            summaryPortfolio.dividend = 0.0
            summaryPortfolio.statAllTime = PortfolioStat.create()
            summaryPortfolio.statYearToDate = PortfolioStat.create()
            summaryPortfolio.statYearTwo = PortfolioStat.create()
            summaryPortfolio.statYearOne = PortfolioStat.create()
            summaryPortfolio.statMonthSix = PortfolioStat.create()
            summaryPortfolio.statMonthThree = PortfolioStat.create()
            summaryPortfolio.statMonthOne = PortfolioStat.create()
            summaryPortfolio.statWeekOne = PortfolioStat.create()
            summaryPortfolio.statDayOne = PortfolioStat.create()
            summaryPortfolio.portfolioStockList = ArrayList<PortfolioStock>()
            summaryPortfolio.cashTransactionList = ArrayList<CashTransaction>()
            summaryPortfolio.currency = Setting.instance.portfolioSummaryCurrency
            portfolioList.forEach portfolioListForeach@{ portfolio ->
                if (portfolio.excludeFromSummary) return@portfolioListForeach
                // Example: a portfolio worth 1000 in a currency that converts at 0.9 adds 900 to
                // marketValue.
                val rate = currencyConvert(1.0, portfolio.currency, summaryPortfolio.currency)
                summaryPortfolio.marketValue = (summaryPortfolio.marketValue) + (portfolio.marketValue * rate)
                summaryPortfolio.cost = (summaryPortfolio.cost) + (portfolio.cost * rate)
                summaryPortfolio.cash = (summaryPortfolio.cash) + (portfolio.cash * rate)
                summaryPortfolio.accountValue = (summaryPortfolio.accountValue) + (portfolio.accountValue * rate)
                summaryPortfolio.gainToday = (summaryPortfolio.gainToday) + (portfolio.gainToday * rate)
                summaryPortfolio.realizedGain = (summaryPortfolio.realizedGain) + (portfolio.realizedGain * rate)
                summaryPortfolio.realizedCost = (summaryPortfolio.realizedCost) + (portfolio.realizedCost * rate)
                summaryPortfolio.gain = (summaryPortfolio.gain) + (portfolio.gain * rate)
                summaryPortfolio.countOfTransaction = summaryPortfolio.countOfTransaction + portfolio.countOfTransaction
                summaryPortfolio.dividend = summaryPortfolio.dividend + (portfolio.dividend * rate)
                summaryPortfolio.portfolioStockList.addAll(portfolio.portfolioStockList)
                summaryPortfolio.cashTransactionList.addAll(portfolio.cashTransactionList)
                summaryPortfolio.statAllTime.mergeWithPortfolioStat(portfolio.statAllTime, rate)
                summaryPortfolio.statYearToDate.mergeWithPortfolioStat(portfolio.statYearToDate, rate)
                summaryPortfolio.statYearTwo.mergeWithPortfolioStat(portfolio.statYearTwo, rate)
                summaryPortfolio.statYearOne.mergeWithPortfolioStat(portfolio.statYearOne, rate)
                summaryPortfolio.statMonthSix.mergeWithPortfolioStat(portfolio.statMonthSix, rate)
                summaryPortfolio.statMonthThree.mergeWithPortfolioStat(portfolio.statMonthThree, rate)
                summaryPortfolio.statMonthOne.mergeWithPortfolioStat(portfolio.statMonthOne, rate)
                summaryPortfolio.statWeekOne.mergeWithPortfolioStat(portfolio.statWeekOne, rate)
                summaryPortfolio.statDayOne.mergeWithPortfolioStat(portfolio.statDayOne, rate)
            }

            if (Util.isSignificantFloat(summaryPortfolio.cost)) {
                summaryPortfolio.gainPercent = (summaryPortfolio.gain / summaryPortfolio.cost) * 100
            } else {
                summaryPortfolio.gainPercent = 0.0
            }
            if (Util.isSignificantFloat(summaryPortfolio.marketValue - summaryPortfolio.gainToday)) {
                summaryPortfolio.gainTodayPercent = (summaryPortfolio.gainToday / (summaryPortfolio.marketValue - summaryPortfolio.gainToday)) * 100
            } else {
                summaryPortfolio.gainTodayPercent = 0.0
            }
            if (Util.isSignificantFloat(summaryPortfolio.realizedCost)) {
                summaryPortfolio.realizedReturnRate = (summaryPortfolio.realizedGain / summaryPortfolio.realizedCost) * 100
            } else {
                summaryPortfolio.realizedReturnRate = 0.0
            }
        }

        /**
         * Returns one delta portfolio per period between dateFrom and dateTo. Each is
         * calculatePortfolioProfit from the end of the previous period to the end of this one,
         * with date set to the period start. It works on portfolio.clone() and on chart series
         * aligned by StockUtil.dateAlignStockQuoteListList.
         */
        fun buildPortfolioDeltaPortfolioList(portfolio: Portfolio, chartStockQuoteListList: List<List<StockQuote>>, dateType: DateType, dateFrom: Date, dateTo: Date): List<Portfolio> {
            var dateStart = dateFrom
            val returnValue = ArrayList<Portfolio>()
            val portfolioClone = portfolio.clone()
            val chartStockQuoteListListTemp = chartStockQuoteListList.toMutableList()
            val chartStockQuoteListListDateAligned = StockUtil.dateAlignStockQuoteListList(chartStockQuoteListListTemp)
            val dateList = ArrayList<Date>()
            // The last period starts from dateTo's day, or today when dateTo is empty, truncated
            // to the start of its day, quarter, month or year.
            var dateNow = if (Util.isDateEmpty(dateTo)) Util.dateToday() else Util.dateDay(dateTo)
            if (dateType == DateType.Day) {
                dateNow = Util.dateDay(dateNow)
            } else if (dateType == DateType.Quarter) {
                dateNow = Util.dateQuarter(dateNow)
            } else if (dateType == DateType.Month) {
                dateNow = Util.dateMonth(dateNow)
            } else if (dateType == DateType.Year) {
                dateNow = Util.dateYear(dateNow)
            }

            // Without dateFrom, the range reaches back 100 days, 12 quarters, 36 months or 12
            // years. A given dateFrom is truncated in the same way as dateNow.
            if (Util.isDateEmpty(dateStart)) {
                if (dateType == DateType.Day) {
                    dateStart = Util.datetimeAddDay(dateNow, -100)
                } else if (dateType == DateType.Quarter) {
                    dateStart = Util.datetimeAddQuarter(dateNow, -12)
                } else if (dateType == DateType.Month) {
                    dateStart = Util.datetimeAddMonth(dateNow, -36)
                } else if (dateType == DateType.Year) {
                    dateStart = Util.datetimeAddYear(dateNow, -12)
                }
            } else {
                if (dateType == DateType.Day) {
                    dateStart = Util.dateDay(dateStart)
                } else if (dateType == DateType.Quarter) {
                    dateStart = Util.dateQuarter(dateStart)
                } else if (dateType == DateType.Month) {
                    dateStart = Util.dateMonth(dateStart)
                } else if (dateType == DateType.Year) {
                    dateStart = Util.dateYear(dateStart)
                }
            }

            // dateList holds the start, every step strictly between, and dateNow last. Example by
            // month: a start in January and a now in April give January, February, March and
            // April. When dateStart is not before dateNow, only dateStart is listed.
            dateList.add(dateStart)
            if (dateStart < dateNow) {
                var date = dateStart
                while (date < dateNow) {
                    if (date > dateStart && date < dateNow) {
                        dateList.add(date)
                    }
                    if (dateType == DateType.Day) {
                        date = Util.datetimeAddDay(date, 1)
                    } else if (dateType == DateType.Quarter) {
                        date = Util.datetimeAddQuarter(date, 1)
                    } else if (dateType == DateType.Month) {
                        date = Util.datetimeAddMonth(date, 1)
                    } else if (dateType == DateType.Year) {
                        date = Util.datetimeAddYear(date, 1)
                    }
                }
                dateList.add(dateNow)
            }
            // Each period runs from the last minute of the previous period's last day to the last
            // minute of its own last day.
            dateList.forEach dateListForeach@{ date ->
                var dateRangeFrom = getDateEmpty()
                var dateRangeTo = date
                if (dateType == DateType.Day) {
                    dateRangeFrom = Util.dateDayLastMinute(Util.datetimeAddDay(date, -1))
                    dateRangeTo = Util.dateDayLastMinute(date)
                } else if (dateType == DateType.Month) {
                    dateRangeFrom = Util.dateDayLastMinute(Util.datePreviousMonthLastDay(date))
                    dateRangeTo = Util.dateDayLastMinute(Util.dateMonthLastDay(date))
                } else if (dateType == DateType.Quarter) {
                    dateRangeFrom = Util.dateDayLastMinute(Util.datePreviousQuarterLastDay(date))
                    dateRangeTo = Util.dateDayLastMinute(Util.dateQuarterLastDay(date))
                } else if (dateType == DateType.Year) {
                    dateRangeFrom = Util.dateDayLastMinute(Util.datePreviousYearLastDay(date))
                    dateRangeTo = Util.dateDayLastMinute(Util.dateYearLastDay(date))
                }
                val deltaPortfolio = calculatePortfolioProfit(portfolioClone, chartStockQuoteListListDateAligned, dateRangeFrom, dateRangeTo)
                deltaPortfolio.date = date
                returnValue.add(deltaPortfolio)
            }
            return returnValue
        }

        /**
         * Runs at the end of calculatePortfolioStock on the holding's main figures.
         */
        fun normalizePortfolioStockInsignificantValues(portfolioStock: PortfolioStock) {
            portfolioStock.quantity = Util.normalizedInsignificantValue(portfolioStock.quantity)
            portfolioStock.cost = Util.normalizedInsignificantValue(portfolioStock.cost)
            portfolioStock.averageCost = Util.normalizedInsignificantValue(portfolioStock.averageCost)
            portfolioStock.marketValue = Util.normalizedInsignificantValue(portfolioStock.marketValue)
            portfolioStock.realizedGain = Util.normalizedInsignificantValue(portfolioStock.realizedGain)
            portfolioStock.gain = Util.normalizedInsignificantValue(portfolioStock.gain)
            portfolioStock.gainPercent = Util.normalizedInsignificantValue(portfolioStock.gainPercent)
            portfolioStock.gainToday = Util.normalizedInsignificantValue(portfolioStock.gainToday)
            portfolioStock.gainTodayPercent = Util.normalizedInsignificantValue(portfolioStock.gainTodayPercent)
        }

        /**
         * Runs at the end of calculatePortfolio on its totals and percentages.
         */
        fun normalizePortfolioInsignificantValues(portfolio: Portfolio) {
            portfolio.cost = Util.normalizedInsignificantValue(portfolio.cost)
            portfolio.cash = Util.normalizedInsignificantValue(portfolio.cash)
            portfolio.marketValue = Util.normalizedInsignificantValue(portfolio.marketValue)
            portfolio.accountValue = Util.normalizedInsignificantValue(portfolio.accountValue)
            portfolio.realizedGain = Util.normalizedInsignificantValue(portfolio.realizedGain)
            portfolio.realizedCost = Util.normalizedInsignificantValue(portfolio.realizedCost)
            portfolio.gain = Util.normalizedInsignificantValue(portfolio.gain)
            portfolio.gainPercent = Util.normalizedInsignificantValue(portfolio.gainPercent)
            portfolio.gainToday = Util.normalizedInsignificantValue(portfolio.gainToday)
            portfolio.gainTodayPercent = Util.normalizedInsignificantValue(portfolio.gainTodayPercent)
        }

        /**
         * Works out the portfolio's quote-like figures for its latest trading day from its value
         * series (the first chart data of PortfolioExportUtil.buildPortfolioChartDataList): the
         * last value as lastTrade, the last value of an earlier day as previousClose, the day's
         * first, highest and lowest values, and the change. Placeholder values (days before the
         * first transaction) are skipped.
         */
        fun calculatePortfolioStockQuoteTradingSession(portfolio: Portfolio, stockQuote: StockQuote, chartDataList: List<ChartData>) {
            // With no chart data, or with only filtered-out values, the method returns and the
            // quote is left untouched.
            val itemList = chartDataList.firstOrNull()?.chartItemList?.filter { it.value != -DEFAULT_DOUBLE_VALUE } ?: return
            val lastItem = itemList.lastOrNull() ?: return
            val lastDay = Util.dateDay(lastItem.date)
            // dayItemList always contains at least lastItem, so first, maxOf and minOf always have
            // an element.
            val dayItemList = itemList.filter { Util.dateDay(it.date) == lastDay }
            val previousItem = itemList.lastOrNull { Util.dateDay(it.date) < lastDay }
            stockQuote.symbol = portfolio.name
            stockQuote.lastTrade = lastItem.value
            stockQuote.lastTradeTime = lastItem.date
            stockQuote.open = dayItemList.first().value
            stockQuote.dayHigh = dayItemList.maxOf { it.value }
            stockQuote.dayLow = dayItemList.minOf { it.value }
            // Without an earlier day, previousClose, change and changeInPercent keep their old
            // values. Example: a previous day ending at 1000 and a last value of 1050 give change
            // 50 and 5 percent.
            if (previousItem != null) {
                stockQuote.previousClose = previousItem.value
                stockQuote.change = lastItem.value - previousItem.value
                stockQuote.changeInPercent = if (previousItem.value == 0.0) 0.0 else stockQuote.change / previousItem.value * 100
            }
        }

        /**
         * Delegates to CurrencyUtil.currencyConvert; every currency conversion in this file goes
         * through here.
         */
        fun currencyConvert(amount: Double, sourceCurrencySymbol: String, targetCurrencySymbol: String): Double {
            return CurrencyUtil.currencyConvert(amount, sourceCurrencySymbol, targetCurrencySymbol)
        }

        /**
         * Multiplies the values of splits dated strictly between start and end, so a split on
         * either end date is not applied; splits of 2 and 3 in range give 6. The rate is 1.0 when
         * no split falls in range, when start is not before end, or when portfolioCalculateSplit
         * is off.
         */
        fun stockQuoteSplitRate(stockQuote: StockQuote, start: Date, end: Date): Double {
            var returnValue = 1.0
            if (Setting.instance.portfolioCalculateSplit) {
                stockQuote.splitList.forEach { stockSplit ->
                    if (stockSplit.date > start && stockSplit.date < end) {
                        returnValue = returnValue * stockSplit.getValue()
                    }
                }
            }
            return returnValue
        }

        /**
         * Starts a dividend and split load for each distinct symbol's quote, tracked by a
         * DispatchGroup: enter before each request and leave in its callback. Once notify fires,
         * the loaded quotes are applied to every portfolio and completionBlock runs.
         */
        fun loadPortfolioListDividendData(portfolioList: List<Portfolio>, completionBlock: () -> Unit) {
            val symbolStockQuoteDictionary = LinkedHashMap<String, StockQuote>()
            val stockQuoteList = portfolioListStockQuoteList(portfolioList)
            val dispatchGroup = DispatchGroup()
            stockQuoteList.forEach { stockQuote ->
                dispatchGroup.enter()
                StockUtil.loadStockDividendSplit(stockQuote) {
                    symbolStockQuoteDictionary[stockQuote.symbol] = stockQuote
                    dispatchGroup.leave()
                }
            }
            dispatchGroup.notify {
                portfolioList.forEach { portfolio ->
                    applyStockDividendData(portfolio, symbolStockQuoteDictionary)
                }
                completionBlock()
            }
        }

        /**
         * Single-portfolio form of loadPortfolioListDividendData.
         */
        fun loadPortfolioDividendData(portfolio: Portfolio, completionBlock: () -> Unit) {
            val symbolStockQuoteDictionary = LinkedHashMap<String, StockQuote>()
            val stockQuoteList = portfolioStockQuoteList(portfolio)
            val dispatchGroup = DispatchGroup()
            stockQuoteList.forEach { stockQuote ->
                dispatchGroup.enter()
                StockUtil.loadStockDividendSplit(stockQuote) {
                    symbolStockQuoteDictionary[stockQuote.symbol] = stockQuote
                    dispatchGroup.leave()
                }
            }
            dispatchGroup.notify {
                applyStockDividendData(portfolio, symbolStockQuoteDictionary)
                completionBlock()
            }
        }

        /**
         * Sorts each loaded quote's dividend and split lists by date in place and attaches them to
         * the matching holdings' quotes, using an empty list when the symbol was not loaded. It
         * then rebuilds each holding's dividend and split history and sets portfolio.dividend to
         * the converted total.
         */
        fun applyStockDividendData(portfolio: Portfolio, symbolStockQuoteDictionary: Map<String, StockQuote>) {
            val symbolDividendDictionary = LinkedHashMap<String, MutableList<StockDividend>>()
            symbolStockQuoteDictionary.forEach { (symbol, stockQuote) ->
                val stockDividendList = stockQuote.dividendList
                // Sorting here puts the dividend and split histories built from these lists in
                // date order.
                stockDividendList.sortBy { it.date }
                symbolDividendDictionary[symbol] = stockDividendList
            }
            val symbolSplitDictionary = LinkedHashMap<String, MutableList<StockSplit>>()
            symbolStockQuoteDictionary.forEach { (symbol, stockQuote) ->
                val stockSplitList = stockQuote.splitList
                stockSplitList.sortBy { it.date }
                symbolSplitDictionary[symbol] = stockSplitList
            }
            portfolio.portfolioStockList.forEach { portfolioStock ->
                if (portfolioStock.stockQuote.symbol.isEmpty()) { portfolioStock.stockQuote.symbol = portfolioStock.symbol }
                portfolioStock.stockQuote.dividendList = symbolDividendDictionary[portfolioStock.symbol] ?: mutableListOf<StockDividend>()
                portfolioStock.stockQuote.splitList = symbolSplitDictionary[portfolioStock.symbol] ?: mutableListOf<StockSplit>()
                portfolioStockDividend(portfolioStock)
                portfolioStockSplitList(portfolioStock)
            }
            var dividend = 0.0
            portfolio.portfolioStockList.forEach { portfolioStock ->
                val currency = StockMapping.stockCurrency(portfolioStock.stockQuote)
                // As in calculatePortfolio, a holding flagged useManualDividend contributes
                // manualDividend. Each amount is converted from the currency of the holding's
                // quote.
                dividend = dividend + currencyConvert(if (portfolioStock.useManualDividend) portfolioStock.manualDividend else portfolioStock.dividend, currency, portfolio.currency)
            }
            portfolio.dividend = dividend
        }

        /**
         * Recalculates a copy of the holding at each dividend date and credits the shares held at
         * the end of that day times the dividend value. Example: 10 shares and a value of 0.5 add
         * 5. Dates with no shares held add nothing and get no history entry. The holding itself is
         * never passed to calculatePortfolioStock.
         */
        fun portfolioStockDividend(portfolioStock: PortfolioStock) {
            portfolioStock.dividendList = ArrayList()
            val portfolioStockTemp = PortfolioStock.fromDictionary(portfolioStock.toDictionary())
            portfolioStockTemp.stockQuote = portfolioStock.stockQuote
            var dividend = 0.0
            portfolioStock.stockQuote.dividendList.forEach { stockDividend ->
                calculatePortfolioStock(portfolioStockTemp, stockDividend.date)
                if (portfolioStockTemp.quantity > 0) {
                    dividend = dividend + (portfolioStockTemp.quantity * stockDividend.value)
                    val stockDividendHistory = StockDividend()
                    stockDividendHistory.symbol = portfolioStock.symbol
                    stockDividendHistory.value = stockDividend.value
                    stockDividendHistory.quantity = portfolioStockTemp.quantity
                    stockDividendHistory.date = stockDividend.date
                    portfolioStock.dividendList.add(stockDividendHistory)
                }
            }
            portfolioStock.dividend = dividend
        }

        /**
         * For each split date with shares held, records the quantity and average cost calculated
         * at that date, along with those figures after applying the split value. Example: 10
         * shares at an average of 100 with a split value of 2 give 20 shares at 50. The history
         * entry takes the split's own symbol.
         */
        fun portfolioStockSplitList(portfolioStock: PortfolioStock) {
            portfolioStock.splitList = ArrayList()
            val portfolioStockTemp = PortfolioStock.fromDictionary(portfolioStock.toDictionary())
            portfolioStockTemp.stockQuote = portfolioStock.stockQuote
            portfolioStock.stockQuote.splitList.forEach { stockSplit ->
                calculatePortfolioStock(portfolioStockTemp, stockSplit.date)
                if (portfolioStockTemp.quantity > 0) {
                    val stockSplitHistory = StockSplit()
                    stockSplitHistory.symbol = stockSplit.symbol
                    stockSplitHistory.setQuantityBefore(portfolioStockTemp.quantity)
                    stockSplitHistory.setQuantityAfter(portfolioStockTemp.quantity * stockSplit.getValue())
                    stockSplitHistory.setAverageCostBefore(portfolioStockTemp.averageCost)
                    stockSplitHistory.setAverageCostAfter(portfolioStockTemp.averageCost / stockSplit.getValue())
                    stockSplitHistory.date = stockSplit.date
                    portfolioStock.splitList.add(stockSplitHistory)
                }
            }
        }

        /**
         * English duration label for each chart range; any other range gives an empty string.
         */
        fun chartRangeDurationText(chartRange: StockChartRangeType): String {
            when (chartRange) {
                StockChartRangeType.OneDay -> {
                    return "1 day"
                }
                StockChartRangeType.OneMonth -> {
                    return "1 month"
                }
                StockChartRangeType.ThreeMonth -> {
                    return "3 months"
                }
                StockChartRangeType.SixMonth -> {
                    return "6 months"
                }
                StockChartRangeType.OneYear -> {
                    return "1 year"
                }
                StockChartRangeType.TwoYear -> {
                    return "2 years"
                }
                StockChartRangeType.Max -> {
                    return "All time"
                }
                else -> {
                    return ""
                }
            }
        }
    }
}
