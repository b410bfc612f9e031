/*
 * Unit tests, run under Robolectric, that check the model classes behind holdings and quotes by
 * building objects in memory and asserting on one conversion or derived value at a time. A shared
 * helper makes AAPL transactions with a fixed 1.5 commission, so a round trip can be compared
 * field by field. Each test builds its own objects. Where order matters inside a test, as with a
 * hash read before an edit, the order is written out step by step.
 */
package com.velrivo.money

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Date

/**
 * Rules the portfolio and quote jobs rest on: a holding survives its stored JSON form with only
 * its stored fields, transactions split into open and closed by how much of them is matched, an
 * edit form's hash sees real edits only, and quotes copy and group as the screens expect.
 */
@RunWith(RobolectricTestRunner::class)
class StockModelTest {

    /**
     * Seconds are multiplied by 1000 for Date, so 1_600_000_000 becomes the millisecond value
     * 1_600_000_000_000 that the round trip compares against.
     */
    private fun transaction(type: StockTransactionType, quantity: Double, price: Double, seconds: Long): StockTransaction {
        val stockTransaction = StockTransaction()
        stockTransaction.transactionTypeId = type
        stockTransaction.quantity = quantity
        stockTransaction.tradePrice = price
        stockTransaction.commission = 1.5
        stockTransaction.transactionDate = Date(seconds * 1000)
        stockTransaction.symbol = "AAPL"
        return stockTransaction
    }

    @Test
    fun portfolioStockRoundTripKeepsStoredFieldsOnly() {
        val portfolioStock = PortfolioStock()
        portfolioStock.symbol = "AAPL"
        // Two transactions of different types show that each entry keeps its own type id after
        // decoding, not only the first one.
        portfolioStock.transactionList.add(transaction(StockTransactionType.Buy, 100.0, 150.25, 1_600_000_000))
        portfolioStock.transactionList.add(transaction(StockTransactionType.SellShort, 20.0, 170.0, 1_600_100_000))
        // The note is set through the list entry, so the object held in transactionList is the one
        // that gets serialized.
        portfolioStock.transactionList[0].note = "first lot"
        portfolioStock.useManualDividend = true
        portfolioStock.manualDividendList.add(StockDividend().apply { date = Date(1_600_200_000_000); amount = 42.5 })
        // These derived figures get non-zero values so that the zeros asserted below prove they
        // were dropped, not merely never set.
        portfolioStock.quantity = 80.0
        portfolioStock.realizedGain = 12.0

        // Through the stored JSON text, as Portfolio.loadAll reads it back.
        val copy = PortfolioStock.fromDictionary(Util.jsonDecode(Util.jsonEncode(portfolioStock.toDictionary())))
        assertEquals("AAPL", copy.symbol)
        assertEquals(2, copy.transactionList.size)
        val first = copy.transactionList[0]
        assertEquals(StockTransactionType.Buy, first.transactionTypeId)
        assertEquals(100.0, first.quantity, 0.0)
        assertEquals(150.25, first.tradePrice, 0.0)
        assertEquals(1.5, first.commission, 0.0)
        // Date equality compares milliseconds, so the exact instant must survive the JSON text,
        // not only the day.
        assertEquals(Date(1_600_000_000_000), first.transactionDate)
        assertEquals("first lot", first.note)
        assertEquals(StockTransactionType.SellShort, copy.transactionList[1].transactionTypeId)
        assertTrue(copy.useManualDividend)
        assertEquals(42.5, copy.manualDividendList.single().amount, 0.0)
        assertEquals(Date(1_600_200_000_000), copy.manualDividendList.single().date)
        // Figures are worked out again after loading, so none is carried over, not even by clone.
        assertEquals(0.0, copy.quantity, 0.0)
        assertEquals(0.0, portfolioStock.clone().realizedGain, 0.0)
    }

    @Test
    fun transactionsSplitIntoOpenAndClosedByMatchedQuantity() {
        val portfolioStock = PortfolioStock()
        val soldOut = transaction(StockTransactionType.Buy, 10.0, 100.0, 1)
        val partlySold = transaction(StockTransactionType.Buy, 10.0, 110.0, 2)
        val sale = transaction(StockTransactionType.Sell, 15.0, 120.0, 3)
        // Matching is given by hand: the first buy is matched 10 of 10, the second 5 of 10, and
        // the sale 15 of 15, which is 10 + 5 from the two buys.
        soldOut.realizedQuantity = 10.0
        partlySold.realizedQuantity = 5.0
        sale.realizedQuantity = 15.0
        portfolioStock.transactionList = mutableListOf(soldOut, partlySold, sale)

        // Only an entry with unmatched quantity stays open, so partlySold alone; both lists keep
        // the order of transactionList.
        assertEquals(listOf(partlySold), portfolioStock.openTransactionList)
        assertEquals(listOf(soldOut, sale), portfolioStock.closedTransactionList)
    }

