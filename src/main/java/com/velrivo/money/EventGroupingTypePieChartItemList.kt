/*
 * Pairs one grouping type with the pie chart items computed for it, giving each card of the
 * grouping-type list its data.
 */
package com.velrivo.money

/**
 * EventGroupingTypePieChartItemList
 *
 */
class EventGroupingTypePieChartItemList {
    var eventGroupingType: EventGroupingType
    var pieChartItemList: List<PieChartItem>
    constructor(eventGroupingType: EventGroupingType, pieChartItemList: List<PieChartItem>) {
        this.eventGroupingType = eventGroupingType
        this.pieChartItemList = pieChartItemList
    }
}
