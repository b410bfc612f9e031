package com.velrivo.money

import android.view.Gravity
import android.view.View
import java.util.Date
import yummypets.com.stevia.I
import yummypets.com.stevia.height
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews

/**
 * A home-screen widget: a title over a WeekValueView of daily sums or counts.
 */
class CellWeekValueView : BaseTableViewCell() {
    val labelTitle: LabelView = UiUtil.labelView
    val weekValueView = WeekValueView()

    var title: String = stringEmpty
    var dateStart: Date = dateEmpty
    var dateEnd: Date = dateEmpty
    var dateValueList: List<DateValue> = listOf()

    init {
        cellHeight = 130
        accessoryViewType = AccessoryViewType.None
        contentView.subviews(labelTitle, weekValueView)
        layout(
            4,
            I - labelTitle - I,
            4,
            I - weekValueView - I,
            4
        )
        labelTitle.height(20)
        labelTitle.setFontSize(15.0)
        labelTitle.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        labelTitle.gravity = Gravity.CENTER_VERTICAL
    }

    /**
     * Shows the title and hands the dates and values to the heat map, which redraws.
     */
    fun updateView() {
        labelTitle.text = title
        weekValueView.dateStart = dateStart
        weekValueView.dateEnd = dateEnd
        weekValueView.dateValueList = dateValueList
        weekValueView.updateView()
    }
}
