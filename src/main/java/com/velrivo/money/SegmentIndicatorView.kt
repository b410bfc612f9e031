package com.velrivo.money

import android.view.Gravity
import android.view.View
import yummypets.com.stevia.I
import yummypets.com.stevia.height
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.percentWidth
import yummypets.com.stevia.subviews
import yummypets.com.stevia.textColor
import yummypets.com.stevia.width

/**
 * A scale of evenly spaced ranges (Strong Sell … Strong Buy above the analyst table): a bar that
 * runs from the down colour to the up colour, with one caption per range under it.
 */
class SegmentIndicatorView : LayoutView() {
    /** The range captions from left to right; callers replace the entries in place. */
    val rangeTextList: MutableList<String> = mutableListOf()

    private val gradientView = ColorGradientView()
    private val labelList = mutableListOf<LabelView>()

    init {
        subviews(gradientView)
        layout(
            8,
            I - gradientView.width(0).height(8) - I
        )
    }

    /**
     * Builds one caption per range, each an equal share of the width, under the bar. The list is
     * read here because callers fill it in place after construction.
     */
    override fun layoutSubviews() {
        super.layoutSubviews()
        labelList.forEach { removeView(it) }
        labelList.clear()
        rangeTextList.forEach { text ->
            val label = UiUtil.labelView
            label.text = text
            label.setFontSize(11.0)
            label.maxLines = 1
            label.gravity = Gravity.CENTER
            label.textAlignment = View.TEXT_ALIGNMENT_CENTER
            label.textColor = Color.gray
            labelList.add(label)
        }
        if (labelList.isEmpty()) {
            return
        }
        subviews(*labelList.toTypedArray())
        val fraction = 1.0 / labelList.size
        var previous: LabelView? = null
        for (label in labelList) {
            layout(
                20,
                label.height(16)
            )
            if (previous == null) {
                layout(I - label)
            } else {
                layout(previous - 0 - label)
            }
            label.percentWidth(fraction)
            previous = label
        }
    }
}
