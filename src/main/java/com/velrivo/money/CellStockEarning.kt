/*
 * Shows one earnings row as four columns: an "EPS" caption, reported EPS against the estimate, a
 * date caption and the date. Both captions are set once in init. updateByStockEarning fills only
 * the value and the date, so a reused cell needs just that call to show another announcement.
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
 * One earnings announcement of the quote: reported EPS against the estimate, and its date.
 */
class CellStockEarning : BaseTableViewCell() {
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
        // labelValue has no fixed width, so it takes what remains: beside the 70, 50 and 98 wide
        // columns and the two gaps of 1, it gets the row width minus 220.
        labelLabelValue.fillVertically()
        labelValue.fillVertically()
        labelLabelDate.fillVertically()
        labelDate.fillVertically()

        labelLabelValue.text = "EPS"
        labelLabelValue.setFontSize(13.0)
        labelLabelValue.gravity = Gravity.CENTER_VERTICAL
        labelLabelValue.textColor = Color.darkGray
        labelValue.setFontSize(15.0)
        labelValue.gravity = Gravity.CENTER_VERTICAL

        labelLabelDate.setFontSize(13.0)
        labelLabelDate.gravity = Gravity.CENTER_VERTICAL
        labelLabelDate.textColor = Color.darkGray
        // Unlike the literal "EPS" caption, the date caption's text comes from Language.
        labelLabelDate.text = Language.getStockLabelDate()
        labelDate.setFontSize(15.0)
        labelDate.gravity = Gravity.CENTER_VERTICAL
        // The date is aligned to the trailing edge, so it sits flush against the row's right side.
        labelDate.textAlignment = View.TEXT_ALIGNMENT_TEXT_END
    }

    /**
     * Formats the date as year-month-day, and formats each EPS figure with trimmedNumberFormat.
     */
    fun updateByStockEarning(stockEarning: StockEarning) {
        labelDate.text = Util.dateFormat(stockEarning.date, "yyyy-MM-dd")
        // Reported EPS against the estimate, e.g. "1.52 / 1.43".
        labelValue.text = String.format("%s / %s", Util.trimmedNumberFormat(stockEarning.epsActual), Util.trimmedNumberFormat(stockEarning.epsEstimate))
    }
}
