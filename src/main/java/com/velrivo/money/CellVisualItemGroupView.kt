/*
 * A table cell that stacks a tab bar over a grid of visual items and makes its height the screen
 * height minus 150. The host hands it titles, a group and callback blocks through the setters.
 * Titles and the two item callbacks reach the child views only when layoutSubviews copies them.
 * Tab taps reach tabSelectedBlock through a closure installed once in init. The items are drawn
 * only when the host calls updateView after setting the group, and that call waits until the group
 * view has a width.
 */
package com.velrivo.money

import yummypets.com.stevia.I
import yummypets.com.stevia.height
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews
import yummypets.com.stevia.top

class CellVisualItemGroupView : BaseCellStockQuote() {
    /**
     * The JVM setter is renamed so it does not clash with the explicit setTabTitleList method
     * below; the other renamed setters follow the same pattern.
     */
    @set:JvmName("setTabTitleListProperty")
    var tabTitleList: MutableList<String> = mutableListOf()
    @set:JvmName("setVisualItemGroupProperty")
    var visualItemGroup: VisualItemGroup = VisualItemGroup()
    @set:JvmName("setSelectedTabIndexProperty")
    var selectedTabIndex = 0
    @set:JvmName("setTabSelectedBlockProperty")
    var tabSelectedBlock: ((Int) -> Unit)? = null
    @set:JvmName("setVisualItemSelectedBlockProperty")
    var visualItemSelectedBlock: ((VisualItem) -> Unit)? = null
    @set:JvmName("setVisualItemGroupSelectedBlockProperty")
    var visualItemGroupSelectedBlock: ((VisualItemGroup) -> Unit)? = null
    var tabNavView = TabNavView()
    var visualItemGroupView = VisualItemGroupView()

    init {
        setActionWidth(1)
        setCellHeight(UiUtil.height - 150)
        contentView.subviews(
                tabNavView,
                visualItemGroupView
        )

        layout(
                0,
                I - tabNavView - I,
                I - visualItemGroupView - I,
                0
        )

        tabNavView.height(28)
        tabNavView.fontSize = 16.8

        // Assigning selectedTabIndex later does not reach tabNavView; setSelectedTabIndex does.
        tabNavView.selectedIndex = selectedTabIndex
        // The closure reads tabSelectedBlock at tap time, so a block set after init is still
        // called; the second argument is ignored.
        tabNavView.tabSelectedBlock = { index, _ ->
            tabSelectedBlock?.invoke(index)
        }
    }

    override fun layoutSubviews() {
        super.layoutSubviews()

        // These are copied on every layout pass, so titles or blocks set between passes reach the
        // children only on the next pass.
        tabNavView.tabTitleList = tabTitleList
        visualItemGroupView.visualItemSelectedBlock = visualItemSelectedBlock
        visualItemGroupView.visualItemGroupSelectedBlock = visualItemGroupSelectedBlock

    }

    override fun viewDidLoad() {
        // Checks the tab bar's copy that layoutSubviews fills, not tabTitleList itself; 28 matches
        // the tab bar height set in init.
        if (tabNavView.tabTitleList.isNotEmpty()) {
            visualItemGroupView.top(28)
        } else {
            visualItemGroupView.top(0)
        }
    }

    /** The tab titles; the tab bar shows them from the next layout pass. */
    fun setTabTitleList(tabTitleList: MutableList<String>) {
        this.tabTitleList = tabTitleList
    }

    /** Selects a tab (0-based) on the tab bar, without calling tabSelectedBlock. */
    fun setSelectedTabIndex(selectedTabIndex: Int) {
        this.selectedTabIndex = selectedTabIndex
        tabNavView.changeTabToIndex(selectedTabIndex)
    }

    /** The block a tapped tab's index is passed to. */
    fun setTabSelectedBlock(block: ((Int) -> Unit)?) {
        tabSelectedBlock = block
    }

    /** The block a tapped item is passed to. */
    fun setVisualItemSelectedBlock(block: ((VisualItem) -> Unit)?) {
        visualItemSelectedBlock = block
    }

    /** The block a tapped group title is passed to. */
    fun setVisualItemGroupSelectedBlock(block: ((VisualItemGroup) -> Unit)?) {
        visualItemGroupSelectedBlock = block
    }

    /** The group updateView draws. */
    fun setVisualItemGroup(visualItemGroup: VisualItemGroup) {
        this.visualItemGroup = visualItemGroup
    }

    fun changeToNextTab() {
        // Wraps around: with 3 titles, index 1 becomes 2 and index 2 becomes 0; with no titles,
        // size - 1 is -1, so the result is 0.
        val index =
                if (tabNavView.selectedIndex < tabNavView.tabTitleList.size - 1)
                    tabNavView.selectedIndex + 1
                else
                    0

        tabNavView.changeTabToIndex(index)
        // Unlike setSelectedTabIndex, this notifies tabSelectedBlock, but it leaves the
        // selectedTabIndex property unchanged.
        tabSelectedBlock?.invoke(index)
    }

    fun updateView() {
        // Not laid out yet: retry shortly
        if (visualItemGroupView.frame.size.width == 0.0) {
            // Retries every 100 ms with no limit; the group used is whatever visualItemGroup holds
            // when the width finally becomes nonzero.
            UiUtil.delay(100) {
                updateView()
            }
            return
        }

        visualItemGroupView.visualItemGroup = visualItemGroup
        // Copies the laid-out bounds into frameRect before the group view redraws.
        visualItemGroupView.frameRect = visualItemGroupView.bounds
        visualItemGroupView.updateView()
    }

    fun updateViewByVisualItem(visualItem: VisualItem) {
        // Passes straight through, without the zero-width check that updateView makes.
        visualItemGroupView.updateViewByVisualItem(visualItem)
    }
}
