package com.velrivo.money

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.view.Gravity
import android.view.View
import yummypets.com.stevia.I
import yummypets.com.stevia.bottom
import yummypets.com.stevia.fillHorizontally
import yummypets.com.stevia.fillVertically
import yummypets.com.stevia.height
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews
import yummypets.com.stevia.width
import java.util.Calendar
import java.util.Date

/**
 * A date range picker row: the range type (a preset such as "Last 30 days", or a chosen range)
 * and the first and last day it covers. Tapping the type picks another preset; tapping a day
 * picks that day and makes the range a chosen one. Each pick is reported through the block set
 * with setDateRangeSelectedBlock, with the start, the (exclusive) end and the type.
 */
class DateRangeView : LayoutView() {

    var dateRangeType: DateRangeType = DateRangeType.LastThirtyDays
    var dateStart: Date = dateEmpty
    /** The day after the last day of the range (ranges end exclusively, as DateRange builds them). */
    var dateEnd: Date = dateEmpty

    val labelType = UiUtil.labelView
    val labelDateStart = UiUtil.labelView
    val labelDateEnd = UiUtil.labelView
    val separatorBottom = View(UiUtil.ctx)

    /** The types offered when the type is tapped, in menu order. */
    val dateRangeTypeList = listOf(DateRangeType.LastSevenDays, DateRangeType.LastThirtyDays, DateRangeType.LastNinetyDays,
            DateRangeType.ThisMonth, DateRangeType.LastMonth, DateRangeType.ThisQuarter, DateRangeType.LastQuarter,
            DateRangeType.ThisYear, DateRangeType.LastYear, DateRangeType.AllTime, DateRangeType.Range)

    private var dateRangeSelectedBlock: ((Date, Date, DateRangeType) -> Unit)? = null

    init {
        subviews(labelType, labelDateStart, labelDateEnd, separatorBottom)
        layout(I - 8 - labelType - 4 - labelDateStart.width(110) - 4 - labelDateEnd.width(110) - I)
        labelType.fillVertically()
        labelDateStart.fillVertically()
        labelDateEnd.fillVertically()
        separatorBottom.fillHorizontally().height(1).bottom(0)
        separatorBottom.setBackgroundColor(Color.lightGray)

        labelType.gravity = Gravity.CENTER_VERTICAL
        labelType.setTextColor(colorAction)
        labelDateStart.gravity = Gravity.CENTER
        labelDateEnd.gravity = Gravity.CENTER

        labelType.setOnClickListener { selectDateRangeType() }
        labelDateStart.setOnClickListener {
            selectDate(dateStart) { date -> dateStart = date; dateSelected() }
        }
        labelDateEnd.setOnClickListener {
            selectDate(if (Util.isDateEmpty(dateEnd)) dateEnd else Util.datetimeAddDay(dateEnd, -1)) { date ->
                dateEnd = Util.datetimeAddDay(Util.dateDay(date), 1)
                dateSelected()
            }
        }
    }

    fun setDateRangeSelectedBlock(block: (Date, Date, DateRangeType) -> Unit) {
        dateRangeSelectedBlock = block
    }

    /**
     * Works out the days of a preset type (a chosen range keeps its days) and shows them.
     */
    fun updateView() {
        if (dateRangeType != DateRangeType.Range) {
            val dateRange = DateRange.dateRangeByDateRangeType(dateRangeType, dateEmpty, Util.dateToday(), dateEmpty)
            dateStart = dateRange.dateStart
            dateEnd = dateRange.dateEnd
        }
        labelType.text = DateRangeType.text(dateRangeType)
        labelDateStart.text = Util.dateTextWithEmpty(dateStart)
        labelDateEnd.text = if (Util.isDateEmpty(dateEnd)) stringEmpty else Util.dateTextWithEmpty(Util.datetimeAddDay(dateEnd, -1))
    }

    /**
     * Picks a type from dateRangeTypeList and reports the range it covers.
     */
    fun selectDateRangeType() {
        AlertDialog.Builder(context)
                .setItems(dateRangeTypeList.map { DateRangeType.text(it) }.toTypedArray()) { _, which ->
                    dateRangeTypeSelected(dateRangeTypeList[which])
                }
                .show()
    }

    fun dateRangeTypeSelected(type: DateRangeType) {
        dateRangeType = type
        updateView()
        dateRangeSelectedBlock?.invoke(dateStart, dateEnd, dateRangeType)
    }

    private fun dateSelected() {
        dateRangeType = DateRangeType.Range
        updateView()
        dateRangeSelectedBlock?.invoke(dateStart, dateEnd, dateRangeType)
    }

    private fun selectDate(current: Date, changed: (Date) -> Unit) {
        val calendar = Calendar.getInstance()
        calendar.time = if (Util.isDateEmpty(current)) Util.dateToday() else current
        DatePickerDialog(context, { _, year, month, day ->
            val picked = Calendar.getInstance()
            picked.clear()
            picked.set(year, month, day)
            changed(picked.time)
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show()
    }
}
