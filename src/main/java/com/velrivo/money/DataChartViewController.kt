package com.velrivo.money

import android.os.Handler
import android.os.Looper

/**
 * A full-screen interactive chart of any chart series (financial items, stock comparisons,
 * portfolios, reports). The caller gives the series through loadChartDataListBlock, which is asked
 * again for each range picked in the range tabs (when chartRangeList has any), and the way to draw
 * them through buildChartDrawing.
 */
class DataChartViewController : InteractiveChartViewController() {

    var name: String = stringEmpty
    var chartRange: StockChartRangeType = StockChartRangeType.OneYear
    var chartRangeList: List<StockChartRangeType> = listOf()
    var loadChartDataListBlock: ((StockChartRangeType, (List<ChartData>) -> Unit) -> Unit)? = null
    var buildChartDrawing: ((List<ChartData>) -> ChartDrawing)? = null

    /** The series last loaded. */
    var chartDataList: List<ChartData> = listOf()

    override fun viewDidLoad() {
        title = name
        super.viewDidLoad()
        setNavigationTitle(name)

        this.loadChartData()
    }

    /**
     * Asks for the series of chartRange; they are shown once they arrive (on the main thread).
     */
    fun loadChartData() {
        val requestedRange = chartRange
        loadChartDataListBlock?.invoke(requestedRange) { list: List<ChartData> ->
            Handler(Looper.getMainLooper()).post {
                if (chartRange != requestedRange) return@post
                this.chartDataListLoaded(list)
            }
        }
    }

    /**
     * Draws list in one panel over the whole chart area, shows all of it and fills the overview
     * strip. The panel is laid out once the chart area has its size.
     */
    fun chartDataListLoaded(list: List<ChartData>) {
        chartDataList = list
        val chartDrawing = buildChartDrawing?.invoke(list) ?: ChartDrawing().also { it.chartDataList = list }

        interactiveChartDrawingView.post {
            val interactiveChart = InteractiveChart()
            interactiveChart.chartDrawing = chartDrawing
            interactiveChart.frame = CGRectMake(0.0, 0.0, UiUtil.toPointDouble(interactiveChartDrawingView.width), UiUtil.toPointDouble(interactiveChartDrawingView.height))
            chartDrawing.size = interactiveChart.frame.size
            interactiveChartDrawingView.originalInteractiveChartList = mutableListOf(interactiveChart)

            if (isChartDataDataValid()) {
                val count = chartDrawing.chartDataList.maxOfOrNull { it.chartItemList.size } ?: 0
                chartZoomView.count = count
                chartZoomView.chartDrawing = chartDrawing
                chartZoomView.showSummaryChart()
                chartZoomView.resetZoom()
            }
        }
    }

    override fun isChartDataDataValid(): Boolean {
        return chartDataList.any { it.chartItemList.isNotEmpty() }
    }

    /**
     * The range tabs, when the chart has ranges to pick from.
     */
    override fun createChartRangeView() {
        if (chartRangeList.isEmpty()) return

        super.createChartRangeView()
        chartRangeViewRegular.tabTitleList = chartRangeList.map { StockUtil.chartRangeText(it) }
        chartRangeViewRegular.selectedIndex = chartRangeList.indexOf(chartRange)
        chartRangeViewRegular.tabSelectedBlock = { index: Int, _: Int ->
            chartRange = chartRangeList[index]
            this.loadChartData()
        }
    }

    /**
     * Shows the touched bar's date beside the name.
     */
    override fun interactiveChartViewIndexSelected(index: Int) {
        super.interactiveChartViewIndexSelected(index)

        val chartItem = chartDataList.firstOrNull()?.chartItemList?.getOrNull(index) ?: return
        headerLabel.text = String.format("%s  %s", name, dateFormatterByFormat("yyyy-MM-dd").format(chartItem.date))
    }
}
