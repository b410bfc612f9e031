package com.velrivo.money

import android.view.Gravity
import android.view.View
import java.util.Date
import yummypets.com.stevia.I
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews
import yummypets.com.stevia.textColor
import yummypets.com.stevia.width

/**
 * A previous / current / next day bar. The arrows step the view's own date, which starts today,
 * by one day and report the new date; a tap on the date itself calls currentClickedBlock.
 */
class DateNaviView : LayoutView() {
    val labelPrevious: LabelView = UiUtil.labelView
    val labelCurrent: LabelView = UiUtil.labelView
    val labelNext: LabelView = UiUtil.labelView

    /**
     * The day shown; assigning it updates the label without reporting.
     */
    var date: Date = Util.dateToday()
        set(value) {
            field = value
            labelCurrent.text = Util.dateFormat(value, "EEE, yyyy-MM-dd")
        }

    /**
     * Read when tapped, so blocks set later take effect; null does nothing.
     */
    var currentClickedBlock: (() -> Unit)? = null
    var dateChangedBlock: ((Date) -> Unit)? = null

    init {
        subviews(labelPrevious, labelCurrent, labelNext)
        layout(I - labelPrevious - 0 - labelCurrent - 0 - labelNext - I)
        for (label in listOf(labelPrevious, labelCurrent, labelNext)) {
            layout(0, label, 0)
            label.gravity = Gravity.CENTER
            label.textAlignment = View.TEXT_ALIGNMENT_CENTER
            label.maxLines = 1
        }
        labelPrevious.width(50)
        labelNext.width(50)
        labelPrevious.setFontSize(22.0)
        labelNext.setFontSize(22.0)
        labelCurrent.setFontSize(17.0)
        labelPrevious.text = "\u2039"
        labelNext.text = "\u203A"
        // The app's action blue: all three are tappable.
        for (label in listOf(labelPrevious, labelCurrent, labelNext)) label.textColor = colorAction
        date = Util.dateToday()
        labelPrevious.setOnClickListener { stepDay(-1) }
        labelNext.setOnClickListener { stepDay(1) }
        labelCurrent.setOnClickListener { currentClickedBlock?.invoke() }
    }

    private fun stepDay(days: Int) {
        date = Util.datetimeAddDay(date, days)
        dateChangedBlock?.invoke(date)
    }
}
