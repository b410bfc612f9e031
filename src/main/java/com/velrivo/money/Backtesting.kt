package com.velrivo.money

import com.beust.klaxon.JsonArray
import com.beust.klaxon.JsonObject
import java.util.Date

/**
 * A saved trading strategy: the charts whose signals it trades on (chartList, the enabled ones
 * count), which positions it may open (actionType), and the symbol and time frame it was last run
 * on. The user's strategies are a stored list (Setting.backtestingList).
 */
class Backtesting {
    var name: String = stringEmpty
    var symbol: String = stringEmpty
    var chartRange: StockChartRangeType = StockChartRangeType.OneYear
    var actionType: BacktestingActionType = BacktestingActionType.LongShort
    var chartList: MutableList<BaseChart> = mutableListOf()

    /** The names (with parameters) of the enabled charts, in list order. */
    val enabledChartNameList: List<String>
        get() = chartList.filter { it.enabled }.map { it.titleWithParams() }

    /** The enabled charts' names in one line, as the settings row shows the strategy. */
    val strategyText: String
        get() = enabledChartNameList.joinToString(", ")

    /**
     * A chart config drawing the price of chartRange with the enabled charts, so the trades can be
     * read against the signals that made them.
     */
    fun toStockChartConfig(): ChartConfig {
        val chartConfig = ChartConfig.mediumChartConfig(chartRange)
        chartConfig.name = name
        for (chart in chartList.filter { it.enabled }) {
            chartConfig.addChart(BaseChart.fromDictionary(chart.toDictionary()))
        }
        return chartConfig
    }

    fun toDictionary(): JsonObject {
        val dictionary = JsonObject()
        dictionary["name"] = name
        dictionary["symbol"] = symbol
        dictionary["chartRange"] = chartRange.value
        dictionary["actionType"] = actionType.value
        dictionary["chartList"] = JsonArray(chartList.map { it.toDictionary() })
        return dictionary
    }

    fun clone(): Backtesting {
        return fromDictionary(toDictionary())
    }

    /**
     * Runs the strategy over the quote's price history (chartStockQuoteList) and hands back the
     * result. Every bar where the enabled charts signal is a trade at that bar's close: a bullish
     * signal closes a short and, when longs are allowed, opens a long; a bearish one closes a long
     * and, when shorts are allowed, opens a short. Several signals on one bar count by their sum.
     * A position still open after the last bar is closed at its close. Each opened position uses
     * all of the amount held, starting from initialAmount.
     */
    fun startBacktesting(stockQuote: StockQuote, onFinished: (BacktestingResult) -> Unit) {
        onFinished(backtest(stockQuote))
    }

    fun backtest(stockQuote: StockQuote): BacktestingResult {
        val barList = stockQuote.chartStockQuoteList
        val result = BacktestingResult()
        result.backtesting = this
        result.stockQuote = stockQuote
        result.initialAmount = initialAmount
        result.finalAmount = initialAmount
        if (barList.isEmpty()) {
            return result
        }

        // The signals of every enabled chart by the date of their bar.
        val signalDictionary = mutableMapOf<Date, MutableList<StockTrendItem>>()
        for (chart in chartList.filter { it.enabled }) {
            for (trendItemList in chart.toStockTrendItemList(stockQuote)) {
                for (trendItem in trendItemList) {
                    signalDictionary.getOrPut(trendItem.date) { mutableListOf() }.add(trendItem)
                }
            }
        }

        val allowLong = actionType != BacktestingActionType.ShortOnly
        val allowShort = actionType != BacktestingActionType.LongOnly
        val transactionList = ArrayList<BacktestingTransaction>()
        var amount = initialAmount
        var quantity = 0.0
        var averagePrice = 0.0

        fun trade(type: StockTransactionType, bar: StockQuote, signal: StockTrendItem?) {
            val price = bar.lastTrade
            val transaction = BacktestingTransaction()
            transaction.transactionTypeId = type
            transaction.transactionDate = bar.lastTradeTime
            transaction.tradePrice = price
            when (type) {
                StockTransactionType.Buy, StockTransactionType.SellShort -> {
                    transaction.quantity = amount / price
                    transaction.cost = transaction.quantity * price
                    quantity = if (type == StockTransactionType.Buy) transaction.quantity else -transaction.quantity
                    averagePrice = price
                }
                StockTransactionType.Sell, StockTransactionType.BuyToCover -> {
                    transaction.quantity = Math.abs(quantity)
                    transaction.realizedGain = if (type == StockTransactionType.Sell) (price - averagePrice) * quantity else (averagePrice - price) * -quantity
                    amount += transaction.realizedGain
                    quantity = 0.0
                    averagePrice = 0.0
                    result.totalCountTrade += 1
                    if (transaction.realizedGain > 0) {
                        result.winCountTrade += 1
                        result.largestGain = Math.max(result.largestGain, transaction.realizedGain)
                    } else if (transaction.realizedGain < 0) {
                        result.lossCountTrade += 1
                        result.largestLoss = Math.min(result.largestLoss, transaction.realizedGain)
                    }
                }
            }
            transaction.currentQuantity = quantity
            transaction.currentAveragePrice = averagePrice
            if (signal != null) {
                val chartItem = ChartItem()
                chartItem.date = bar.lastTradeTime
                chartItem.value = price
                chartItem.trend = signal.trend.toDouble()
                chartItem.text = signal.chartId
                transaction.chartItem = chartItem
            }
            transactionList.add(transaction)
        }

        for (bar in barList) {
            val signalList = signalDictionary[bar.lastTradeTime] ?: continue
            val trend = signalList.sumOf { it.trend }
            if (trend > 0) {
                val signal = signalList.first { it.trend > 0 }
                if (quantity < 0) {
                    trade(StockTransactionType.BuyToCover, bar, signal)
                }
                if (quantity == 0.0 && allowLong) {
                    trade(StockTransactionType.Buy, bar, signal)
                }
            } else if (trend < 0) {
                val signal = signalList.first { it.trend < 0 }
                if (quantity > 0) {
                    trade(StockTransactionType.Sell, bar, signal)
                }
                if (quantity == 0.0 && allowShort) {
                    trade(StockTransactionType.SellShort, bar, signal)
                }
            }
        }
        if (quantity > 0) {
            trade(StockTransactionType.Sell, barList.last(), null)
        } else if (quantity < 0) {
            trade(StockTransactionType.BuyToCover, barList.last(), null)
        }

        result.transactionList = transactionList
        result.startDate = barList.first().lastTradeTime
        result.endDate = barList.last().lastTradeTime
        result.finalAmount = amount
        result.totalAmountGain = amount - initialAmount
        result.totalAmountGainPercentage = result.totalAmountGain / initialAmount * 100.0
        val firstClose = barList.first().lastTrade
        if (firstClose > 0) {
            result.buyAndHoldGainPercentage = (barList.last().lastTrade / firstClose - 1.0) * 100.0
        }
        return result
    }

