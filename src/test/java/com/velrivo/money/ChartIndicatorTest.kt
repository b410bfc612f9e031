/*
 * Tests chart indicator classes in two ways: whether they turn a quote's bars into per-bar series
 * and pattern markers, and whether chart settings survive a dictionary or JSON round trip.
 * quoteWithCloses builds a quote with one bar per close, each bar a day after the last. Each test
 * runs an indicator's toChartDataList, or the pattern builder, on such bars. It then checks values
 * at chosen indices. Indices an indicator cannot fill yet are expected to hold noValue. The last
 * test also draws every ChartDrawing the config produces onto a bitmap.
 */
package com.velrivo.money

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Date

/** Chart indicator rules: TA-Lib series placed back per bar, pattern markers, saved settings. */
@RunWith(RobolectricTestRunner::class)
class ChartIndicatorTest {
    /**
     * The value the tests expect at bars a series leaves empty; it is compared with delta 0.0, so
     * it must match exactly.
     */
    private val noValue = -9.99999999999E11

    /**
     * Open, high and low are fixed offsets from the close (−0.5, +1, −1), and volume is 1000 plus
     * the index, so the fourth bar (close 4) has volume 1003.
     */
    private fun quoteWithCloses(closes: List<Double>): StockQuote {
        val quote = StockQuote()
        quote.chartStockQuoteList = closes.mapIndexed { i, close ->
            StockQuote().apply {
                lastTradeTime = Date(1_700_000_000_000L + i * 86_400_000L)
                open = close - 0.5
                dayHigh = close + 1.0
                dayLow = close - 1.0
                lastTrade = close
                volume = 1000.0 + i
            }
        }.toMutableList()
        return quote
    }

    @Test
    fun smaAndBollingerSeriesSitOnTheirBars() {
        val closes = (1..12).map { it.toDouble() }
        val quote = quoteWithCloses(closes)

        val sma = SmaChart.defaultChart().apply { period = 3 }
        val smaItems = sma.toChartDataList(quote)[0].chartItemList
        assertEquals(12, smaItems.size)
        // A period-3 average first has three closes at index 2 (period minus one), so index 1 is
        // empty and startIndex is 2.
        assertEquals(noValue, smaItems[1].value, 0.0)
        assertEquals(2.0, smaItems[2].value, 1e-9)     // (1+2+3)/3
        assertEquals(11.0, smaItems[11].value, 1e-9)   // (10+11+12)/3
        assertEquals(2, sma.toChartDataList(quote)[0].startIndex)

        // With period 5 the first band value is at index 4 and index 3 stays empty; list 0 is the
        // upper band and list 1 the lower, as the assertions read them.
        val bbands = BbandsChart.defaultChart().apply { period = 5; deviation = 2.0 }
        val bands = bbands.toChartDataList(quote)
        // Closes 1..5: mean 3, population deviation sqrt(2).
        assertEquals(3.0 + 2.0 * Math.sqrt(2.0), bands[0].chartItemList[4].value, 1e-9)
        assertEquals(3.0 - 2.0 * Math.sqrt(2.0), bands[1].chartItemList[4].value, 1e-9)
        assertEquals(noValue, bands[0].chartItemList[3].value, 0.0)
    }

    @Test
    fun candlestickMarkersCarryBarIndexAndSpan() {
        // Values 10 to 13, highs 11 to 14 and lows 9 to 12.
        val items = (0 until 4).map { i -> ChartItem().apply { value = 10.0 + i; high = 11.0 + i; low = 9.0 + i } }
        val markers = ChartItem.buildCandlestickPatternChartItemList(items, intArrayOf(0, -100), 2, 2, 2, "Engulfing")
        // The markers come one per item, and the -100 signal lands on the last item. The asserted
        // numbers expect several fields there: open holds that bar's index 3 and volume the span
        // 2. High and low hold the extremes over items 2 and 3, which are highs 13 and 14 and lows
        // 11 and 12.
        assertEquals(4, markers.size)
        assertEquals(noValue, markers[2].value, 0.0)
        val marker = markers[3]
        assertEquals(-100.0, marker.trend, 0.0)
        assertEquals(3.0, marker.open, 0.0)
        assertEquals(2.0, marker.volume, 0.0)
        assertEquals(14.0, marker.high, 0.0)
        assertEquals(11.0, marker.low, 0.0)
        assertEquals("Engulfing", marker.text)
    }

