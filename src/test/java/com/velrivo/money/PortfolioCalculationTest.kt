package com.velrivo.money

import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Date

/**
 * The portfolio screens show what PortfolioUtil.calculatePortfolio works out from the recorded
 * transactions and the quotes: the open position and its cost basis (first in, first out, with
 * commissions shared pro rata), the realized gain of sales, the effect of splits, and the
 * figures over a period (PortfolioStat).
 */
@RunWith(RobolectricTestRunner::class)
class PortfolioCalculationTest {

    @Before
    fun setUp() {
        UiUtil.ctx = RuntimeEnvironment.getApplication()
    }

    private fun quote(symbol: String, lastTrade: Double, previousClose: Double): StockQuote {
        val stockQuote = StockQuote.create(symbol)
        stockQuote.lastTrade = lastTrade
        stockQuote.previousClose = previousClose
        stockQuote.lastTradeTime = Util.time()
        return stockQuote
    }

    private fun portfolioWith(symbol: String, build: (PortfolioStock) -> Unit): Portfolio {
        val portfolio = Portfolio()
        portfolio.name = "Test"
        portfolio.currency = "USD"
        val portfolioStock = PortfolioStock()
        portfolioStock.symbol = symbol
        build(portfolioStock)
        portfolio.portfolioStockList.add(portfolioStock)
        return portfolio
    }

    private fun daysAgo(days: Int): Date = Util.datetimeAddDay(Util.dateToday(), -days)

    @Test
    fun buyThenPartialSellGivesPositionCostBasisAndRealizedGain() {
        val portfolio = portfolioWith("XYZ") { stock ->
            Portfolio.addPortfolioStockTransaction(StockTransactionType.Buy, 100.0, 10.0, daysAgo(60), stock, 5.0)
            Portfolio.addPortfolioStockTransaction(StockTransactionType.Sell, 40.0, 15.0, daysAgo(30), stock, 5.0)
        }
        Portfolio.addPortfolioCashTransaction(CashTransactionType.Deposit, 10000.0, daysAgo(90), portfolio)

        PortfolioUtil.calculatePortfolio(portfolio, listOf(quote("XYZ", 20.0, 19.0)))

        val stock = portfolio.portfolioStockList[0]
        assertEquals(60.0, stock.quantity, 1e-9)
        // 60 open shares at 10 plus the unmatched 60% of the buy's commission of 5
        assertEquals(603.0, stock.cost, 1e-9)
        assertEquals(10.05, stock.averageCost, 1e-9)
        assertEquals(1200.0, stock.marketValue, 1e-9)
        assertEquals(597.0, stock.gain, 1e-9)
        assertEquals(60.0, stock.gainToday, 1e-9)
        // 40 * 15 - (40 * 10 + 2 of the buy's commission) - 5
        assertEquals(193.0, stock.realizedGain, 1e-9)
        assertEquals(402.0, stock.realizedCost, 1e-9)
        assertEquals(40.0, stock.transactionList[0].realizedQuantity, 1e-9)
        assertEquals(1, stock.openTransactionList.size)
        assertEquals(1, stock.closedTransactionList.size)
        // Cash is what the deposit leaves after the trades; the account adds the holding
        assertEquals(9590.0, portfolio.cash, 1e-9)
        assertEquals(10790.0, portfolio.accountValue, 1e-9)
    }

    @Test
    fun splitScalesTheSharesHeldAndTheirAverageCost() {
        Setting.instance.portfolioCalculateSplit = true
        val portfolio = portfolioWith("ABC") { stock ->
            Portfolio.addPortfolioStockTransaction(StockTransactionType.Buy, 10.0, 100.0, daysAgo(100), stock)
        }
        val stockQuote = quote("ABC", 60.0, 58.0)
        val stockSplit = StockSplit()
        stockSplit.symbol = "ABC"
        stockSplit.setBefore(1.0)
        stockSplit.setAfter(2.0)
        stockSplit.date = daysAgo(50)
        stockQuote.splitList = mutableListOf(stockSplit)

        PortfolioUtil.calculatePortfolio(portfolio, listOf(stockQuote))

        val stock = portfolio.portfolioStockList[0]
        assertEquals(20.0, stock.quantity, 1e-9)
        assertEquals(1000.0, stock.cost, 1e-9)
        assertEquals(50.0, stock.averageCost, 1e-9)
        assertEquals(1200.0, stock.marketValue, 1e-9)

        // A sale after the split is matched against the buy in post-split shares
        Portfolio.addPortfolioStockTransaction(StockTransactionType.Sell, 20.0, 60.0, daysAgo(10), stock)
        PortfolioUtil.calculatePortfolio(portfolio, listOf(stockQuote))
        assertEquals(0.0, stock.quantity, 1e-9)
        assertEquals(200.0, stock.realizedGain, 1e-9)
    }

    @Test
    fun periodStatComparesNowWithTheStartOfThePeriod() {
        val portfolio = portfolioWith("QRS") { stock ->
            Portfolio.addPortfolioStockTransaction(StockTransactionType.Buy, 10.0, 100.0, Util.datetimeAddYear(Util.dateToday(), -2), stock)
            Portfolio.addPortfolioStockTransaction(StockTransactionType.Sell, 4.0, 130.0, Util.datetimeAddMonth(Util.dateToday(), -6), stock)
        }
        val stockQuote = quote("QRS", 150.0, 149.0)
        stockQuote.closeOfYearOne = 120.0

        PortfolioUtil.calculatePortfolio(portfolio, listOf(stockQuote), null, true)

        // A year ago: 10 shares worth 1200 with a gain of 200. Now: 6 shares with a gain of 300
        // and 120 realized on the sale.
        val yearOne = portfolio.statYearOne
        assertEquals(1200.0, yearOne.startingMarketValue, 1e-9)
        assertEquals(220.0, yearOne.profit, 1e-9)
        assertEquals(120.0, yearOne.realizedGain, 1e-9)
        assertEquals(220.0 / 1200.0 * 100, yearOne.profitPercent, 1e-9)
        assertEquals(1, yearOne.countOfTransaction)
        // All time counts the whole gain against the whole cost
        assertEquals(420.0, portfolio.statAllTime.profit, 1e-9)
        assertEquals(42.0, portfolio.statAllTime.profitPercent, 1e-9)
    }

    @Test
    fun analysisByProfitPercentGivesEachSymbolsProfitOverItsCost() {
        val portfolio = portfolioWith("TUV") { stock ->
            Portfolio.addPortfolioStockTransaction(StockTransactionType.Buy, 10.0, 100.0, Util.datetimeAddYear(Util.dateToday(), -2), stock)
        }
        PortfolioUtil.calculatePortfolio(portfolio, listOf(quote("TUV", 150.0, 149.0)), null, true)

        // 500 of profit on a cost of 1000
        assertEquals(50.0, PortfolioUtil.portfolioStockSymbolValueDictionary(portfolio, "profitPercent").getValue("TUV"), 1e-9)
    }
}
