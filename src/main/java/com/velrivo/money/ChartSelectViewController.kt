/*
 * Lists every chart that can be added, in three titled groups (Indicator, Overlay, Candlestick)
 * taken from TaUtil. Each chart gets its own one-cell section with its short name, full name and
 * the group's icon. Tapping a cell hands the chart to chartSelectedBlock and then pops this
 * controller, so the caller must set the block before pushing it.
 */
package com.velrivo.money

import android.view.View

class ChartSelectViewController: TableViewController() {
    /**
     * Indicator and Overlay share the value 1, so fromInt(1) returns Indicator, fromInt(2) returns
     * Candlestick, and any other value also falls back to Indicator.
     */
    enum class SectionType(val value: Int) {
        Indicator(1), Overlay(1), Candlestick(2);

        companion object {
            fun fromInt(value: Int) = SectionType.values().firstOrNull { it.value == value } ?: Indicator
        }
    }

    /**
     * When this stays null, tapping a cell only pops the controller.
     */
    var chartSelectedBlock : ((chart: BaseChart) -> Unit)? = null

    override fun updateNavigationTitle() {
        setNavigationTitle("Add Indicator", Language.stockChartSettings)
    }

    override fun buildSectionList() {
        super.buildSectionList()

        val indicatorChartList = TaUtil.indicatorChartList
        val overlayChartList = TaUtil.overlayChartList
        val candlestickChartList = TaUtil.candlestickChartList

        addCellSection("Indicator")
        for (item in indicatorChartList) {
            val cell = CellImageLabelTopBottom()
            cell.labelTop.text = item.shortName
            cell.labelBottom.text = item.name
            cell.imageView.setImage(R.drawable.trend_up)
            // The chart is passed on before the pop, so the receiver gets it while this controller
            // is still on the stack.
            cell.setCellSelectedBlock {
                chartSelectedBlock?.invoke(item)
                popViewController()
            }
            addSingleCellSection(cell)
        }

        addCellSection("Overlay")
        for (item in overlayChartList) {
            val cell = CellImageLabelTopBottom()
            cell.labelTop.text = item.shortName
            cell.labelBottom.text = item.name
            cell.imageView.setImage(R.drawable.cross_up)
            cell.setCellSelectedBlock {
                chartSelectedBlock?.invoke(item)
                popViewController()
            }
            addSingleCellSection(cell)
        }

        addCellSection("Candlestick")
        for (item in candlestickChartList) {
            val cell = CellImageLabelTopBottom()
            cell.labelTop.text = item.shortName
            cell.labelBottom.text = item.name
            cell.imageView.setImage(R.drawable.candlestick)
            cell.setCellSelectedBlock {
                chartSelectedBlock?.invoke(item)
                popViewController()
            }
            addSingleCellSection(cell)
        }
    }

    /**
     * Uses the first entry of the section as its view; first() throws on an empty list, and the
     * cast throws if that entry is not a BaseTableViewCell.
     */
    override fun viewForItemInSection(section: TableSection): View? {
        return section.list.first() as BaseTableViewCell
    }
}
