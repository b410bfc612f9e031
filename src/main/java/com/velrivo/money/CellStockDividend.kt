/*
 * A 42-high table row for one dividend, laid out from the start edge as a dividend caption, the
 * amount, a date caption and the date. The captions are written once in init in smaller dark-gray
 * text. updateByStockDividend rewrites only the amount and date, so a reused cell needs just that
 * call per dividend.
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

class CellStockDividend:BaseTableViewCell(){
    val labelDate = UiUtil.getLabelView()
    val labelLabelDate = UiUtil.getLabelView()
    val labelValue = UiUtil.getLabelView()
    val labelLabelValue = UiUtil.getLabelView()

    init {
        cellHeight = 42
        contentView.subviews(labelDate,labelLabelDate,labelValue,labelLabelValue)
        // Only the amount label has no fixed width, so it takes whatever the 70, 50 and 98 wide
        // labels and the two gaps of 1 leave.
        layout(
            I - labelLabelValue.width(70) - labelValue - 1 - labelLabelDate.width(50) - 1 - labelDate.width(98) - I
        )
        labelDate.fillVertically()
        labelLabelDate.fillVertically()
        labelValue.fillVertically()
        labelLabelValue.fillVertically()

        labelValue.setFontSize(15.0)
        labelValue.gravity = Gravity.CENTER_VERTICAL
        labelLabelValue.setFontSize(13.0)
        labelLabelValue.gravity = Gravity.CENTER_VERTICAL
        labelLabelValue.textColor = Color.darkGray
        labelLabelValue.text = Language.getStockLabelDividend()

        labelDate.setFontSize(15.0)
        labelDate.gravity = Gravity.CENTER_VERTICAL
        labelDate.textAlignment = View.TEXT_ALIGNMENT_TEXT_END
        labelLabelDate.setFontSize(13.0)
        labelLabelDate.gravity = Gravity.CENTER_VERTICAL
        labelLabelDate.textColor = Color.darkGray
        labelLabelDate.text = Language.getStockLabelDate()
    }

    fun updateByStockDividend(stockDividend: StockDividend){
        labelDate.text = Util.dateFormat(stockDividend.date,"yyyy-MM-dd")
        // Always three decimals in the default locale, so 0.5 shows as 0.500.
        labelValue.text = "%.3f".format(stockDividend.amount)
    }
}
