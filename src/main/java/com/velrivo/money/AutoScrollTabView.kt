package com.velrivo.money

import android.view.Gravity
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import yummypets.com.stevia.I
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews
import yummypets.com.stevia.textColor

/**
 * A horizontally scrolling strip of tabs (event type, group by, date range). The selected tab is
 * shown in the action blue and bold and is scrolled into view.
 */
class AutoScrollTabView : LayoutView() {
    /**
     * The tab titles; assigning them rebuilds the tabs, as some callers never call reloadView.
     */
    @get:JvmName("tabTitleListValue") @set:JvmName("tabTitleListValue")
    var tabTitleList: MutableList<String> = mutableListOf()
        set(value) {
            field = value
            reloadView()
        }

    fun setTabTitleList(list: MutableList<String>) {
        tabTitleList = list
    }

    /**
     * When true, tabs that fit share the whole width instead of keeping their text width.
     */
    var fillWidth: Boolean = false
        set(value) {
            field = value
            reloadView()
        }

    /**
     * The selected tab; -1 selects none. It may be set before the titles.
     */
    var selectedIndex: Int = 0
        set(value) {
            field = value
            updateSelection()
        }

    /**
     * Called with the new index, the previous index and this view's tag (0 without one) when the
     * user taps a tab.
     */
    @get:JvmName("tabSelectedBlockValue") @set:JvmName("tabSelectedBlockValue")
    var tabSelectedBlock: ((selectedIndex: Int, previousIndex: Int, tag: Int) -> Unit)? = null

    fun setTabSelectedBlock(block: ((selectedIndex: Int, previousIndex: Int, tag: Int) -> Unit)?) {
        tabSelectedBlock = block
    }

    private val scrollView = HorizontalScrollView(UiUtil.ctx)
    private val tabContainer = LinearLayout(UiUtil.ctx)
    private val labelList = mutableListOf<LabelView>()
    private var normalTextColor = 0

    init {
        scrollView.isHorizontalScrollBarEnabled = false
        scrollView.isFillViewport = true
        tabContainer.orientation = LinearLayout.HORIZONTAL
        scrollView.addView(tabContainer, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT))
        subviews(scrollView)
        layout(
            0,
            I - scrollView - I,
            0
        )
    }

    /**
     * Builds one tab per title. With fillWidth the tabs carry equal weights, so they stretch over
     * the width when their texts fit and scroll otherwise.
     */
    fun reloadView() {
        tabContainer.removeAllViews()
        labelList.clear()
        val padding = UiUtil.toPixelInt(12)
        tabTitleList.forEachIndexed { index, title ->
            val label = UiUtil.labelView
            label.text = title
            label.setFontSize(15.0)
            label.gravity = Gravity.CENTER
            label.textAlignment = View.TEXT_ALIGNMENT_CENTER
            label.maxLines = 1
            label.setPadding(padding, 0, padding, 0)
            normalTextColor = label.currentTextColor
            label.setOnClickListener { tabTapped(index) }
            val params = if (fillWidth)
                LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f)
            else
                LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT)
            tabContainer.addView(label, params)
            labelList.add(label)
        }
        updateSelection()
    }

    private fun tabTapped(index: Int) {
        val previousIndex = selectedIndex
        selectedIndex = index
        tabSelectedBlock?.invoke(index, previousIndex, tag as? Int ?: 0)
    }

    private fun updateSelection() {
        labelList.forEachIndexed { index, label ->
            val selected = index == selectedIndex
            // The app's action blue for the selected tab.
            label.textColor = if (selected) colorAction else normalTextColor
            label.setTextBold(selected)
        }
        val selectedLabel = labelList.getOrNull(selectedIndex) ?: return
        // After layout, so the tab has its position.
        scrollView.post { scrollView.smoothScrollTo(maxOf(0, selectedLabel.left - UiUtil.toPixelInt(20)), 0) }
    }
}
