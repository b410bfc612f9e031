/*
 * Builds one insider-trading row of five labels on three lines and fills it from an
 * InsiderTrading. The constructor adds, lays out and styles the labels once. updateView only sets
 * their texts, so a reused row keeps its fonts, colours and alignment.
 */
package com.velrivo.money

import android.view.View
import yummypets.com.stevia.I
import yummypets.com.stevia.height
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews
import yummypets.com.stevia.textColor
import yummypets.com.stevia.width

/**
 * The content of one insider-trading row: the filer and their relation to the company on the first
 * line, what was reported on the second, the report date and the value of the trade on the third.
 */
class InsiderTradingView : LayoutView() {
    val labelFilerName = UiUtil.labelView
    val labelFilerRelation = UiUtil.labelView
    val labelTransaction = UiUtil.labelView
    val labelDate = UiUtil.labelView
    val labelMoney = UiUtil.labelView

    init {
        subviews(labelFilerName, labelFilerRelation, labelTransaction, labelDate, labelMoney)
        // Three rows sit below gaps of 4, 2 and 2, so the last row ends at 4 + 22 + 2 + 22 + 2 +
        // 20 = 72 from the top. The relation (120) and date (100) have fixed widths, so the name
        // and the money take the rest of their lines.
        layout(
            4,
            I - labelFilerName.height(22) - 4 - labelFilerRelation.width(120).height(22) - I,
            2,
            I - labelTransaction.height(22) - I,
            2,
            I - labelDate.width(100).height(20) - 4 - labelMoney.height(20) - I
        )
        labelFilerName.setFontSize(15.0)
        // One line only, so a long name stays inside its fixed height of 22.
        labelFilerName.maxLines = 1
        labelFilerRelation.setFontSize(13.0)
        labelFilerRelation.textColor = Color.gray
        labelFilerRelation.textAlignment = View.TEXT_ALIGNMENT_TEXT_END
        labelTransaction.setFontSize(13.0)
        labelTransaction.maxLines = 1
        labelDate.setFontSize(13.0)
        labelDate.textColor = Color.darkGray
        labelMoney.setFontSize(13.0)
        labelMoney.textAlignment = View.TEXT_ALIGNMENT_TEXT_END
    }

    fun updateView(insiderTrading: InsiderTrading) {
        labelFilerName.text = insiderTrading.filerName
        labelFilerRelation.text = insiderTrading.filerRelation
        labelTransaction.text = insiderTrading.transactionText
        // Date only, as year-month-day; any time of day is dropped.
        labelDate.text = Util.dateFormat(insiderTrading.date, "yyyy-MM-dd")
        labelMoney.text = insiderTrading.moneyText
    }
}
