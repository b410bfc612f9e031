/*
 * Table cell that shows a small gray caption above an EventSumChartView. Callers fill title,
 * dateEventListList and the date range fields, then call updateView to push them into the chart.
 * The init block fixes the height at 120 and stacks the caption over the chart.
 */
package com.velrivo.money

import java.util.Date
import yummypets.com.stevia.I
import yummypets.com.stevia.height
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.textColor
import yummypets.com.stevia.subviews

class CellEventSumChart: BaseTableViewCell() {

    var title: String = getStringEmpty()
    var dateEventListList: List<DateEventList> = ArrayList()
    var dateFrom: Date = getDateEmpty()
    var dateTo: Date = getDateEmpty()
    var dateType: DateType = DateType.Day

    val labelTitle: LabelView = UiUtil.getLabelView()
    val eventSumChartView: EventSumChartView = EventSumChartView()


    var dateTypeChangedBlock: ((DateType)->Unit)? = null
    var chartClickedBlock: (()-> Unit)? = null





    /**
     * The title goes only to the caption; the chart gets the per-date event lists, both dates and
     * dateType. reloadData runs last so the chart redraws after all inputs are set.
     */
    public fun updateView() {

        labelTitle.text = title
        eventSumChartView.setDateEventListList(dateEventListList)
        eventSumChartView.setDateFrom(dateFrom)
        eventSumChartView.setDateTo(dateTo)
        eventSumChartView.setDateType(dateType)
        eventSumChartView.reloadData()

    }





    init {

        setCellHeight(120)
        this.setAccessoryViewType(AccessoryViewType.None)
        contentView.subviews(
            labelTitle,
            eventSumChartView
        )

        // Same stack as the caption over the chart: 1 above and below the 13-high caption, the
        // chart inset by 1 at the sides and pinned to the bottom by the trailing 0.
        layout(
            1,
            I - labelTitle - I,
            1,
            I - 1 - eventSumChartView - 1 - I,
            0,
        )

        labelTitle.height(13)
        labelTitle.setFontSize(11.0)
        labelTitle.textColor = android.graphics.Color.GRAY

    }




}
