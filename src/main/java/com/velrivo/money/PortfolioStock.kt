package com.velrivo.money

import com.beust.klaxon.JsonArray
import com.beust.klaxon.JsonObject

/**
 * One symbol held in a Portfolio. Only the symbol, its transactions and its manual dividends are
 * stored (toDictionary); the position figures are worked out by PortfolioUtil from the
 * transactions and stockQuote, so a dictionary round trip gives a copy without them.
 */
class PortfolioStock {
    @get:JvmName("symbolValue") @set:JvmName("symbolValue")
    var symbol: String = stringEmpty

    @get:JvmName("transactionListValue") @set:JvmName("transactionListValue")
    var transactionList: MutableList<StockTransaction> = mutableListOf()

    /**
     * When set, the dividend of the position is the sum of manualDividendList instead of the one
     * worked out from the symbol's dividends
     */
    var useManualDividend: Boolean = false

    /**
     * Dividends received, in ascending date order
     */
    var manualDividendList: MutableList<StockDividend> = mutableListOf()

    // Worked out by PortfolioUtil
    @get:JvmName("stockQuoteValue")
    var stockQuote: StockQuote = StockQuote()
    /**
     * Shares held; 0 = closed, negative = short
     */
    var quantity: Double = 0.0
    var marketValue: Double = 0.0
    /**
     * Cost of the open shares, commissions included
     */
    var cost: Double = 0.0
    var averageCost: Double = 0.0
    var gain: Double = 0.0
    var gainPercent: Double = 0.0
    var gainToday: Double = 0.0
    var gainTodayPercent: Double = 0.0
    var realizedGain: Double = 0.0
    var realizedCost: Double = 0.0
    var realizedReturnRate: Double = 0.0
    var commission: Double = 0.0
    var dividend: Double = 0.0
    var manualDividend: Double = 0.0
    var countOfTransaction: Int = 0
    var countOfTransactionWin: Int = 0
    var countOfTransactionLoss: Int = 0
    /**
     * Figures over each period up to now (PortfolioStat.deltaPortfolioStockStat); PortfolioUtil
     * merges them into the Portfolio's stats of the same names
     */
    var statAllTime: PortfolioStat = PortfolioStat.create()
    var statYearToDate: PortfolioStat = PortfolioStat.create()
    var statYearTwo: PortfolioStat = PortfolioStat.create()
    var statYearOne: PortfolioStat = PortfolioStat.create()
    var statMonthSix: PortfolioStat = PortfolioStat.create()
    var statMonthThree: PortfolioStat = PortfolioStat.create()
    var statMonthOne: PortfolioStat = PortfolioStat.create()
    var statWeekOne: PortfolioStat = PortfolioStat.create()
    var statDayOne: PortfolioStat = PortfolioStat.create()
    /**
     * Dividends paid to this holding (history rows with the quantity held then)
     */
    var dividendList: MutableList<StockDividend> = mutableListOf()
    /**
     * Splits that changed this holding (quantity and average cost before and after)
     */
    var splitList: MutableList<StockSplit> = mutableListOf()
    /**
     * Marks a copy made to work out figures as of an earlier date
     */
    var isForCalculation: Boolean = false

    fun getSymbol(): String = symbol
    fun setSymbol(value: String) { symbol = value }
    fun getTransactionList(): MutableList<StockTransaction> = transactionList
    fun getStockQuote(): StockQuote = stockQuote

    /**
     * Transactions not yet fully matched: a Buy or SellShort with shares still open (a Sell or
     * BuyToCover that closed less than its quantity is also still open). Needs the figures of
     * PortfolioUtil.calculatePortfolioStock.
     */
    val openTransactionList: MutableList<StockTransaction>
        get() = transactionList.filter { Util.isSignificantFloat(it.quantity - it.realizedQuantity) }.toMutableList()

    /**
     * Transactions whose whole quantity is matched.
     */
    val closedTransactionList: MutableList<StockTransaction>
        get() = transactionList.filter { !Util.isSignificantFloat(it.quantity - it.realizedQuantity) }.toMutableList()

    /**
     * Copy of the stored fields with the same stockQuote; figures start at their defaults.
     */
    fun clone(): PortfolioStock {
        val portfolioStock = fromDictionary(toDictionary())
        portfolioStock.stockQuote = stockQuote
        return portfolioStock
    }

    fun toDictionary(): JsonObject {
        val dictionary = JsonObject()
        dictionary["symbol"] = symbol
        dictionary["transactionList"] = StockTransaction.toDictionaryList(transactionList)
        dictionary["useManualDividend"] = useManualDividend
        dictionary["manualDividendList"] = StockDividend.toDictionaryList(manualDividendList)
        return dictionary
    }

    companion object {
        fun fromDictionary(dictionary: Map<String, Any?>): PortfolioStock {
            val portfolioStock = PortfolioStock()
            portfolioStock.symbol = Util.dictionaryString(dictionary, "symbol")
            portfolioStock.transactionList = StockTransaction.fromDictionaryList(Util.dictionaryDictionaryList(dictionary, "transactionList"))
            portfolioStock.useManualDividend = Util.dictionaryBoolean(dictionary, "useManualDividend")
            portfolioStock.manualDividendList = StockDividend.fromDictionaryList(Util.dictionaryDictionaryList(dictionary, "manualDividendList"))
            return portfolioStock
        }

        fun fromDictionaryList(dictionaryList: List<Map<String, Any?>>): MutableList<PortfolioStock> {
            val entityList = mutableListOf<PortfolioStock>()
            for (dictionary in dictionaryList) {
                entityList.add(fromDictionary(dictionary))
            }
            return entityList
        }

        fun toDictionaryList(entityList: List<PortfolioStock>): JsonArray<JsonObject> {
            val dictionaryList = JsonArray<JsonObject>()
            for (entity in entityList) {
                dictionaryList.add(entity.toDictionary())
            }
            return dictionaryList
        }
    }
}
