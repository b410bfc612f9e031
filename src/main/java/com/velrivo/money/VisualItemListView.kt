/*
 * Lays out a flat list of VisualItems below an optional title, one VisualItemView each, inside
 * rectangles that VisualItemUtil.buildRecusive computes from the items' valueVisual. updateView
 * discards and rebuilds every item view and indexes the new ones by text, so
 * updateViewByVisualItem can refresh a single item without a rebuild.
 */
package com.velrivo.money

import android.view.View
import yummypets.com.stevia.I
import yummypets.com.stevia.height
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews
import yummypets.com.stevia.textColor

class VisualItemListView : LayoutView() {

    var titleClickedBlock: (() -> Unit)? = null
    var visualItemSelectedBlock: ((VisualItem) -> Unit)? = null

    var title: String = stringEmpty
    var visualItemList: List<VisualItem> = ArrayList()
    var labelTitle: LabelView = UiUtil.getLabelView()
    /**
     * Keyed by VisualItem.text; when texts repeat, the last view built wins, so only that view
     * gets later updates.
     */
    var visualItemViewDictionary: MutableMap<String, VisualItemView> = LinkedHashMap()
    var visualItemViewList: MutableList<VisualItemView> = ArrayList()

    init {
        this.subviews(labelTitle)
        layout(0, I - labelTitle - I)
        this.labelTitle.textAlignment = View.TEXT_ALIGNMENT_CENTER
        this.labelTitle.setFontSize(13.toDouble())
        this.labelTitle.textColor = colorAction
        this.labelTitle.border(1, 1, Color.lightGray)
        // The listener is on this whole view, not only the label, so a tap on the view itself
        // fires titleClickedBlock.
        this.setOnClickListener {
            titleClickedBlock?.invoke()
        }
    }

    fun updateViewByVisualItem(visualItem: VisualItem) {
        // Items with no matching view, including any sent before the first layout, are ignored.
        val visualItemView = visualItemViewDictionary[visualItem.text]
        visualItemView?.updateViewByVisualItem(visualItem)
    }

    fun updateView() {
        for (visualItemView in visualItemViewList) {
            visualItemView.removeFromParent()
        }
        visualItemViewList.clear()

        val titleHeight = if (title.length > 0) 18 else 0

        this.labelTitle.height(titleHeight)

        this.labelTitle.text = title

        // Replaced rather than kept, so keys from the previous layout never point at removed
        // views.
        visualItemViewDictionary = LinkedHashMap<String, VisualItemView>()

        val list = ArrayList<KeyDoubleItem>()

        // An empty visualItemList yields no item views, and only the title is set.
        for (visualItem in visualItemList) {
            val item = KeyDoubleItem.create(visualItem.text, visualItem.valueVisual, visualItem)
            list.add(item)
        }

        if (list.size > 1) {
            list.sortByDescending { it.value }
        }

        // Split the area below the title into one rectangle per item, largest value first
        val boundRect = CGRectMake(0.0, titleHeight.toDouble(), this.frameRect.size.width, this.frameRect.size.height - titleHeight)
        val rectList = ArrayList<CGRect>()
        VisualItemUtil.buildRecusive(boundRect, 1.0, list, rectList)
        for (i in list.indices) {
            val item = list[i]
            // Assumes buildRecusive appends one rectangle per item, in the same order as the
            // sorted list.
            val rect = rectList[i]
            val visualItem = item.item as VisualItem
            val visualItemView = VisualItemView()
            this.addView(visualItemView)
            visualItemView.setFrame(rect)
            visualItemView.frameRect = rect
            visualItemView.visualItem = visualItem
            // Each block captures its own item, so a tap reports that item through
            // visualItemSelectedBlock.
            visualItemView.visualItemViewClickedBlock = {
                visualItemSelectedBlock?.invoke(visualItem)
            }
            visualItemViewList.add(visualItemView)
            visualItemViewDictionary.put(visualItem.text, visualItemView)
        }
    }
}
