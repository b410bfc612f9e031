/*
 * Shows countPerLine (6) icon labels tiled across contentView, using the icon font. updateView
 * writes each code from itemList as the text of one label. A tap passes that code's icon through
 * CategoryUtil.iconByCode to iconSelectedBlock.
 */
package com.velrivo.money

import android.view.View

open class CellFloatLabelIconRow : BaseTableViewCell() {
    var iconSelectedBlock: ((code: String) -> Unit)? = null

    var itemList: MutableList<String> = mutableListOf()
    val itemViewList: MutableList<FloatLabelIcon> = mutableListOf()

    init {
        cellHeight = 50
        separatorBottom.isHidden = true

        // Pad the list so that every slot of the line gets a view
        if (itemList.size < countPerLine) {
            val fillCount = countPerLine - itemList.size
            for (i in 0 until fillCount) {
                itemList.add(stringEmpty)
            }
        }

        for (_item in itemList) {
            val item = FloatLabelIcon()
            item.labelIcon.typeface = UiUtil.getTypefaceIconMoney()
            itemViewList.add(item)
        }

        UiUtil.tileHorizontalViewList(
            itemViewList as MutableList<View>, contentView
        )
    }

    fun updateView() {
        for (i in 0 until countPerLine) {
            val viewItem = itemViewList[i]
            if (i < itemList.size) {
                viewItem.labelIcon.text = itemList[i]
            } else {
                viewItem.labelIcon.text  = stringEmpty
            }
            viewItem.setOnClickListener {
                val code = itemList.getOrNull(i) ?: return@setOnClickListener
                // The block receives the result of iconByCode, not the raw string stored in
                // itemList.
                val icon = CategoryUtil.iconByCode(code)
                iconSelectedBlock?.invoke(icon)
            }
        }
    }

    companion object {
        val countPerLine = 6
    }
}
