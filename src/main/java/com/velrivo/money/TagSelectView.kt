/*
 * Shows a rounded, outlined panel with a small lowercase title, a row of tag items and a clear
 * label below them. The owner sets tagList and selectedTagList and then calls updateView, which
 * discards the old item views and builds one per tag. Tapping an item calls tagSelectedBlock, and
 * tapping the clear label calls tagClearedBlock. The panel keeps no selection of its own, so the
 * owner must update selectedTagList and call updateView again to show a change.
 */
package com.velrivo.money

import android.graphics.drawable.GradientDrawable
import android.view.View
import java.util.Locale
import yummypets.com.stevia.I
import yummypets.com.stevia.fill
import yummypets.com.stevia.height
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.setTextColor
import yummypets.com.stevia.subviews

class TagSelectView: LayoutView() {
    
    var tagSelectedBlock: ((Tag) -> Unit)? = null
    var tagClearedBlock: (() -> Unit)? = null
    var selectedTagList: List<Tag> = mutableListOf<Tag>()
    var tagList: List<Tag> = mutableListOf<Tag>()
    val labelTitle = UiUtil.labelView
    val labelClear = UiUtil.labelView
    var tagItemViewList = mutableListOf<TagItemView>()
    val tagItemContainerView = UiUtil.view
    val blurBackgroundView = UiUtil.view
    
    fun updateView() {
        for (tagItemView in tagItemViewList) {
            tagItemView.removeFromParent()
        }

        tagItemViewList = mutableListOf()
        // With an empty tagList the old items are still removed, and the container is left empty.
        if (!tagList.isEmpty()) {
            for (tag in tagList) {
                val tagItemView = TagItemView()
                tagItemView.tagItem = tag
                tagItemView.tagSelected = StockQuoteTag.tagListContainTag(selectedTagList, tag)
                tagItemView.setOnClickListener {
                    tagSelected(tag)
                }
                tagItemViewList.add(tagItemView)
            }
            UiUtil.tileHorizontalViewList(tagItemViewList as MutableList<View>, tagItemContainerView, 0)
        }
    }

    fun tagSelected(tag: Tag) {
        tagSelectedBlock?.invoke(tag)
    }

    fun tagCleared() {
        tagClearedBlock?.invoke()
    }

    init {
        this.subviews(
            blurBackgroundView,
            tagItemContainerView,
            labelTitle,
            labelClear
        )
        // Stacks the title, tag container and clear label from top to bottom with no outer top or
        // bottom margin. The title is inset 8 from the leading edge.
        layout(
            0,
            I - 8 - labelTitle - I,
            I - tagItemContainerView - I,
            I - labelClear - I,
            0)
        labelTitle.height(14)
        labelClear.height(20)

        val drawable = GradientDrawable()
        drawable.cornerRadius = UiUtil.toPixelFloat(5)
        drawable.setStroke(1, Color.lightGray)
        drawable.setColor(-253895203)

        blurBackgroundView.setBackground(drawable)

        // blurBackgroundView was added first, so it is drawn behind the other subviews, and fill
        // stretches it over the whole panel.
        blurBackgroundView.fill()

        labelTitle.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        labelTitle.setFontSize(10.0)
        labelTitle.setTextColor(Color.gray)

        labelClear.textAlignment = View.TEXT_ALIGNMENT_CENTER
        labelClear.setFontSize(12.0)
        labelClear.setTextColor(Color.darkGray)

        // Locale.ROOT keeps the lowercasing independent of the device language.
        labelTitle.text = Language.tags.lowercase(Locale.ROOT)
        labelClear.text = Language.clear
        labelClear.setOnClickListener {
            tagCleared()
        }
    }

}
