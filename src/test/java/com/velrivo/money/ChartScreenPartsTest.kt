/*
 * Exercises three pieces the chart screens are built on, under Robolectric with native graphics. A
 * chart setting cell turns taps into a change callback that persists the whole config. A layout
 * renderer fills a JSON template from a nested key-value data source and renders page bitmaps. The
 * quote combiner groups daily bars by the config's unit period. Each test builds its own inputs;
 * setUp only starts an activity and hands it to UiUtil.
 */
package com.velrivo.money

import androidx.fragment.app.FragmentActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.util.Date

/**
 * The parts the chart screens rest on: a chart setting edited in its cell is saved and read back;
 * a layout template filled from its data is split into pages; bars are merged by the setting's
 * unit period.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ChartScreenPartsTest {

    /**
     * Runs before every test, so each one gets a newly set-up activity passed to UiUtil.initUiUtil
     * and nothing else is carried between tests.
     */
    @Before
    fun setUp() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        UiUtil.initUiUtil(activity)
    }

    @Test
    fun chartSettingEditedInItsCellIsSavedAndReadBack() {
        val chartConfig = ChartConfig.genericChartConfig()
        val smaChart = chartConfig.overlayChartList.first { it is SmaChart } as SmaChart
        val period = smaChart.period

        // The cell is handed the very SmaChart held in chartConfig, and the test relies on its
        // edits landing there, because the callback saves chartConfig rather than anything the
        // cell returns.
        val cell = CellChartConfig(smaChart)
        var changed = 0
        cell.chartConfigChangedBlock = {
            changed += 1
            ChartConfig.saveChartConfig(chartConfig)
        }
        // The stepper row is found by its parameter's valuePath, so renaming that path in the
        // chart's parameter list breaks this lookup.
        val periodView = cell.chartParamViewList.first { it.chartParam.valuePath == "period" }
        // Two increases and one decrease leave a net change of one: a period of 14 would end at
        // 15.
        periodView.imageIncrease.performClick()
        periodView.imageIncrease.performClick()
        periodView.imageDecrease.performClick()
        // The switch is tapped once, which flips enabled on smaChart before the callback saves it.
        cell.switchField.performClick()

        // Three stepper taps plus one switch tap are expected to fire the block once each, four
        // calls in all.
        assertEquals(4, changed)
        // A fresh genericChartConfig reads the stored config, so these checks pass only if every
        // callback's save reached storage.
        val savedSma = ChartConfig.genericChartConfig().overlayChartList.first { it is SmaChart } as SmaChart
        assertEquals(period + 1, savedSma.period)
        // Both sides already hold the flipped flag, since smaChart itself was toggled and then
        // saved.
        assertEquals(smaChart.enabled, savedSma.enabled)
    }

    @Test
    fun layoutTemplateIsFilledAndSplitIntoPages() {
        // Four table entries: a text bound to a kvc path, a two-column table whose rows come from
        // data.rows, a page separator, and a thin black rectangle that goes on the page after the
        // separator.
        val template = JSONObject()
        template.put("pageSize", "A4")
        template.put("tableList", org.json.JSONArray()
            .put(JSONObject().put("simpleText", "kvc:data.title").put("textFont", "15"))
            .put(JSONObject().put("columnRatioList", "0.5, 0.5").put("rowListBuilder",
                JSONObject().put("listList", "kvc:data.rows").put("rowFont", "10")))
            .put(JSONObject().put("type", "pageSeperator"))
            .put(JSONObject().put("type", "rectangle").put("height", "3").put("backgroundColor", "black")))

        val layoutRender = LayoutRender()
        layoutRender.json = template.toString()
        layoutRender.dataSource = mutableMapOf("data" to mutableMapOf(
            "title" to "Report",
            "rows" to listOf(listOf("Food", 12.5), listOf("Rent", 800.0))))

        // The "kvc:" prefix marks a dotted path walked through the nested data source maps, here
        // data then title.
        assertEquals("Report", layoutRender.valueForKey("kvc:data.title"))
        // A4 is expected as 595 by 842 points.
        assertEquals(CGSizeMake(595, 842), layoutRender.pageSize())

        // The separator forces a break, so exactly two bitmaps come back for the short data.
        val pageList = layoutRender.renderBitmapList(300)
        assertEquals(2, pageList.size)
        // The first page has ink near its top (the title and rows), the second only its bar.
        val first = pageList[0]
        var ink = 0
        // Counts non-white pixels in the top quarter of the first page, where the title and the
        // two rows are drawn.
        for (x in 0 until first.width) for (y in 0 until first.height / 4) if (first.getPixel(x, y) != Color.whiteColor) ink++
        assertTrue(ink > 20)
        // A template that does not fit one page goes on to the next.
        val rows = (1..200).map { listOf("Item $it", it.toDouble()) }
        (layoutRender.dataSource["data"] as MutableMap<String, Any?>)["rows"] = rows
        // Two hundred rows overflow one page, so the table carries on and more than the two pages
        // above are rendered.
        assertTrue(layoutRender.renderBitmapList(300).size > 2)
    }

    @Test
    fun barsAreMergedByTheUnitPeriodFromTheLastBar() {
        // Bar i opens at i, closes at i+0.5, spans i-1 to i+1, trades 10, and is stamped i whole
        // days after the epoch.
        val bars = (1..5).map { i ->
            StockQuote().also {
                it.open = i.toDouble(); it.lastTrade = i + 0.5; it.dayHigh = i + 1.0; it.dayLow = i - 1.0
                it.volume = 10.0; it.lastTradeTime = Date(i * 86400000L)
            }
        }
        val chartConfig = ChartConfig()
        chartConfig.unitPeriod = 2
        // Only unitPeriod is set on the fresh config, so it alone decides how the bars are
        // grouped.
        val merged = StockUtil.combineStockQuoteList(bars, chartConfig)

        // Grouping runs back from the last bar: with five bars and a period of 2, that gives
        // [5,4], [3,2] and the lone [1], three merged bars in date order.
        assertEquals(3, merged.size)
        // The first merged bar is bar 1 alone, so it keeps that bar's open of 1.0.
        assertEquals(1.0, merged[0].open, 0.0)
        // The middle group [2,3] opens at bar 2 (2.0) and closes at bar 3 (3.5). Its high is
        // max(3,4)=4 and its low is min(1,2)=1.
        assertEquals(2.0, merged[1].open, 0.0)
        assertEquals(3.5, merged[1].lastTrade, 0.0)
        assertEquals(4.0, merged[1].dayHigh, 0.0)
        assertEquals(1.0, merged[1].dayLow, 0.0)
        // Volumes add up, 10 + 10, and the merged bar takes the time of the last bar in its group.
        assertEquals(20.0, merged[2].volume, 0.0)
        assertEquals(bars[4].lastTradeTime, merged[2].lastTradeTime)
    }
}
