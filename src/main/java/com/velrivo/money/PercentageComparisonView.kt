package com.velrivo.money

import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import yummypets.com.stevia.fillHorizontally
import yummypets.com.stevia.fillVertically
import yummypets.com.stevia.subviews
import yummypets.com.stevia.textColor

/**
 * Rows of "key  ±x.xx%" values (Ytd, 1y, Trg ...), `column` pairs to a row, each value coloured
 * with colorUp when it is zero or more and colorDown below zero. The rows share the height equally.
 */
class PercentageComparisonView : LayoutView() {
    var column: Int = 1
    var keyDoubleTypeItemList: List<KeyDoubleTypeItem> = listOf()
    var colorUp: Int = Color.black
    var colorDown: Int = Color.black

    private val rowContainer = LinearLayout(UiUtil.ctx)
    private val keyLabelList = mutableListOf<LabelView>()
    private val valueLabelList = mutableListOf<LabelView>()

    init {
        rowContainer.orientation = LinearLayout.VERTICAL
        subviews(rowContainer)
        rowContainer.fillHorizontally()
        rowContainer.fillVertically()
    }

    /**
     * Builds one key and one value label per item of the current list, `column` pairs to a row,
     * and fills them in.
     */
    fun prepareView() {
        rowContainer.removeAllViews()
        keyLabelList.clear()
        valueLabelList.clear()
        val columnCount = if (column > 0) column else 1
        var row: LinearLayout? = null
        for (index in keyDoubleTypeItemList.indices) {
            if (index % columnCount == 0) {
                row = LinearLayout(UiUtil.ctx)
                row.orientation = LinearLayout.HORIZONTAL
                rowContainer.addView(row, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
            }
            val labelKey = UiUtil.labelView
            labelKey.setFontSize(13.0)
            labelKey.gravity = Gravity.CENTER_VERTICAL
            labelKey.textColor = Color.darkGray
            val labelValue = UiUtil.labelView
            labelValue.setFontSize(13.0)
            labelValue.gravity = Gravity.CENTER_VERTICAL
            labelValue.textAlignment = View.TEXT_ALIGNMENT_TEXT_END
            row?.addView(labelKey, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f))
            row?.addView(labelValue, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f))
            keyLabelList.add(labelKey)
            valueLabelList.add(labelValue)
        }
        updateView()
    }

    /**
     * Shows the current list; a list of another length than the labels were built for builds them
     * again first.
     */
    fun updateView() {
        if (keyLabelList.size != keyDoubleTypeItemList.size) {
            prepareView()
            return
        }
        for ((index, item) in keyDoubleTypeItemList.withIndex()) {
            keyLabelList[index].text = item.key
            val labelValue = valueLabelList[index]
            labelValue.text = when (item.valueType) {
                DoubleValueType.ValuePercentage -> StockUtil.percentageText(item.value)
                DoubleValueType.ValueInteger -> String.format("%d", item.value.toLong())
                DoubleValueType.ValueFloat -> String.format("%.2f", item.value)
            }
            labelValue.textColor = if (item.value >= 0) colorUp else colorDown
        }
    }
}
