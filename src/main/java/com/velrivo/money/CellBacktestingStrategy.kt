package com.velrivo.money

import android.view.Gravity
import android.widget.LinearLayout
import yummypets.com.stevia.I
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews

/**
 * The names of a backtest's enabled charts, two per row of rowHeight; the screen sets the cell's
 * height from the number of rows.
 */
class CellBacktestingStrategy : BaseTableViewCell() {
    companion object {
        val rowHeight: Int = 30
    }

    val gridView = LinearLayout(context)

    /** The names shown; setting it rebuilds the rows. */
    @get:JvmName("textListValue") @set:JvmName("textListValue")
    var textList: List<String> = ArrayList()
        set(value) {
            field = value
            buildRows()
        }

    fun setTextList(textList: List<String>) {
        this.textList = textList
    }

    init {
        accessoryViewType = AccessoryViewType.None
        isClickable = false
        gridView.orientation = LinearLayout.VERTICAL
        contentView.subviews(gridView)
        layout(0, I - gridView - I, 0)
    }

    /** One row per two names, each name in half of the row; an odd last name leaves a blank half. */
    fun buildRows() {
        gridView.removeAllViews()
        for (pair in textList.chunked(2)) {
            val row = LinearLayout(context)
            row.orientation = LinearLayout.HORIZONTAL
            for (i in 0 until 2) {
                val label = UiUtil.labelView
                label.text = pair.getOrNull(i) ?: stringEmpty
                label.fontSize = 15.0
                label.maxLines = 1
                label.setTextFit(true)
                label.gravity = Gravity.CENTER_VERTICAL
                row.addView(label, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f))
            }
            gridView.addView(row, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UiUtil.toPixelInt(rowHeight)))
        }
    }
}