    @Test
    fun roundHashCodeSeesEditsButNotFloatNoise() {
        val stockTransaction = transaction(StockTransactionType.Buy, 10.0, 100.0, 1_600_000_000)
        val hash = stockTransaction.roundHashCode
        // The assertions fix the tolerance: 100.0000001 must hash like 100.0, while 100.01 must
        // not.
        stockTransaction.tradePrice = 100.0000001
        assertEquals(hash, stockTransaction.roundHashCode)
        stockTransaction.tradePrice = 100.01
        assertNotEquals(hash, stockTransaction.roundHashCode)

        // A cash transaction's hash must also change with its type, and the type must survive
        // toDictionary and fromDictionary without passing through JSON text.
        val cashTransaction = CashTransaction()
        cashTransaction.amount = 500.0
        val cashHash = cashTransaction.roundHashCode
        cashTransaction.transactionTypeId = CashTransactionType.Withdrawal
        assertNotEquals(cashHash, cashTransaction.roundHashCode)
        assertEquals(CashTransactionType.Withdrawal, CashTransaction.fromDictionary(cashTransaction.toDictionary()).transactionTypeId)
    }

    @Test
    fun quotesCopyFlattenAndSortAsTheScreensUseThem() {
        val quote = StockQuote.create("MSFT")
        quote.lastTrade = 410.0
        quote.chartStockQuoteList.add(StockQuote.create("MSFT"))
        // The clone needs its own chart list: clearing the copy's list leaves the original's
        // single entry in place.
        val copy = quote.clone()
        assertEquals(410.0, copy.lastTrade, 0.0)
        assertEquals("MSFT", copy.getSymbol())
        assertNotSame(quote.chartStockQuoteList, copy.chartStockQuoteList)
        copy.chartStockQuoteList.clear()
        assertEquals(1, quote.chartStockQuoteList.size)

        val child = StockQuoteGroup.create("Tech")
        child.stockQuoteList = mutableListOf(
            StockQuote.create("B").apply { changeInPercent = 3.0 },
            StockQuote.create("A").apply { changeInPercent = -1.0 }
        )
        val parent = StockQuoteGroup.create("All")
        parent.stockQuoteList = mutableListOf(StockQuote.create("C"))
        parent.stockQuoteGroupList = listOf(child)
        // Flattening puts the group's own quotes first and then those of its child groups, each in
        // list order: C, then B and A as given.
        assertEquals(listOf("C", "B", "A"), parent.getAllStockQuoteList().map { it.symbol })
        // With true, the sort comes out ascending here: A at -1.0 before B at 3.0.
        StockQuoteGroup.sortList(mutableListOf(child), "changeInPercent", true)
        assertEquals(listOf("A", "B"), child.stockQuoteList.map { it.symbol })
        // A tile's size follows the chosen field and its colour the change, missing values giving 0.
        val tile = child.toVisualItemGroup(StockQuoteVisualItemType.Change).visualItemList.first()
        // With Change chosen, A's change of -1.0 gives a valueVisual of 1.0, so the size takes the
        // magnitude of the change.
        assertEquals(1.0, tile.valueVisual, 0.0)
        assertEquals(0.0, StockQuote.create("X").toVisualItem(StockQuoteVisualItemType.Volume).valueVisual, 0.0)
    }

    @Test
    fun exchangeCodesMapBothWaysAndHoldingsGetTheirExchangeCurrency() {
        // One dictionary holds both directions, so HK and HKG each look up the other.
        val mapping = StockMapping.getStockExchangeMappingGoogleToYahoo()
        assertEquals("HKG", mapping["HK"])
        assertEquals("HK", mapping["HKG"])
        // With an empty currency, the symbol's suffix decides: .HK gives HKD and a bare symbol
        // gives USD.
        assertEquals("HKD", StockMapping.stockCurrency(StockQuote.create("0700.HK").apply { currency = "" }))
        assertEquals("USD", StockMapping.stockCurrency(StockQuote.create("AAPL").apply { currency = "" }))
        assertEquals("EUR", StockMapping.stockCurrency(StockQuote.create("SAP.DE").apply { currency = "EUR" }))
    }
}
