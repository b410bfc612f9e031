/*
 * Builds a variable-height card that summarizes one group of events for a date period. It has a
 * bold date heading with a balance total on the right, then either a detail text, or a plain text
 * with an average beside it. Callers set eventGroup and dateType first and then call updateView,
 * which reads both fields. dateText turns the group's date into a heading that drops the year for
 * dates in the current year.
 */
package com.velrivo.money

import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup

import yummypets.com.stevia.*

import java.util.Date

class CellEventGroup : BaseTableAdaptiveCell() {

    var eventGroup = EventGroup()
    /**
     * Chooses both the heading prefix and the date pattern, and stays Day until a caller changes
     * it.
     */
    var dateType = DateType.Day
    val containerView = UiUtil.view
    val labelDate = UiUtil.labelView
    val labelSummary = UiUtil.labelView
    val labelDetail = UiUtil.labelView
    val labelAverage = UiUtil.labelView

    init {
        contentView.subviews(
            containerView.subviews(
                labelDate,
                labelSummary,
                labelDetail,
                labelAverage
            )
        )

        layout(4, I - containerView - I, 4)

        // The date and balance labels share the first row. The detail label and the right-aligned
        // average both start 20 from the top, so the average overlaps the right end of the detail
        // row.
        layout(0, I - 3 - labelDate - 3 - labelSummary - 3 - I)
        layout(20, I - 3 - labelDetail - 3 - I)
        layout(20, labelAverage - 3 - I)

        labelDate.width(150).height(20)

        labelSummary.height(20)
        labelAverage.height(20).width(150)
        labelDate.layoutParams.width = labelSummary.layoutParams.width
        bottomGapView.height(3)
        // Wrap-content heights on the card and the detail label let the cell's height follow the
        // detail text.
        containerView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        labelDetail.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT

        labelDate.fontSize = 16.0
        labelDate.textBold=true
        labelDate.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        labelDate.gravity = Gravity.CENTER_VERTICAL
        labelDate.textColor = TableViewCellDefault.sectionTextColor

        labelSummary.fontSize = 16.0
        labelSummary.textAlignment = View.TEXT_ALIGNMENT_TEXT_END
        labelSummary.gravity = Gravity.CENTER_VERTICAL
        labelSummary.textColor = TableViewCellDefault.sectionTextColor

        labelDetail.fontSize = 16.0
        labelDetail.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        labelDetail.gravity = Gravity.CENTER_VERTICAL
        labelDetail.textColor = TableViewCellDefault.sectionTextColor

        labelAverage.fontSize = 16.0
        labelAverage.textAlignment = View.TEXT_ALIGNMENT_TEXT_END
        labelAverage.gravity = Gravity.CENTER_VERTICAL
        labelAverage.textColor = TableViewCellDefault.sectionTextColor


        // One translucent color serves as both the fill and the 1-pixel stroke, and the 5 corner
        // radius is converted to pixels.
        var gd = GradientDrawable()
        gd.cornerRadius = UiUtil.toPixelFloat(5)
        gd.setColor(0x88E8E8E8.toInt())
        gd.setStroke(1,0x88E8E8E8.toInt())
        containerView.background = gd


    }

    fun updateView(showDetail: Boolean) {

        labelDate.text = Util.dateTypePrefix(dateType) + dateText(eventGroup.date, dateType)
        // The balance total covers every event in the group, using the group's currency.
        labelSummary.text = Event.listSummaryText(eventGroup.eventList, eventGroup.currency, ValueType.Balance)

        // Detail mode hides the average and shows the group's summary text. Otherwise the average
        // is shown and the detail label gets the group's plain text.
        if (showDetail) {
            labelDetail.text = eventGroup.summaryAttributedText
            labelAverage.isHidden = true
        } else {
            labelAverage.text = eventGroup.averageAttributedText
            labelAverage.isHidden = false
            labelDetail.text = eventGroup.text
        }

    }

    fun dateText(date: Date, dateType: DateType): String {
        val inThisYear = Util.isInThisYear(date)
        // Day and Week use "MMM d" within this year and "MMM d, y" otherwise. Month and Quarter
        // drop the day, and every other type shows only the year in both branches.
        val format = if (inThisYear) when (dateType) {
            DateType.Day,DateType.Week -> "MMM d"
            DateType.Month,DateType.Quarter -> "MMM"
            else -> "y"
        } else when (dateType) {
            DateType.Day,DateType.Week -> "MMM d, y"
            DateType.Month,DateType.Quarter -> "MMM y"
            else -> "y"
        }

        return Util.dateFormat(date, format)

    }

}
