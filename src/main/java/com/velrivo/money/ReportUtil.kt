/*
 * Turns a list of events into chart series and chart drawing settings for reports, and builds a
 * tappable row of event-type circles that chooses which types are counted. Each series builder
 * filters events by the chosen types and maps every event to a date with a number: 1.0, its
 * duration or its value. It then passes these to DateValue, taking the series name and color from
 * the single chosen type or from a default. The drawing builders wrap finished series in a
 * ChartDrawing with shared grid and font ratios, differing mainly in how the value axis is
 * labelled. The filter control shares the caller's mutable list of enabled type values: each tap
 * toggles a value in it, recolors the circles and then runs the caller's callback.
 */
package com.velrivo.money

import android.graphics.PorterDuff
import java.util.Date
import yummypets.com.stevia.I
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews
import yummypets.com.stevia.width

class ReportUtil {
    companion object {
        fun filteredEventListByEventTypeList(eventList: List<Event>, eventTypeList: List<EventType>): List<Event> {
            // An empty type list selects nothing, so the result is empty rather than the whole
            // event list.
            if (eventTypeList.isEmpty()) {
                return emptyList()
            }
            return eventList.filter { eventTypeList.contains(it.type) }
        }

        /**
         * The name and color come from the dictionary only when exactly one type is given and that
         * type has an entry. Two types, zero types or an unknown type all fall through to the
         * defaults, so a mixed series gets the generic label.
         */
        fun extractNameColor(eventTypeList: List<EventType>, nameDefault: String, colorDefault: Int = 0): NameColor {
            if (eventTypeList.size == 1) {
                val eventTypeDefined = eventTypeList[0]
                EventType.propertyDictionary[eventTypeDefined]?.let { eventTypeProperty ->
                    return NameColor(
                        eventTypeProperty.name,
                        eventTypeProperty.color
                    )
                }
            }
            return NameColor(nameDefault, colorDefault)
        }

        fun countDateValueList(eventList: List<Event>): List<DateValue> {
            // Each event counts once, so summing these values per date gives the number of events
            // on that date.
            return eventList.map { DateValue(it.date, 1.0) }
        }

        fun durationDateValueList(eventList: List<Event>): List<DateValue> {
            // The event's duration is carried as the value, so a later sum per date gives total
            // time rather than a count.
            return eventList.map { DateValue(it.date, it.duration) }
        }

        fun valueDateValueList(eventList: List<Event>): List<DateValue> {
            return eventList.map { DateValue(it.date, it.value) }
        }

        fun countByEventTypeListChartDataList(
            eventTypeList: List<EventType>,
            eventList: List<Event>,
            dateStart: Date,
            dateEnd: Date
        ): List<ChartData> {
            // Builds one count series for the chosen types, named and colored by extractNameColor
            // with the count label and a fixed default color. For example, choosing only Income
            // names the series after Income, while choosing Income and Expense uses
            // Language.count.
            return DateValue.countChartDataList(
                dateStart,
                dateEnd,
                countDateValueList(filteredEventListByEventTypeList(eventList, eventTypeList)),
                extractNameColor(eventTypeList, Language.count, -14388204).name,
                extractNameColor(eventTypeList, Language.count, -14388204).color
            )
        }

        fun durationSumByEventTypeListChartDataList(
            eventTypeList: List<EventType>,
            eventList: List<Event>,
            dateStart: Date,
            dateEnd: Date
        ): List<ChartData> {
            // Same flow as the count series, but each event's duration is summed per date under
            // the sum label.
            return DateValue.valueSumChartDataList(
                dateStart,
                dateEnd,
                durationDateValueList(filteredEventListByEventTypeList(eventList, eventTypeList)),
                extractNameColor(eventTypeList, Language.sum, -14388204).name,
                extractNameColor(eventTypeList, Language.sum, -14388204).color
            )
        }

        fun valueSumByEventTypeListChartDataList(
            eventTypeList: List<EventType>,
            eventList: List<Event>,
            dateStart: Date,
            dateEnd: Date
        ): List<ChartData> {
            // Same as the duration sum, but each event's value is summed instead.
            return DateValue.valueSumChartDataList(
                dateStart,
                dateEnd,
                valueDateValueList(filteredEventListByEventTypeList(eventList, eventTypeList)),
                extractNameColor(eventTypeList, Language.sum, -14388204).name,
                extractNameColor(eventTypeList, Language.sum, -14388204).color
            )
        }

        fun timespanByEventTypeListChartDataList(
            eventTypeList: List<EventType>,
            eventList: List<Event>,
            dateStart: Date,
            dateEnd: Date
        ): List<ChartData> {
            // Unlike the summed series, this produces one series per event type, plus the weekend
            // data added at the end.
            val chartDataList = mutableListOf<ChartData>()
            val filteredEventList = filteredEventListByEventTypeList(eventList, eventTypeList)
            // groupBy keeps the order in which each type first appears in the filtered events, so
            // series follow that order.
            val eventListGroupedByEventType = filteredEventList.groupBy { it.type }
            if (eventListGroupedByEventType.isNotEmpty()) {
                for ((eventType, eventListGroupped) in eventListGroupedByEventType) {
                    val eventTypeProperty = EventType.propertyDictionary[eventType] ?: break
                    val dateValueList = eventListGroupped.map { DateValue(it.date, it.duration) }
                    chartDataList.add(
                        DateValue.timespanChartData(
                            dateStart,
                            dateEnd,
                            dateValueList,
                            eventTypeProperty.name,
                            eventTypeProperty.color
                        )
                    )
                }
            } else {
                // With no matching events, a single empty series with an empty name and color 0 is
                // added instead.
                chartDataList.add(
                    DateValue.timespanChartData(
                        dateStart,
                        dateEnd,
                        emptyList(),
                        "",
                        0
                    )
                )
            }
            // Weekend data is appended after the type series, so it is always the last entry in
            // the list.
            DateValue.addWeekendChartData(chartDataList)
            return chartDataList
        }

        fun buildMiscFilterControl(
            inView: LayoutView,
            enabledFeedFilter: MutableList<Int>,
            filterUpdatedBlock: () -> Unit
        ): HorizontalImageView {
            // A fixed set of three money types in the normal layout; the caller's list and
            // callback are passed through unchanged.
            return buildEventTypeListFilterControl(
                arrayListOf(
                    EventType.Expense,
                    EventType.Income,
                    EventType.Transfer
                ),
                inView,
                enabledFeedFilter,
                FilterControlType.Normal,
                filterUpdatedBlock
            )
        }

        /**
         * enabledFeedFilter is owned by the caller and is mutated in place on every tap, so the
         * caller can read it again inside filterUpdatedBlock.
         */
        fun buildEventTypeListFilterControl(
            eventTypeList: List<EventType>,
            inView: LayoutView,
            enabledFeedFilter: MutableList<Int>,
            filterControlType: FilterControlType,
            filterUpdatedBlock: () -> Unit
        ): HorizontalImageView {
            val eventTypeProperyDictionary = EventType.propertyDictionary
            val imageItemList = mutableListOf<ImageItem>()
            val eventTypeProperties = eventTypeList.map { eventTypeProperyDictionary[it] }
            // If any type has no dictionary entry, a new control is returned without being added
            // to inView and without items or tap handling.
            if (eventTypeProperties.contains(null)) {
                return HorizontalImageView()
            }
            // One item per type, identified by its value; the event types have no image of their
            // own, so each shows as a plain circle.
            eventTypeList.forEach { eventType ->
                imageItemList.add(ImageItem().apply { id = eventType.value })
            }
            val horizontalImageView = HorizontalImageView()
            // The view must be a subview of inView before the Stevia layout call below positions
            // it.
            inView.subviews(
                horizontalImageView
            )
            when (filterControlType) {
                FilterControlType.Normal -> {
                    // Normal mode pins the row 20 from both side edges of the parent, with larger
                    // circles and tighter spacing than compact mode.
                    layout(
                        0,
                        I - 20 - horizontalImageView - 20 - I,
                        0
                    )
                    horizontalImageView.circleLength = 26
                    horizontalImageView.imageMargin = 3
                }
                FilterControlType.Compact -> {
                    // Compact mode places a fixed 100-wide row 1 from the trailing edge, with
                    // smaller circles and wider spacing.
                    layout(
                        0,
                        horizontalImageView - 1 - I,
                        0
                    )
                    horizontalImageView.width(100)
                    horizontalImageView.circleLength = 20
                    horizontalImageView.imageMargin = 4
                }
                else -> {}
            }
            horizontalImageView.imageItemList = imageItemList
            // The list is changed before the selection is redrawn and before the callback runs.
            // That way both the colors and the caller see the state after the tap, and tapping the
            // same circle twice returns the list to where it started.
            horizontalImageView.imageItemClicked = { imageItem, _ ->
                if (enabledFeedFilter.contains(imageItem.id)) {
                    enabledFeedFilter.remove(imageItem.id)
                } else {
                    enabledFeedFilter.add(imageItem.id)
                }
                updateHorizontalImageSelection(horizontalImageView, enabledFeedFilter)
                filterUpdatedBlock.invoke()
            }
            // Selection colors are applied after updateView, so they act on the circle views that
            // exist at that point. An initially enabled value therefore shows as tinted from the
            // start.
            horizontalImageView.updateView()
            updateHorizontalImageSelection(horizontalImageView, enabledFeedFilter)
            return horizontalImageView
        }

        fun updateHorizontalImageSelection(
            horizontalImageView: HorizontalImageView,
            enabledFilter: List<Int>
        ) {
            // A circle counts as enabled when its tag is in enabledFilter. Enabled circles use
            // colorTint and the rest use gray. SRC_IN tints the image's visible pixels with that
            // single color and keeps the image's own shape.
            horizontalImageView.floatCircleImageViews.forEach { floatCircleImageView ->
                if (enabledFilter.contains(floatCircleImageView.tag)) {
                    floatCircleImageView.circleView.setColor(colorTint)
                    floatCircleImageView.imageView.setColorFilter(
                        colorTint,
                        PorterDuff.Mode.SRC_IN
                    )
                } else {
                    floatCircleImageView.circleView.setColor(Color.gray)
                    floatCircleImageView.imageView.setColorFilter(
                        Color.gray,
                        PorterDuff.Mode.SRC_IN
                    )
                }
                // Both views request layout after recoloring so the change is redrawn.
                floatCircleImageView.circleView.requestLayout()
                floatCircleImageView.imageView.requestLayout()
            }
        }

        /**
         * The value axis shows whole numbers to suit event counts. The legend is read from
         * chartDataList after it is assigned, so the two stay in step.
         */
        fun countChartDrawing(chartDataList: List<ChartData>): ChartDrawing {
            val chartDrawing = ChartDrawing()
            chartDrawing.horizontalGridCount = 5
            chartDrawing.lineWidthRatio = 0.00174
            chartDrawing.showAxisLabelX = true
            chartDrawing.verticalGridMaxCount = 18
            chartDrawing.fontSizeRatio = 0.02
            chartDrawing.axisLabelLeft = true
            chartDrawing.showAllVerticalLine = true
            chartDrawing.horizontalValueInt = true
            chartDrawing.dateBlock = true
            chartDrawing.itemWidthRatio = 0.93
            chartDrawing.axisLabelShort = true
            chartDrawing.chartDataList = chartDataList
            chartDrawing.chartLegendList = ChartData.extractChartLegendList(chartDrawing.chartDataList)
            return chartDrawing
        }

        /**
         * Identical to the count drawing except the value axis is formatted as a duration instead
         * of whole numbers.
         */
        fun durationSumChartDrawing(chartDataList: List<ChartData>): ChartDrawing {
            val chartDrawing = ChartDrawing()
            chartDrawing.horizontalGridCount = 5
            chartDrawing.lineWidthRatio = 0.00174
            chartDrawing.showAxisLabelX = true
            chartDrawing.verticalGridMaxCount = 18
            chartDrawing.fontSizeRatio = 0.02
            chartDrawing.axisLabelLeft = true
            chartDrawing.showAllVerticalLine = true
            chartDrawing.horizontalValueDuration = true
            chartDrawing.dateBlock = true
            chartDrawing.itemWidthRatio = 0.93
            chartDrawing.axisLabelShort = true
            chartDrawing.chartDataList = chartDataList
            chartDrawing.chartLegendList = ChartData.extractChartLegendList(chartDrawing.chartDataList)
            return chartDrawing
        }

        /**
         * Leaves both the integer and duration axis formats off, so sums of event values use the
         * default number labels.
         */
        fun valueSumChartDrawing(chartDataList: List<ChartData>): ChartDrawing {
            val chartDrawing = ChartDrawing()
            chartDrawing.horizontalGridCount = 5
            chartDrawing.lineWidthRatio = 0.00174
            chartDrawing.showAxisLabelX = true
            chartDrawing.verticalGridMaxCount = 18
            chartDrawing.fontSizeRatio = 0.02
            chartDrawing.axisLabelLeft = true
            chartDrawing.showAllVerticalLine = true
            chartDrawing.dateBlock = true
            chartDrawing.itemWidthRatio = 0.93
            chartDrawing.axisLabelShort = true
            chartDrawing.chartDataList = chartDataList
            chartDrawing.chartLegendList = ChartData.extractChartLegendList(chartDrawing.chartDataList)
            return chartDrawing
        }

        fun timespanChartDrawing(
            chartDataList: List<ChartData>,
            hoursPerLine: Int = 1
        ): ChartDrawing {
            val chartDrawing = ChartDrawing()
            val hourList = mutableListOf<Double>()
            // Values outside 1 to 24 fall back to 1. The loop then makes 24 / hoursPerLine grid
            // values in seconds, using integer division. For example, 6 gives 21600, 43200, 64800
            // and 86400, while 5 gives four lines up to 72000 and omits the 24-hour mark.
            val hoursPerLineVerify = if (hoursPerLine < 1 || hoursPerLine > 24) 1 else hoursPerLine
            for (i in 0 until 24 / hoursPerLineVerify) {
                hourList.add((3600 * hoursPerLineVerify * (i + 1)).toDouble())
            }
            chartDrawing.horizontalGridCount = 5
            chartDrawing.lineWidthRatio = 0.00174
            chartDrawing.showAxisLabelX = true
            // The fixed hour values set the value axis to times of day in seconds, shown with time
            // formatting and long axis labels.
            chartDrawing.horizontalValueList = hourList
            chartDrawing.horizontalValueTime = true
            chartDrawing.verticalGridMaxCount = 18
            chartDrawing.horizontalTopOffsetRatio = 0.0000001
            chartDrawing.fontSizeRatio = 0.02
            chartDrawing.axisLabelLeft = true
            chartDrawing.showAllVerticalLine = true
            chartDrawing.dateBlock = true
            chartDrawing.itemWidthRatio = 0.93
            chartDrawing.axisLabelLong = true
            chartDrawing.chartDataList = chartDataList
            chartDrawing.chartLegendList = ChartData.extractChartLegendList(chartDrawing.chartDataList)
            return chartDrawing
        }

        /**
         * Uses an index-based x axis, and does not turn on showAllVerticalLine as the other
         * drawings do.
         */
        fun indexChartDrawing(chartDataList: List<ChartData>): ChartDrawing {
            val chartDrawing = ChartDrawing()
            chartDrawing.horizontalGridCount = 5
            chartDrawing.lineWidthRatio = 0.00174
            chartDrawing.showAxisLabelX = true
            chartDrawing.verticalGridMaxCount = 18
            chartDrawing.fontSizeRatio = 0.02
            chartDrawing.axisLabelLeft = true
            chartDrawing.dateBlock = true
            chartDrawing.itemWidthRatio = 0.93
            chartDrawing.indexAxisX = true
            chartDrawing.axisLabelShort = true
            chartDrawing.chartDataList = chartDataList
            chartDrawing.chartLegendList = ChartData.extractChartLegendList(chartDrawing.chartDataList)
            return chartDrawing
        }
    }
}
