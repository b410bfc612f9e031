/*
 * Draws a vertical stack of bold, centered labels, one for each entry of titleList, with one label
 * selected at a time. The labels are built and constrained on the first layoutSubviews pass only,
 * so titleList has to be set before then; clearSubviews empties the list so that the next pass
 * rebuilds it. Each label's tag holds its index, and a click stores that index in selectedIndex,
 * restyles all labels and reports the index through selectedIndexChanged.
 */
package com.velrivo.money

import android.view.Gravity
import android.view.View
import yummypets.com.stevia.constrainBottomToTopOf
import yummypets.com.stevia.constrainTopToBottomOf
import yummypets.com.stevia.fillHorizontally
import yummypets.com.stevia.height
import yummypets.com.stevia.setTextColor
import yummypets.com.stevia.subviews
import yummypets.com.stevia.top

class PopupDropdown : LayoutView() {
    /**
     * Index into titleList; the label with this tag is drawn as selected. Setting the field
     * directly restyles nothing until updateLabelViews runs.
     */
    var selectedIndex = 0
    val labelViews = mutableListOf<LabelView>()
    var titleList: List<String> = ArrayList()
    var selectedIndexChanged: ((Int) -> Unit)? = null

    init {
        background = DrawableUtil.borderBackground(Color.lightGray, Color.background)
    }

    override fun layoutSubviews() {
        // The labels are made and tied once; later passes (each new size) keep them.
        if (labelViews.isNotEmpty()) return
        titleList.forEachIndexed { index, title ->
            val labelView = UiUtil.getLabelView()
            labelView.tag = index
            labelView.text = title
            labelView.textAlignment = View.TEXT_ALIGNMENT_CENTER
            labelView.gravity = Gravity.CENTER_VERTICAL
            labelView.setTextBold(true)
            labelView.setOnClickListener { labelViewClicked(labelView) }
            updateLabelView(labelView)
            labelViews.add(labelView)
        }

        // All labels are added before any constraint is set, since the constraints tie the labels
        // to one another.
        subviews(*labelViews.toTypedArray())

        // An empty titleList leaves no labels, and because labelViews stays empty, the next pass
        // tries again.
        val label0 = labelViews.getOrNull(0) ?: return
        label0.top(0)
        
        var prevTopLabel = label0
        // Chains each label under the previous one with no gap; with three labels, label1 sits
        // below label0 and label2 below label1.
        if (labelViews.size > 1) {
            for (i in 1 until labelViews.size) {
                val currentLabel = labelViews[i]
                currentLabel.constrainTopToBottomOf(prevTopLabel, 0)
                prevTopLabel.constrainBottomToTopOf(currentLabel, 0)
                prevTopLabel = currentLabel
            }
        }

        labelViews.forEach {
            // Fixed row height of 42, so n labels stack to 42 times n.
            it.height(42)
            it.fillHorizontally()
        }
    }

    fun labelViewClicked(labelView: View) {
        // The tag set in layoutSubviews is the label's index in titleList.
        selectedIndex = labelView.tag as Int
        updateLabelViews()
        selectedIndexChanged?.invoke(selectedIndex)
    }

    fun updateLabelViews() {
        labelViews.forEach {
            updateLabelView(it)
        }
    }

    fun updateLabelView(labelView: LabelView) {
        // The selected label gets white text on the tint color and the others get dark gray text
        // on color 0; every label keeps a light gray bottom separator.
        if(labelView.tag == selectedIndex) {
            labelView.setTextColor(Color.white)
            labelView.background = DrawableUtil.bottomSeparator(Color.lightGray, colorTint)
        } else {
            labelView.setTextColor(Color.darkGray)
            labelView.background = DrawableUtil.bottomSeparator(Color.lightGray, 0)
        }
    }

    fun clearSubviews() {
        // labelViews has to be cleared as well, because layoutSubviews skips rebuilding while it
        // is not empty.
        removeAllViews()
        labelViews.clear()
    }
}
