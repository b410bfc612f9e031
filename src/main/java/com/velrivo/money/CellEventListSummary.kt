/*
 * Summary row with a fixed-width records label on the left and an end-aligned summary label on the
 * right. The left label's text is set once in init. updateView fills only the right label, so set
 * eventList, currency and valueType before calling it.
 */
package com.velrivo.money

import android.view.Gravity
import android.view.View
import yummypets.com.stevia.I
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews
import yummypets.com.stevia.width

open class CellEventListSummary: BaseTableViewCell() {

    var currency: String = getStringEmpty()
    var valueType: ValueType = ValueType.Amount
    var eventList: List<Event> = ArrayList()
    val labelRecords = UiUtil.getLabelView()
    val labelSummary = UiUtil.getLabelView()

    public fun updateView() {


        // The summary text comes from Event.listSummaryText. It depends only on the three fields,
        // so calling updateView again with unchanged fields gives the same text.
        labelSummary.text = Event.listSummaryText(eventList, currency, valueType)


    }

    init {
        contentView.subviews(
            labelRecords,
            labelSummary
        )

        // One row with 8 between the labels; labelSummary takes the width left over after the
        // fixed 100 of labelRecords.
        layout(0,
            I - labelRecords - 8 - labelSummary - I,
            0
        )

        labelRecords.width(100)
        labelRecords.setFontSize(17.0)
        labelRecords.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        labelRecords.gravity = Gravity.CENTER_VERTICAL

        labelSummary.setFontSize(17.0)
        labelSummary.textAlignment = View.TEXT_ALIGNMENT_TEXT_END
        labelSummary.gravity = Gravity.CENTER_VERTICAL

        labelRecords.text = Language.moneyEventRecords

    }
}
