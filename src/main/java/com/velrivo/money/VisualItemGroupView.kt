/*
 * Lays out one VisualItemGroup inside this view's frameRect: a centered title label on top, then
 * one nested VisualItemGroupView per child group, placed in rectangles that
 * VisualItemUtil.buildRecusive computes from the children's values, and, when the group has items,
 * a VisualItemListView spanning the whole frame. updateView rebuilds the subviews from scratch on
 * every call and recurses into each child, so frameRect and visualItemGroup must be set before it
 * runs. The callback blocks are copied down the tree as children are made, and
 * updateViewByVisualItem passes a changed item down to every descendant list view.
 */
package com.velrivo.money

import android.view.View
import yummypets.com.stevia.I
import yummypets.com.stevia.backgroundColor
import yummypets.com.stevia.height
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews
import yummypets.com.stevia.textColor

class VisualItemGroupView : LayoutView() {

    /**
     * Fired when the title label is tapped; a parent sets it on each child so that the tap reports
     * the child's group through visualItemGroupSelectedBlock.
     */
    var titleClickedBlock: (() -> Unit)? = null
    var visualItemGroupSelectedBlock: ((VisualItemGroup) -> Unit)? = null
    var visualItemSelectedBlock: ((VisualItem) -> Unit)? = null

    var visualItemGroup = VisualItemGroup()
    var labelTitle: LabelView = UiUtil.getLabelView()
    var visualItemListView = VisualItemListView()
    /**
     * Holds the children made by the last updateView, so the next call can remove them and item
     * updates can reach them.
     */
    var visualItemGroupViewList: MutableList<VisualItemGroupView> = ArrayList()

    init {
        this.subviews(labelTitle)
        layout(0, I - labelTitle - I)
        this.border(1, 1, Color.lightGray)

        labelTitle.textAlignment = View.TEXT_ALIGNMENT_CENTER
        labelTitle.setFontSize(13.toDouble())
        labelTitle.textColor = colorAction
        labelTitle.setOnClickListener {
            titleClickedBlock?.invoke()
        }
    }

    fun updateViewByVisualItem(visualItem: VisualItem) {
        // Recurses through all nested groups first, then updates this group's own list view, which
        // ignores items it has no view for.
        for (visualItemGroupView in visualItemGroupViewList) {
            visualItemGroupView.updateViewByVisualItem(visualItem)
        }
        visualItemListView.updateViewByVisualItem(visualItem)
    }

    fun updateView() {
        this.backgroundColor = if (Color.isDarkMode) Color.darkGray else Color.whiteColor

        for (visualItemGroupView in visualItemGroupViewList) {
            visualItemGroupView.removeFromParent()
        }

        visualItemListView.removeFromParent()

        // A fresh list replaces the old one, whose views were just removed from the layout.
        visualItemGroupViewList = ArrayList<VisualItemGroupView>()

        // The title takes 18 units only when the group has a name; with a name and a frame 100
        // high, the children get the area from y 18, 82 high.
        val titleHeight = if (visualItemGroup.name.length > 0) 18 else 0

        this.labelTitle.height(titleHeight)

        this.labelTitle.text = visualItemGroup.name

        if (visualItemGroup.visualItemGroupList.size > 0) {
            val visualItemGroupList = ArrayList<KeyDoubleItem>()
            for (visualItemGroup in visualItemGroup.visualItemGroupList) {
                val keyDoubleItem = KeyDoubleItem.create(visualItemGroup.name, visualItemGroup.value, visualItemGroup)
                visualItemGroupList.add(keyDoubleItem)
            }

            if (visualItemGroupList.size > 1) {
                visualItemGroupList.sortByDescending { it.value }
            }

            // Split the area below the title into one rectangle per group, largest value first
            val boundRect = CGRectMake(0.0, titleHeight.toDouble(), this.frameRect.size.width, this.frameRect.size.height - titleHeight)
            val rectList = ArrayList<CGRect>()
            VisualItemUtil.buildRecusive(boundRect, 1.2, visualItemGroupList, rectList)
            for (i in 0 until visualItemGroupList.size) {
                val keyDoubleItem = visualItemGroupList[i]
                // Assumes buildRecusive appends one rectangle per item, in the same order as the
                // sorted list.
                val rect = rectList[i]
                val visualItemGroup = keyDoubleItem.item as VisualItemGroup
                val visualItemGroupView = VisualItemGroupView()
                this.addView(visualItemGroupView)
                visualItemGroupView.setFrame(rect)
                // The child's frameRect starts at its own origin, because its updateView lays out
                // its children relative to itself.
                visualItemGroupView.frameRect = CGRectMake(0.0, 0.0, rect.size.width, rect.size.height)
                visualItemGroupView.visualItemGroup = visualItemGroup
                visualItemGroupView.visualItemSelectedBlock = this.visualItemSelectedBlock
                visualItemGroupView.visualItemGroupSelectedBlock = this.visualItemGroupSelectedBlock
                // The local visualItemGroup here is the child's group, so a tap on the child's
                // title reports that group, not this one.
                visualItemGroupView.titleClickedBlock = fun(){
                    visualItemGroupSelectedBlock?.invoke(visualItemGroup)
                }
                visualItemGroupViewList.add(visualItemGroupView)
                // Recursion runs only after the frame and group are set, because the child's
                // layout reads both.
                visualItemGroupView.updateView()
            }
        }

        if (visualItemGroup.visualItemList.size > 0) {
            // Given this view's full frame, so the list covers the title area and any child group
            // views as well.
            this.addView(visualItemListView)
            visualItemListView.visualItemSelectedBlock = this.visualItemSelectedBlock
            // Reads the visualItemGroup property at tap time, so it reports whatever group this
            // view holds at that moment.
            this.visualItemListView.titleClickedBlock = fun(){
                visualItemGroupSelectedBlock?.invoke(visualItemGroup)
            }
            visualItemListView.setFrame(this.frameRect)
            visualItemListView.frameRect = CGRectMake(0.0, 0.0, this.frameRect.size.width, this.frameRect.size.height)
            visualItemListView.title = this.visualItemGroup.name
            visualItemListView.visualItemList = this.visualItemGroup.visualItemList
            visualItemListView.updateView()
        }
    }
}
