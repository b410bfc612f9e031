package com.velrivo.money

import yummypets.com.stevia.I
import yummypets.com.stevia.height
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews
import yummypets.com.stevia.top

class CellVisualItemGroupView : BaseCellStockQuote() {
    var tabTitleList: MutableList<String> = mutableListOf()
    var visualItemGroup: VisualItemGroup = VisualItemGroup()
    var selectedTabIndex = 0
    var tabSelectedBlock: ((Int) -> Unit)? = null
    var visualItemSelectedBlock: ((VisualItem) -> Unit)? = null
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

        // selectedTabIndex is read only here, so later assignments to it are not passed on to
        // tabNavView.
        tabNavView.selectedIndex = selectedTabIndex
        tabNavView.tabSelectedBlock = { index, _ ->
            tabSelectedBlock?.invoke(index)
        }
    }

    override fun layoutSubviews() {
        super.layoutSubviews()

        // Titles and blocks are copied on every layout pass, so values assigned after init reach
        // the child views at the next layout.
        tabNavView.tabTitleList = tabTitleList
        visualItemGroupView.visualItemSelectedBlock = visualItemSelectedBlock
        visualItemGroupView.visualItemGroupSelectedBlock = visualItemGroupSelectedBlock

    }

    override fun viewDidLoad() {
        // Offset 28 matches the tab bar height set in init. Without titles, the group view starts
        // at the top.
        if (tabNavView.tabTitleList.isNotEmpty()) {
            visualItemGroupView.top(28)
        } else {
            visualItemGroupView.top(0)
        }
    }

    fun changeToNextTab() {
        // Wraps to the first tab after the last one. For 3 tabs, index 2 goes to 0. With no
        // titles, size - 1 is -1, so the result is always 0.
        val index =
                if (tabNavView.selectedIndex < tabNavView.tabTitleList.size - 1)
                    tabNavView.selectedIndex + 1
                else
                    0

        tabNavView.changeTabToIndex(index)
        tabSelectedBlock?.invoke(index)
    }

    fun updateView() {
        // Not laid out yet: retry shortly
        if (visualItemGroupView.frame.size.width == 0.0) {
            // Repeats every 100 ms for as long as the width stays 0. visualItemGroup is read only
            // once a width exists, so the value set last before then is the one shown.
            UiUtil.delay(100) {
                updateView()
            }
            return
        }

        visualItemGroupView.visualItemGroup = visualItemGroup
        visualItemGroupView.frameRect = visualItemGroupView.bounds
        visualItemGroupView.updateView()
    }

    fun updateViewByVisualItem(visualItem: VisualItem) {
        visualItemGroupView.updateViewByVisualItem(visualItem)
    }
}
