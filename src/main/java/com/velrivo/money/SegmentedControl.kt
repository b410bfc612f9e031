/*
 * Shows a row of equal, tappable segments inside a rounded outline in the tint colour.
 * updateTitles rebuilds the labels, and updateSelection repaints them from selectedIndex. A tap
 * sets selectedIndex first and then runs the block registered through setSelectedIndexChanged, so
 * the block reads the new index. Setting selectedIndex in code only repaints.
 */
package com.velrivo.money

import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import yummypets.com.stevia.I
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews
import yummypets.com.stevia.textColor

/**
 * An iOS-style segmented switch: equal segments in a blue outline, the selected one filled blue
 * with white text.
 */
class SegmentedControl : LayoutView() {
    /**
     * The selected segment; assigning it repaints without calling the block.
     */
    var selectedIndex: Int = 0
        set(value) {
            field = value
            updateSelection()
        }

    private var selectedIndexChanged: (() -> Unit)? = null
    private val segmentContainer = LinearLayout(UiUtil.ctx)
    private val labelList = mutableListOf<LabelView>()

    /**
     * This one colour draws the outline, the selected segment's fill and the unselected segments'
     * text.
     */
    private val tintColor = colorAction

    init {
        segmentContainer.orientation = LinearLayout.HORIZONTAL
        val outline = GradientDrawable()
        outline.cornerRadius = UiUtil.toPixelFloat(4)
        outline.setStroke(UiUtil.toPixelInt(1), tintColor)
        segmentContainer.background = outline
        subviews(segmentContainer)
        layout(
            0,
            I - segmentContainer - I,
            0
        )
    }

    /**
     * Builds one segment per title, keeping the selected index.
     */
    fun updateTitles(titles: List<String>) {
        segmentContainer.removeAllViews()
        labelList.clear()
        titles.forEachIndexed { index, title ->
            val label = UiUtil.labelView
            label.text = title
            label.setFontSize(13.0)
            label.gravity = Gravity.CENTER
            label.textAlignment = View.TEXT_ALIGNMENT_CENTER
            label.maxLines = 1
            // Each listener keeps its own index, and selectedIndex is set before the block runs.
            label.setOnClickListener {
                selectedIndex = index
                selectedIndexChanged?.invoke()
            }
            // Width 0 with weight 1 splits the row evenly: three titles across 300 px give 100 px
            // each.
            segmentContainer.addView(label, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f))
            labelList.add(label)
        }
        // selectedIndex is not clamped, so an index past the last title leaves every segment
        // unselected.
        updateSelection()
    }

    /**
     * Called after the user picked a segment.
     */
    fun setSelectedIndexChanged(block: () -> Unit) {
        selectedIndexChanged = block
    }

    private fun updateSelection() {
        labelList.forEachIndexed { index, label ->
            val selected = index == selectedIndex
            // 0 is transparent, so unselected segments show the container's outline background.
            label.setBackgroundColor(if (selected) tintColor else 0)
            label.textColor = if (selected) android.graphics.Color.WHITE else tintColor
        }
    }
}
