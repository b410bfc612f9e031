package com.velrivo.money

import yummypets.com.stevia.I
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews

/**
 * The section tab bar of the stock detail screen: a scrolling tab strip whose block also gets this
 * view's tag, so one handler can tell the sticky copy from the one in the table.
 */
class SectionTabView : LayoutView() {
    private val autoScrollTabView = AutoScrollTabView()

    /**
     * The tab titles; assigning them rebuilds the tabs.
     */
    var tabTitleList: MutableList<String>
        get() = autoScrollTabView.tabTitleList
        set(value) {
            autoScrollTabView.tabTitleList = value
        }

    val selectedIndex: Int
        get() = autoScrollTabView.selectedIndex

    /**
     * Called with the new index, the previous index and this view's tag (0 without one) when the
     * user taps a tab.
     */
    var tabSelectedBlock: ((selectedIndex: Int, previousIndex: Int, tag: Int) -> Unit)? = null

    init {
        // Tabs that fit share the whole width.
        autoScrollTabView.fillWidth = true
        subviews(autoScrollTabView)
        layout(
            0,
            I - autoScrollTabView - I,
            0
        )
        autoScrollTabView.tabSelectedBlock = { selectedIndex, previousIndex, _ ->
            tabSelectedBlock?.invoke(selectedIndex, previousIndex, tag as? Int ?: 0)
        }
    }

    /**
     * The view's top on the screen in points; the detail screen pins the sticky copy of the tab
     * bar once the copy in the table scrolls up to the navigation bar.
     */
    val offsetY: Int
        get() {
            val location = IntArray(2)
            getLocationOnScreen(location)
            return UiUtil.toPoint(location[1]).toInt()
        }

    fun reloadView() {
        autoScrollTabView.reloadView()
    }

    /**
     * Selects a tab without calling tabSelectedBlock, so the two copies can be kept in step.
     */
    fun changeTabToIndex(index: Int) {
        autoScrollTabView.selectedIndex = index
    }
}
