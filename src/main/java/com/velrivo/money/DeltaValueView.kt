package com.velrivo.money

import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout

/**
 * The coloured box with a change and its percentage shown beside a price: up colour for a change of
 * zero or more, down colour below zero, white text. The two values are stacked, the percentage on
 * top when Setting.deltaValueViewPercentageTop is on; the compact type shows the percentage alone.
 */
class DeltaValueView(viewType: DeltaValueViewType = DeltaValueViewType.DeltaValueViewStandard) : LayoutView() {
    val labelTop: LabelView = UiUtil.labelView
    val labelBottom: LabelView = UiUtil.labelView

    /** The look in use; setViewType changes it and the fonts with it. */
    var viewType: DeltaValueViewType = viewType
        private set

    val backgroundDrawable: GradientDrawable = GradientDrawable()

    init {
        labelTop.id = View.generateViewId()
        labelBottom.id = View.generateViewId()
        addView(labelTop)
        addView(labelBottom)

        for (label in listOf(labelTop, labelBottom)) {
            label.textAlignment = View.TEXT_ALIGNMENT_CENTER
            label.gravity = Gravity.CENTER
            label.maxLines = 1
            label.setTextFit(true)
            label.setTextColor(Color.whiteColor)
        }

        backgroundDrawable.cornerRadius = UiUtil.toPixelFloat(3)
        backgroundDrawable.setColor(StockUtil.stockUpColor)
        background = backgroundDrawable

        setViewType(viewType)
    }

    /**
     * Sets the look: the compact type gives the whole height to one line, the others stack two
     * lines with the type's font sizes.
     */
    fun setViewType(type: DeltaValueViewType) {
        viewType = type
        val (topFontSize, bottomFontSize) = when (type) {
            DeltaValueViewType.DeltaValueViewStandard -> Pair(15.0, 13.0)
            DeltaValueViewType.DeltaValueViewPortfolio -> Pair(16.0, 13.0)
            DeltaValueViewType.DeltaValueViewStockCompact -> Pair(13.0, 13.0)
            DeltaValueViewType.DeltaValueViewStockDetail -> Pair(20.0, 16.0)
        }
        labelTop.fontSize = topFontSize
        labelBottom.fontSize = bottomFontSize
        labelTop.textBold = true

        val isSingleLine = type == DeltaValueViewType.DeltaValueViewStockCompact
        labelBottom.visibility = if (isSingleLine) View.GONE else View.VISIBLE

        val padding = UiUtil.toPixelInt(2)
        val topParams = ConstraintLayout.LayoutParams(0, 0).apply {
            leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
            rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            leftMargin = padding
            rightMargin = padding
            if (isSingleLine) {
                bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            } else {
                // The first line takes the upper 55% of the box.
                matchConstraintDefaultHeight = ConstraintLayout.LayoutParams.MATCH_CONSTRAINT_PERCENT
                matchConstraintPercentHeight = 0.55f
            }
        }
        labelTop.layoutParams = topParams
        labelBottom.layoutParams = ConstraintLayout.LayoutParams(0, 0).apply {
            leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID
            rightToRight = ConstraintLayout.LayoutParams.PARENT_ID
            topToBottom = labelTop.id
            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            leftMargin = padding
            rightMargin = padding
        }
    }

    /**
     * Shows change with a sign and decimalPoint decimals and changeInPercent as a signed
     * percentage, and tints the box by the sign of change. The missing-value marker shows "N/A".
     */
    fun updateView(change: Double, changeInPercent: Double, decimalPoint: Int = 2) {
        val changeText = if (change == -DEFAULT_DOUBLE_VALUE) "N/A" else String.format(String.format("%%+.%df", decimalPoint), change)
        val percentText = if (changeInPercent == -DEFAULT_DOUBLE_VALUE) "N/A" else StockUtil.percentageText(changeInPercent)

        if (viewType == DeltaValueViewType.DeltaValueViewStockCompact) {
            labelTop.text = percentText
            labelBottom.text = changeText
        } else if (Setting.instance.deltaValueViewPercentageTop) {
            labelTop.text = percentText
            labelBottom.text = changeText
        } else {
            labelTop.text = changeText
            labelBottom.text = percentText
        }

        backgroundDrawable.setColor(if (change >= 0) StockUtil.stockUpColor else StockUtil.stockDownColor)
    }
}
