/*
 * Adds an accumulative-sum chart to the content view of the event list. viewDidLoad builds the
 * chart, whose data is computed inside doAsync from eventList, dateType, currency and valueType
 * and then redrawn through contentView.post. The date range, dateType, currency and valueType
 * should be set before viewDidLoad runs, since the chart reads them then. Tapping the chart pushes
 * a PieIndicatorViewController grouped by subcategory with the same settings.
 */
package com.velrivo.money

import yummypets.com.stevia.I
import yummypets.com.stevia.height
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews

import java.util.Date

/**
 * EventListChartViewController
 *
 */
class EventListChartViewController : EventListViewController() {

    // Inner data
    // -------------------------------------------------------------------------
    var chartBaselineValue: Double = 0.0

    var valueType: ValueType = ValueType.Amount

    var dateFrom: Date = dateEmpty
    var dateTo: Date = dateEmpty
    var dateType: DateType = DateType.Day

    var currency: String = stringEmpty

    // View
    // -------------------------------------------------------------------------
    val cellDateAccumulativeSumChart: CellEventAccumulativeSumChart =
        CellEventAccumulativeSumChart()

    override fun viewDidCreate() {
        // Assigned before super.viewDidCreate() so the base setup already sees the new margin when
        // it runs.
        topMargin = 120

        super.viewDidCreate()
    }

    override fun viewDidLoad() {
        super.viewDidLoad()

        buildEventAccumulativeSumChart()
    }

    fun buildEventAccumulativeSumChart() {
        contentView.subviews(
            cellDateAccumulativeSumChart
        )

        layout(
            0,
            I - cellDateAccumulativeSumChart - I
        )

        cellDateAccumulativeSumChart.height(120)

        cellDateAccumulativeSumChart.cellSelectedBlock = {
            showAccumulativeSumDataChartViewController()
        }

        udpateEventAccumulativeSumChart()
    }

    fun udpateEventAccumulativeSumChart() {
        // The chart's properties are filled inside the doAsync block; only updateView is posted to
        // contentView, which runs it on the view's UI thread after the data is set.
        doAsync {
            val dateEventListList: List<DateEventList> =
                Event.dateEventList(eventList, dateType, currency, valueType)

            cellDateAccumulativeSumChart.title = Language.moneyChartDateAccumulativeSum
            cellDateAccumulativeSumChart.dateEventListList = dateEventListList
            cellDateAccumulativeSumChart.dateFrom = dateFrom
            cellDateAccumulativeSumChart.dateTo = dateTo
            cellDateAccumulativeSumChart.dateType = dateType
            cellDateAccumulativeSumChart.chartBaselineValue = chartBaselineValue

            contentView.post {
                cellDateAccumulativeSumChart.updateView()
            }
        }
    }

    fun showAccumulativeSumDataChartViewController() {
        val controller = PieIndicatorViewController()

        controller.valueType = valueType
        controller.dateFrom = dateFrom
        controller.dateTo = dateTo
        controller.dateType = dateType
        controller.currency = currency
        controller.eventList = eventList
        // Unlike eventGroupingTypeClicked in the grouping list, dateRangeType is not passed and
        // the grouping is fixed to Subcategory.
        controller.eventGroupingType = EventGroupingType.Subcategory

        pushViewController(controller)
    }
}