    companion object {
        /** The amount a backtest starts with. */
        const val initialAmount: Double = 10000.0

        val instanceAll: MutableList<Backtesting> = loadAll()

        fun backtestingActionText(actionType: BacktestingActionType): String {
            return when (actionType) {
                BacktestingActionType.LongShort -> Language.stockBacktestingLongShort
                BacktestingActionType.LongOnly -> Language.stockBacktestingLongOnly
                BacktestingActionType.ShortOnly -> Language.stockBacktestingShortOnly
            }
        }

        fun fromDictionary(dictionary: Map<String, Any?>): Backtesting {
            val backtesting = Backtesting()
            backtesting.name = Util.dictionaryString(dictionary, "name")
            backtesting.symbol = Util.dictionaryString(dictionary, "symbol")
            backtesting.chartRange = StockChartRangeType.fromInt(Util.dictionaryInt(dictionary, "chartRange"))
            backtesting.actionType = BacktestingActionType.fromInt(Util.dictionaryInt(dictionary, "actionType"))
            backtesting.chartList = Util.dictionaryDictionaryList(dictionary, "chartList").map { BaseChart.fromDictionary(it) }.toMutableList()
            return backtesting
        }

        fun toDictionaryList(backtestingList: List<Backtesting>): JsonArray<JsonObject> {
            val dictionaryList = JsonArray<JsonObject>()
            for (backtesting in backtestingList) {
                dictionaryList.add(backtesting.toDictionary())
            }
            return dictionaryList
        }

        /**
         * The stored strategies; before any is stored, the main one: a 20-bar SMA crossover on
         * the first stock of the default watchlist over one year.
         */
        fun loadAll(): MutableList<Backtesting> {
            val backtestingList = mutableListOf<Backtesting>()
            if (Setting.instance.backtestingList.isNotEmpty()) {
                for (dictionary in Util.jsonListDecode(Setting.instance.backtestingList)) {
                    backtestingList.add(fromDictionary(dictionary))
                }
            } else {
                val backtesting = Backtesting()
                backtesting.name = "Main Backtesting"
                backtesting.symbol = "AAPL"
                backtesting.chartList.add(SmaChart.defaultChart().apply { period = 20 })
                backtestingList.add(backtesting)
            }
            return backtestingList
        }

        /**
         * Stores the list and makes it the one in use.
         */
        fun saveAll(backtestingList: List<Backtesting>) {
            if (backtestingList !== instanceAll) {
                replaceWith(instanceAll, backtestingList)
            }
            Setting.instance.backtestingList = Util.jsonEncode(toDictionaryList(instanceAll))
        }

        fun saveInstanceAll() {
            saveAll(instanceAll)
        }

        /**
         * The stored strategy of that name. An empty name (none picked yet, as on a new install)
         * means the main one, as StockWatchlist.stockWatchlistByName does for watchlists.
         */
        fun backtestingByName(name: String): Backtesting? {
            if (name.isEmpty()) return mainBacktesting()
            return instanceAll.firstOrNull { it.name == name }
        }

        /** The first stored strategy, the one the backtesting screen opens with. */
        fun mainBacktesting(): Backtesting? {
            return instanceAll.firstOrNull()
        }
    }
}
