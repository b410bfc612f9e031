/*
 * Wraps an EventAccumulativeSumChartView in a 120-high cell with a small title above it. Callers
 * set the title, date range, date type, event lists and baseline on the cell, then call
 * updateView. updateView copies them into the chart and triggers reloadData, so the chart sees new
 * values only through that call.
 */
package com.velrivo.money

import yummypets.com.stevia.I
import yummypets.com.stevia.height
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews
import yummypets.com.stevia.textColor

class CellEventAccumulativeSumChart: BaseTableViewCell() {
    var title = stringEmpty
    var dateEventListList: List<DateEventList> = mutableListOf()
    var dateFrom = dateEmpty
    var dateTo = dateEmpty
    var dateType = DateType.Day
    
    val labelTitle = UiUtil.getLabelView()
    val eventAccumulativeSumChartView = EventAccumulativeSumChartView()
    
    var dateTypeChangedBlock: ((dateType: DateType) -> Unit)?    = null
    
    var chartBaselineValue = 0.0
    var chartClickedBlock: (() -> Unit)?    = null
    
    init {
        setCellHeight(120)
        setAccessoryViewType(AccessoryViewType.None)
        
        contentView.subviews(labelTitle, eventAccumulativeSumChartView)
        
        // Title sits 1 below the top with a height of 13; the chart fills the rest with 1 side
        // margins and reaches the bottom edge.
        layout(
            1, I - labelTitle       - I,
            1, I - 1 - eventAccumulativeSumChartView - 1 - I,
            0
        )
        
        labelTitle.height(13)
        
        labelTitle.fontSize    = 11.0
        labelTitle.textColor   = colorGray
    }
    
    fun updateView() {
        labelTitle.text = title
        
        eventAccumulativeSumChartView.title = title
        // The chart color is fixed here rather than taken from a cell property.
        eventAccumulativeSumChartView.color = -14388204
        eventAccumulativeSumChartView.dateEventListList = dateEventListList
        eventAccumulativeSumChartView.dateFrom = dateFrom
        eventAccumulativeSumChartView.dateTo   = dateTo
        eventAccumulativeSumChartView.dateType = dateType
        eventAccumulativeSumChartView.chartBaselineValue = chartBaselineValue
        // reloadData comes after every assignment so the chart redraws with all the values set
        // above.
        eventAccumulativeSumChartView.reloadData()
    }
}
