package com.velrivo.money

import yummypets.com.stevia.I
import yummypets.com.stevia.height
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews
import yummypets.com.stevia.textColor

/**
 * Summary of the chart's technical analysis: how many indicators, overlays and candlestick
 * patterns it ran, and their names. A tap opens the full analysis (cellClickedBlock).
 */
class CellTechnicalAnalysis : BaseTableViewCell() {
    val labelTitle = UiUtil.labelView
    val labelCount = UiUtil.labelView
    val labelChartList = UiUtil.labelView

    /** Runs when the cell is tapped. */
    var cellClickedBlock: (() -> Unit)? = null

    init {
        cellHeight = 62
        contentView.subviews(labelTitle, labelCount, labelChartList)
        layout(
            4,
            I - labelTitle.height(20) - 4 - labelCount.height(20) - I,
            2,
            I - labelChartList.height(32) - I
        )
        labelTitle.setFontSize(15.0)
        labelTitle.text = Language.stockSectionTechnicalAnalysisTitle
        labelCount.setFontSize(13.0)
        labelCount.textColor = Color.darkGray
        labelCount.textAlignment = android.view.View.TEXT_ALIGNMENT_TEXT_END
        labelChartList.setFontSize(12.0)
        labelChartList.textColor = Color.gray
        labelChartList.maxLines = 2

        cellSelectedBlock = {
            cellClickedBlock?.invoke()
        }
    }

    /**
     * Shows the counts of the analysed charts of each kind and their names, indicators first.
     */
    fun updateCell(technicalAnalysisResult: TechnicalAnalysisResult) {
        val indicatorList = technicalAnalysisResult.indicatorChartList
        val overlayList = technicalAnalysisResult.overlayChartList
        val candlestickList = technicalAnalysisResult.candlestickChartList
        labelCount.text = String.format("%d / %d / %d", indicatorList.size, overlayList.size, candlestickList.size)
        labelChartList.text = (indicatorList + overlayList + candlestickList).joinToString(", ") {
            if (it.shortName.isNotEmpty()) it.shortName else it.title
        }
    }
}
