package com.velrivo.money

import android.annotation.SuppressLint
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.view.MotionEvent
import android.view.View
import java.util.Date
import yummypets.com.stevia.I
import yummypets.com.stevia.backgroundColor
import yummypets.com.stevia.height
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews

/**
 * A calendar heat map of daily values: one column per week from dateStart's week to dateEnd, one
 * row per weekday, each day shaded by its value against the largest one. Tapping a day reports
 * its DateValue and, unless noUpdateSelectionWhenClick, outlines it.
 */
class WeekValueView : LayoutView() {
    var dateStart: Date = dateEmpty
    var dateEnd: Date = dateEmpty
    var dateValueList: List<DateValue> = listOf()

    /**
     * Called with the tapped day's DateValue (value 0 for a day without one).
     */
    var dateValueSelectedBlock: ((DateValue) -> Unit)? = null

    /**
     * When true a tap only reports the day; the outline moves through updateSelectedDate.
     */
    var noUpdateSelectionWhenClick: Boolean = false

    private var selectedDate: Date = dateEmpty
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect = RectF()

    // Opaque ARGB literal of the shade of the largest value.
    private val valueColor = 0xFF4CAF50.toInt()

    init {
        setWillNotDraw(false)
    }

    /**
     * Redraws with the current dates and values.
     */
    fun updateView() {
        invalidate()
    }

    fun updateSelectedDate(date: Date) {
        selectedDate = Util.dateDay(date)
        invalidate()
    }

    /**
     * The day to outline for a requested date: its own day when it lies in the shown range,
     * otherwise the day of startDate, the first date the list could show.
     */
    fun calculateSelectedDate(date: Date, startDate: Date): Date {
        val day = Util.dateDay(date)
        val inRange = !day.before(Util.dateDay(dateStart)) && !day.after(Util.dateDay(dateEnd))
        return if (inRange) day else Util.dateDay(startDate)
    }

    /**
     * Adds a hairline along the bottom edge.
     */
    fun addBottomSeparator() {
        val separator = View(context)
        subviews(separator)
        layout(I - separator - I, 0)
        separator.height(1)
        separator.backgroundColor = Color.lightGray
    }

    private val firstDay: Date
        get() = Util.dateWeek(dateStart)

    private val weekCount: Int
        get() {
            if (Util.isDateEmpty(dateStart) || Util.isDateEmpty(dateEnd)) return 0
            val days = Math.round((Util.dateDay(dateEnd).time - firstDay.time) / 86400000.0).toInt()
            return maxOf(0, days / 7 + 1)
        }

    private val cellSize: Float
        get() = minOf(height / 7f, width / maxOf(1, weekCount).toFloat())

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val weeks = weekCount
        if (weeks == 0) return
        val size = cellSize
        val gap = size * 0.15f
        val valueDictionary = dateValueList.associate { Util.dateDay(it.date).time to it.value }
        val maxValue = valueDictionary.values.maxOfOrNull { Math.abs(it) } ?: 0.0
        val lastDay = Util.dateDay(dateEnd)
        for (week in 0 until weeks) {
            for (weekday in 0 until 7) {
                val day = Util.datetimeAddDay(firstDay, week * 7 + weekday)
                if (day.after(lastDay)) break
                val value = valueDictionary[day.time] ?: 0.0
                rect.set(week * size + gap / 2, weekday * size + gap / 2, (week + 1) * size - gap / 2, (weekday + 1) * size - gap / 2)
                paint.style = Paint.Style.FILL
                paint.color = if (value != 0.0 && maxValue > 0) {
                    UiUtil.colorWithAlpha(valueColor, 0.25 + 0.75 * Math.abs(value) / maxValue)
                } else {
                    Color.ultraLightGray
                }
                canvas.drawRect(rect, paint)
                if (day.time == selectedDate.time) {
                    paint.style = Paint.Style.STROKE
                    paint.strokeWidth = UiUtil.toPixelFloat(1)
                    paint.color = Color.black
                    canvas.drawRect(rect, paint)
                }
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) return true
        if (event.action != MotionEvent.ACTION_UP) return super.onTouchEvent(event)
        val size = cellSize
        if (size <= 0f) return true
        val week = (event.x / size).toInt()
        val weekday = (event.y / size).toInt()
        if (week !in 0 until weekCount || weekday !in 0 until 7) return true
        val day = Util.datetimeAddDay(firstDay, week * 7 + weekday)
        if (day.after(Util.dateDay(dateEnd))) return true
        val dateValue = dateValueList.firstOrNull { Util.dateDay(it.date).time == day.time } ?: DateValue(day, 0.0)
        if (!noUpdateSelectionWhenClick) {
            updateSelectedDate(day)
        }
        dateValueSelectedBlock?.invoke(dateValue)
        return true
    }
}
