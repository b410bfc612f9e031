/*
 * Builds a row of tappable text labels, one per string in textList, spread edge to edge across the
 * view, and reports each tap as the label's index and its string. The labels are made in
 * layoutSubviews, so textList, fontSize and textColor must be set before the first layout pass.
 * After that, changing them no longer changes the labels.
 */
package com.velrivo.money

import android.view.Gravity
import android.view.View
import yummypets.com.stevia.constrainLeftToRightOf
import yummypets.com.stevia.constrainRightToLeftOf
import yummypets.com.stevia.fillVertically
import yummypets.com.stevia.left
import yummypets.com.stevia.right
import yummypets.com.stevia.setTextColor
import yummypets.com.stevia.subviews

class HorizontalLabelView : LayoutView() {

    var textList = mutableListOf<String>()
    val labelViews = mutableListOf<LabelView>()
    var fontSize = 12.8
    var textColor = colorAction
    var textClicked : ((Int, String) -> Unit)? = null

    override fun layoutSubviews() {
        // The labels are made and tied once; later passes (each new size) keep them and the
        // texts callers have written into them since.
        if (labelViews.isNotEmpty()) return
        for (i in 0 until textList.size) {
            val labelView = UiUtil.getLabelView()
            // labelViewClicked reads this index back from the tag, so the tag must stay an Int.
            labelView.tag = i
            labelView.text = textList[i]
            labelView.apply {
                setFontSize(this, fontSize)
                setTextColor(this, textColor)
                textAlignment = this@HorizontalLabelView.textAlignment
                gravity = Gravity.CENTER_VERTICAL
                setOnClickListener {
                    labelViewClicked(this)
                }
            }
            labelViews.add(labelView)
        }

        subviews(*labelViews.toTypedArray())

        val firstLabel = labelViews.firstOrNull() ?: return
        val lastLabel = labelViews.lastOrNull() ?: return
        firstLabel.left(0)
        if (labelViews.size > 1) {
            var previousLabel = firstLabel
            for (i in 1 until labelViews.size) {
                val currentLabel = labelViews[i]
                currentLabel.constrainLeftToRightOf(previousLabel, 0)
                previousLabel.constrainRightToLeftOf(currentLabel, 0)
                previousLabel = currentLabel
            }
        }
        lastLabel.right(0)

        labelViews.forEach {
            it.fillVertically()
            // Each label copies the first label's width setting, so all labels are sized alike
            // within the chain.
            it.layoutParams.width = firstLabel.layoutParams.width
        }
    }

    fun labelViewClicked(labelView: View) {
        // The text comes from textList at the stored index, not from the label, so a text later
        // written into the label is not what the callback receives.
        val index = labelView.tag as Int
        textClicked?.invoke(index, textList[index])
    }
}
