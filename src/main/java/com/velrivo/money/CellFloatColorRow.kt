/*
 * Draws countPerLine (4) tappable color swatches tiled across contentView and reports the tapped
 * code through colorSelectedBlock. init creates the views once. Each call to updateView repaints
 * every swatch from itemList and rebinds its click handler.
 */
package com.velrivo.money

import android.view.View

open class CellFloatColorRow : BaseTableViewCell() {
    var colorSelectedBlock: ((code: String) -> Unit)? = null

    var itemList: MutableList<String> = mutableListOf()
    val itemViewList: MutableList<FloatColor> = mutableListOf()

    init {
        cellHeight = 70
        separatorBottom.isHidden = true

        // Pad the list so that every slot of the line gets a view
        if (itemList.size < countPerLine) {
            val fillCount = countPerLine - itemList.size
            for (i in 0 until fillCount) {
                itemList.add(stringEmpty)
            }
        }

        for (_item in itemList) {
            val item = FloatColor()
            item.labelColor.typeface = UiUtil.getTypefaceIconMoney()
            itemViewList.add(item)
        }

        UiUtil.tileHorizontalViewList(
            itemViewList as MutableList<View>, contentView
        )
    }

    fun updateView() {
        for (i in 0 until countPerLine) {
            val viewItem = itemViewList[i]
            // This test fails only if itemList was later replaced by a shorter list; such slots
            // get a background color of 0.
            if (i < itemList.size) {
                viewItem.labelColor.setBackground(DrawableUtil.roundBackground(Color.parseColor(itemList[i]), 20))
            } else {
                viewItem.labelColor.setBackground(DrawableUtil.roundBackground(0, 20))
            }
            viewItem.setOnClickListener {
                // The list is read at tap time, so later edits are seen; a tap past the end of the
                // list does nothing.
                val code = itemList.getOrNull(i) ?: return@setOnClickListener
                colorSelectedBlock?.invoke(code)
            }
        }
    }

    companion object {
        val countPerLine = 4
    }
}
