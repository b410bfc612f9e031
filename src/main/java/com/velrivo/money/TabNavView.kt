package com.velrivo.money

import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import yummypets.com.stevia.I
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews
import yummypets.com.stevia.textColor

/**
 * A fixed tab bar whose tabs share the width equally (Annual | Quarterly, All | Closed | Open).
 * The selected tab is shown in the action blue and bold.
 */
class TabNavView : LayoutView() {
    /**
     * The tab titles; assigning them rebuilds the tabs.
     */
    var tabTitleList: MutableList<String> = mutableListOf()
        set(value) {
            field = value
            reloadView()
        }

    /**
     * The selected tab; assigning it only moves the highlight.
     */
    var selectedIndex: Int = 0
        set(value) {
            field = value
            updateSelection()
        }

    /**
     * Text size of every tab.
     */
    var fontSize: Double = 15.0
        set(value) {
            field = value
            labelList.forEach { it.setFontSize(value) }
        }

    /**
     * Called with the new and the previous index when the user taps a tab.
     */
    var tabSelectedBlock: ((selectedIndex: Int, previousIndex: Int) -> Unit)? = null

    private val tabContainer = LinearLayout(UiUtil.ctx)
    private val labelList = mutableListOf<LabelView>()
    private var normalTextColor = 0

    init {
        tabContainer.orientation = LinearLayout.HORIZONTAL
        subviews(tabContainer)
        layout(
            0,
            I - tabContainer - I,
            0
        )
    }

    /**
     * Builds one equal-width tab per title.
     */
    fun reloadView() {
        tabContainer.removeAllViews()
        labelList.clear()
        tabTitleList.forEachIndexed { index, title ->
            val label = UiUtil.labelView
            label.text = title
            label.setFontSize(fontSize)
            label.gravity = Gravity.CENTER
            label.textAlignment = View.TEXT_ALIGNMENT_CENTER
            label.maxLines = 1
            normalTextColor = label.currentTextColor
            label.setOnClickListener { tabTapped(index) }
            tabContainer.addView(label, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f))
            labelList.add(label)
        }
        updateSelection()
    }

    /**
     * Selects a tab without calling tabSelectedBlock, so two bars can be kept in step.
     */
    fun changeTabToIndex(index: Int) {
        selectedIndex = index
    }

    private fun tabTapped(index: Int) {
        val previousIndex = selectedIndex
        selectedIndex = index
        tabSelectedBlock?.invoke(index, previousIndex)
    }

    private fun updateSelection() {
        labelList.forEachIndexed { index, label ->
            val selected = index == selectedIndex
            // The app's action blue for the selected tab.
            label.textColor = if (selected) colorAction else normalTextColor
            label.setTextBold(selected)
        }
    }
}