    @Test
    fun darkCloudCoverWithItsDefaultPenetrationMarksATextbookPattern() {
        // The flat bars give no signal, so only the appended pair at indices 12 and 13 can match.
        // The black candle's close of 101.5 is below the white body's middle, which is 102.5.
        val quote = quoteWithCloses(List(12) { 100.0 })
        // A long white candle, then a black one opening above its high and closing below its middle.
        for ((i, bar) in listOf(listOf(100.0, 105.5, 99.5, 105.0), listOf(106.0, 106.5, 101.0, 101.5)).withIndex()) {
            quote.chartStockQuoteList.add(StockQuote().apply {
                lastTradeTime = Date(1_700_000_000_000L + (12 + i) * 86_400_000L)
                open = bar[0]; dayHigh = bar[1]; dayLow = bar[2]; lastTrade = bar[3]
            })
        }
        val markers = CdldarkcloudcoverChart.defaultChart().toChartDataList(quote)[0].chartItemList
        assertEquals(-100.0, markers[13].trend, 0.0)
    }

    @Test
    fun oneYearHighAndLowAreTakenFromTheLastYearOnly() {
        // 400 daily closes: the oldest, more than a year back, is the lowest of all; inside the
        // year the low is on day 200 and the high on day 300.
        val closes = (0 until 400).map { i -> when (i) { 0 -> 1.0; 200 -> 50.0; 300 -> 200.0; else -> 100.0 } }
        // Bar 0 is 399 days before the last bar. If the low were taken over every bar, it would be
        // index 0 with close 1.0.
        val items = OneYearMaxMinChart.defaultChart().toChartDataList(quoteWithCloses(closes))[0].chartItemList
        assertEquals(listOf(200), items.indices.filter { items[it].text == "52 Weeks Low" })
        assertEquals(listOf(300), items.indices.filter { items[it].text == "52 Weeks High" })
    }

    @Test
    fun savedChartComesBackAsItsOwnClass() {
        val sma = SmaChart.defaultChart(false).apply { period = 42 }
        sma.setObjectValue("color", 0x11223344)
        // The restored object is typed as SmaChart with its period, colour and disabled flag, and
        // its title is rebuilt from the period.
        val restored = SmaChart.fromJson(Util.jsonEncode(sma.toDictionary()))
        assertEquals(42, restored.period)
        assertEquals(0x11223344, restored.color)
        assertEquals(false, restored.enabled)
        assertEquals("SMA (42)", restored.titleWithParams())

        // The volume chart's nested SMA keeps its period and enabled flag through fromDictionary.
        val volume = VolumeChart.fromDictionary(VolumeChart.defaultChart().apply { smaChart.period = 30 }.toDictionary())
        assertTrue(volume.smaChart.enabled)
        assertEquals(30, volume.smaChart.period)
        assertEquals(ChartDrawingType.Volume, volume.volumeSerial.drawingType)
    }

    @Test
    fun chartConfigKeepsItsChartsAndLaysOutOnePanelEach() {
        val config = ChartConfig.defaultRangeChartConfig(StockChartRangeType.OneYear)
        (config.overlayChartList[0] as SmaChart).period = 7
        config.indicatorChartList[0].enabled = true
        config.priceChart.percentageOrdinateAxis = true

        val restored = ChartConfig.fromDictionary(Util.jsonDecode(Util.jsonEncode(config.toDictionary())))
        assertEquals(7, (restored.overlayChartList[0] as SmaChart).period)
        assertTrue(restored.indicatorChartList[0] is StochChart)
        assertEquals(config.hashText, restored.hashText)

        val quote = quoteWithCloses((1..40).map { 100.0 + it })
        val drawingList = restored.toChartDrawingList(quote, StockChartRangeType.OneYear)
        // There is one panel per shown chart: the price with its overlays, the volume, and the
        // stochastic switched on above.
        assertEquals(3, drawingList.size)   // price with overlays, volume, stochastic
        assertEquals(3, restored.flexibleChartRectList(CGSizeMake(320, 400)).size)
        // Percentage axis: the first close is 0 %, the last (140 against 101) about 38.6 %.
        val priceItems = drawingList[0].chartDataList[0].chartItemList
        assertEquals(0.0, priceItems[0].value, 1e-9)
        assertEquals((140.0 / 101.0 - 1.0) * 100.0, priceItems[39].value, 1e-9)

        UiUtil.ctx = org.robolectric.RuntimeEnvironment.getApplication()
        val bitmap = android.graphics.Bitmap.createBitmap(320, 200, android.graphics.Bitmap.Config.ARGB_8888)
        // All drawings share one 320×200 bitmap. Nothing is asserted here, so the test fails only
        // if drawChart throws.
        for (drawing in drawingList) {
            drawing.context = android.graphics.Canvas(bitmap)
            drawing.size = CGSizeMake(320, 200)
            drawing.drawChart()
        }
    }
}
