/*
 * Builds a fixed 42-high row of four labels in one line and styles them once in init. The two gray
 * captions are set there and never change, while updateByStockSplit only rewrites the value and
 * the date for each split.
 */
package com.velrivo.money

import android.view.Gravity
import android.view.View
import yummypets.com.stevia.I
import yummypets.com.stevia.fillVertically
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews
import yummypets.com.stevia.textColor
import yummypets.com.stevia.width

/**
 * One stock split of the quote: its ratio and the date it took effect.
 */
class CellStockSplit : BaseTableViewCell() {
    /**
     * The caption column is 70 wide. The value label has no width of its own, so it takes what the
     * 70, 50 and 98 columns and the two 1-point gaps leave.
     */
    val labelLabelValue = UiUtil.getLabelView()
    val labelValue = UiUtil.getLabelView()
    val labelLabelDate = UiUtil.getLabelView()
    val labelDate = UiUtil.getLabelView()

    init {
        cellHeight = 42
        contentView.subviews(labelLabelValue, labelValue, labelLabelDate, labelDate)
        // Same columns as the dividend row: caption, value, date caption, date.
        layout(
            I - labelLabelValue.width(70) - labelValue - 1 - labelLabelDate.width(50) - 1 - labelDate.width(98) - I
        )
        // Each label spans the full row height, so the CENTER_VERTICAL gravity below centres its
        // text within the 42-high row.
        labelLabelValue.fillVertically()
        labelValue.fillVertically()
        labelLabelDate.fillVertically()
        labelDate.fillVertically()

        labelLabelValue.setFontSize(13.0)
        labelLabelValue.gravity = Gravity.CENTER_VERTICAL
        labelLabelValue.textColor = Color.darkGray
        labelLabelValue.text = Language.stockSplits
        labelValue.setFontSize(15.0)
        labelValue.gravity = Gravity.CENTER_VERTICAL

        labelLabelDate.setFontSize(13.0)
        labelLabelDate.gravity = Gravity.CENTER_VERTICAL
        labelLabelDate.textColor = Color.darkGray
        labelLabelDate.text = Language.getStockLabelDate()
        labelDate.setFontSize(15.0)
        labelDate.gravity = Gravity.CENTER_VERTICAL
        // Only the date is end-aligned, so it sits against the right edge of its 98-wide column.
        labelDate.textAlignment = View.TEXT_ALIGNMENT_TEXT_END
    }

    fun updateByStockSplit(stockSplit: StockSplit) {
        // Shows year, month and day, zero-padded and joined by dashes, whatever format the split's
        // date is stored in.
        labelDate.text = Util.dateFormat(stockSplit.date, "yyyy-MM-dd")
        // The ratio as "after : before", e.g. "2 : 1".
        labelValue.text = stockSplit.getText()
    }
}
