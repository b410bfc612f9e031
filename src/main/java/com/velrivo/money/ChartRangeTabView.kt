package com.velrivo.money

import android.view.Gravity
import android.widget.LinearLayout
import yummypets.com.stevia.I
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews
import yummypets.com.stevia.textColor

/**
 * A strip of equal-width text tabs (the chart ranges "1d", "5d" … or the shape kinds). The
 * selected tab is shown bold in the action blue; tapping a tab or changeTabToIndex calls
 * tabSelectedBlock with the new and the previous index.
 */
class ChartRangeTabView : LayoutView() {

    var tabTitleList: List<String> = listOf()
        set(value) {
            field = value
            reloadView()
        }

    var tabSelectedBlock: ((Int, Int) -> Unit)? = null

    var selectedIndex: Int = 0
        set(value) {
            field = value
            updateSelection()
        }

    var fontSize: Double = 15.0
        set(value) {
            field = value
            labelList.forEach { it.fontSize = value }
        }

    private val container = LinearLayout(UiUtil.ctx)
    private val labelList = mutableListOf<LabelView>()

    init {
        container.orientation = LinearLayout.HORIZONTAL
        subviews(container)
        layout(0, I - container - I, 0)
    }

    fun reloadView() {
        container.removeAllViews()
        labelList.clear()
        tabTitleList.forEachIndexed { index, title ->
            val label = UiUtil.labelView
            label.text = title
            label.fontSize = fontSize
            label.gravity = Gravity.CENTER
            label.maxLines = 1
            label.setOnClickListener { changeTabToIndex(index) }
            container.addView(label, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f))
            labelList.add(label)
        }
        updateSelection()
    }

    /**
     * Selects the tab at index and reports it; an index outside the tabs is ignored, so stepping
     * past the first or last tab does nothing.
     */
    fun changeTabToIndex(index: Int) {
        if (index < 0 || index >= tabTitleList.size) return

        val previousIndex = selectedIndex
        selectedIndex = index
        tabSelectedBlock?.invoke(index, previousIndex)
    }

    private fun updateSelection() {
        labelList.forEachIndexed { index, label ->
            val selected = index == selectedIndex
            label.textColor = if (selected) colorAction else Color.gray
            label.setTextBold(selected)
        }
    }
}
