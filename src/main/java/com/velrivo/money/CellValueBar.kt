package com.velrivo.money

import android.view.View
import yummypets.com.stevia.I
import yummypets.com.stevia.backgroundColor
import yummypets.com.stevia.height
import yummypets.com.stevia.layout
import yummypets.com.stevia.left
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews
import yummypets.com.stevia.textColor
import yummypets.com.stevia.width

/**
 * A name and a value over a bar scaled within the section: the bar runs from a zero line to the
 * value, to the right for gains and to the left for losses.
 */
class CellValueBar : BaseTableViewCell() {
    val labelName: LabelView = UiUtil.labelView
    val labelValue: LabelView = UiUtil.labelView
    val viewBarContainer: LayoutView = UiUtil.view
    val viewBar: LayoutView = UiUtil.view

    init {
        accessoryViewType = AccessoryViewType.None
        cellHeight = 40
        contentView.subviews(labelName, labelValue, viewBarContainer.subviews(viewBar))
        layout(
            I - labelName - 1 - labelValue - I,
            I - viewBarContainer - I
        )
        layout(0, labelName, viewBarContainer, 1)
        layout(0, labelValue, viewBarContainer, 1)
        layout(0, viewBar, 0)
        labelValue.width(90)
        viewBarContainer.height(12)
        labelName.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        labelName.setFontSize(15.0)
        labelValue.textAlignment = View.TEXT_ALIGNMENT_TEXT_END
        labelValue.setFontSize(15.0)
    }

    /**
     * Shows the item's key and its value as the valueType says, and sizes the bar against the
     * section's largest and smallest values.
     */
    fun updateView(item: KeyDoubleTypeItem, maxValue: Double, minValue: Double) {
        labelName.text = item.key
        labelValue.text = when (item.valueType) {
            DoubleValueType.ValueFloat -> String.format("%.2f", item.value)
            DoubleValueType.ValueInteger -> String.format("%d", item.value.toLong())
            DoubleValueType.ValuePercentage -> String.format("%.2f%%", item.value)
        }
        val color = ValueUpDownColor.colorOfValue(item.value)
        labelValue.textColor = color
        viewBar.backgroundColor = color
        updateBar(item.value, maxValue, minValue)
    }

    /**
     * The scale spans from the smaller of minValue and 0 to the larger of maxValue and 0, so
     * the zero line sits where negative values end. Until the row is laid out it retries after
     * layout.
     */
    private fun updateBar(value: Double, maxValue: Double, minValue: Double) {
        val low = minOf(minValue, 0.0)
        val high = maxOf(maxValue, 0.0)
        val span = high - low
        if (viewBarContainer.width <= 0) {
            // Once, at the container's next layout pass, rather than re-posting until a width comes.
            viewBarContainer.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(view: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                    view.removeOnLayoutChangeListener(this)
                    updateBar(value, maxValue, minValue)
                }
            })
            return
        }
        if (span <= 0.0) {
            viewBar.width(0)
            return
        }
        val widthPoint = UiUtil.toPoint(viewBarContainer.width).toDouble()
        val start = (minOf(value, 0.0) - low) / span * widthPoint
        val length = Math.abs(value) / span * widthPoint
        viewBar.left(start.toInt())
        viewBar.width(length)
        viewBar.requestLayout()
    }
}
