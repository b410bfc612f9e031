package com.velrivo.money

import android.view.View

/**
 * Picks the charts whose signals a backtest trades on: every indicator, overlay and candlestick
 * pattern, checked when the backtest has it enabled. It edits the Backtesting it is given (not a
 * copy) and reports each change through backtestingChangedBlock.
 */
class BacktestingStrategyViewController : TableViewController() {
    var backtesting: Backtesting = Backtesting()

    @get:JvmName("backtestingChangedBlockValue") @set:JvmName("backtestingChangedBlockValue")
    var backtestingChangedBlock: (() -> Unit)? = null

    fun setBacktestingChangedBlock(block: () -> Unit) {
        backtestingChangedBlock = block
    }

    override fun updateNavigationTitle() {
        setNavigationTitle(Language.stockBacktestingStrategy, backtesting.name)
    }

    override fun buildSectionList() {
        super.buildSectionList()

        addListSection(Language.stockChartIndicators, TaUtil.indicatorChartList.toMutableList<Any>())
        addListSection(Language.stockChartOverlays, TaUtil.overlayChartList.toMutableList<Any>())
        addListSection(Language.stockChartCandlesticks, TaUtil.candlestickChartList.toMutableList<Any>())
    }

    override fun viewForItemInSection(section: TableSection): View {
        return CellLabelSelection()
    }

    override fun cellViewBindItem(viewHolder: ItemViewHolder, item: Any, section: TableSection, row: Int) {
        val chart = item as? BaseChart ?: return
        val cell = viewHolder.view as CellLabelSelection
        cell.updateView(chart.name, isChartEnabled(chart), true)
        cell.setCellSelectedBlock {
            toggleChart(chart)
            cell.updateView(chart.name, isChartEnabled(chart), true)
            backtestingChangedBlock?.invoke()
        }
    }

    /** Whether the backtest has an enabled chart of the same kind (class) as chart. */
    fun isChartEnabled(chart: BaseChart): Boolean {
        return backtesting.chartList.any { it.javaClass == chart.javaClass && it.enabled }
    }

    /**
     * Takes a chart of this kind out of the backtest when it has one enabled, and otherwise adds
     * a new one with the chart's default parameters.
     */
    fun toggleChart(chart: BaseChart) {
        if (isChartEnabled(chart)) {
            backtesting.chartList.removeAll { it.javaClass == chart.javaClass }
        } else {
            backtesting.chartList.add(BaseChart.fromDictionary(chart.toDictionary()))
        }
    }
}
