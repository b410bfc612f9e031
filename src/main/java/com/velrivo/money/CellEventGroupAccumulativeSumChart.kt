/*
 * Table cell that shows a small gray caption above an EventGroupAccumulativeSumChartView. Callers
 * set title, eventGroupList, dateFrom, dateTo and dateType, then call updateView, which passes
 * each field to the chart and reloads it. Setting the fields alone changes nothing on screen. The
 * init block fixes the cell height at 120 and stacks the caption over the chart.
 */
package com.velrivo.money

import java.util.Date
import yummypets.com.stevia.I
import yummypets.com.stevia.height
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.textColor
import yummypets.com.stevia.subviews

class CellEventGroupAccumulativeSumChart: BaseTableViewCell() {

    var title: String = getStringEmpty()
    var eventGroupList: List<EventGroup> = ArrayList()
    var dateFrom: Date = getDateEmpty()
    var dateTo: Date = getDateEmpty()
    var dateType: DateType = DateType.Day

    val labelTitle: LabelView = UiUtil.getLabelView()
    val eventGroupAccumulativeSumChartView: EventGroupAccumulativeSumChartView = EventGroupAccumulativeSumChartView()


    var dateTypeChangedBlock: ((DateType)->Unit)? = null
    var chartClickedBlock: (()-> Unit)? = null





    /**
     * Sends the title to both the caption and the chart, then the fixed color, the group list and
     * the date range. It calls reloadData last, so the chart redraws once with every new value in
     * place.
     */
    public fun updateView() {

        labelTitle.text = title
        eventGroupAccumulativeSumChartView.setTitle(title)
        eventGroupAccumulativeSumChartView.setColor(-14388204)
        eventGroupAccumulativeSumChartView.setEventGroupList(eventGroupList)
        eventGroupAccumulativeSumChartView.setDateFrom(dateFrom)
        eventGroupAccumulativeSumChartView.setDateTo(dateTo)
        eventGroupAccumulativeSumChartView.setDateType(dateType)
        eventGroupAccumulativeSumChartView.reloadData()

    }





    init {

        setCellHeight(120)
        this.setAccessoryViewType(AccessoryViewType.None)
        contentView.subviews(
            labelTitle,
            eventGroupAccumulativeSumChartView
        )

        // Vertical stack: 1 above the full-width caption, 1 below it, then the chart inset by 1 on
        // each side. The trailing 0 pins the chart to the bottom, so it takes whatever height the
        // 120-high cell has left after the 13-high caption.
        layout(
            1,
            I - labelTitle - I,
            1,
            I - 1 - eventGroupAccumulativeSumChartView - 1 - I,
            0,
        )

        labelTitle.height(13)
        labelTitle.setFontSize(11.0)
        labelTitle.textColor = android.graphics.Color.GRAY

    }




}
