/*
 * Shows a small row of tag markers above a lowercase tags caption. Each updateView call throws
 * away the old markers, builds one per tag, and chains them edge to edge inside a container whose
 * width grows with the tag count.
 */
package com.velrivo.money

import android.view.View
import yummypets.com.stevia.*

class CircleTagView: LayoutView() {

    var tagItemViewList = mutableListOf<TagItemView>()

    val labelText = UiUtil.labelView
    val tagItemContainerView = UiUtil.view

    init {

        subviews(
            tagItemContainerView,
            labelText
        )

        layout(I - labelText - I, 0)

        tagItemContainerView.height(10).bottom(16).centerHorizontally()
        labelText.height(13).textAlignment = View.TEXT_ALIGNMENT_CENTER
        labelText.setFontSize(5.0)
        labelText.textColor = Color.gray
        labelText.text = Language.tags.lowercase()
    }

    fun updateView(tagList: List<Tag>){

        // Detaching the previous markers first stops repeated updates from stacking views in the
        // container.
        for (tagView in tagItemViewList) {

            tagView.removeFromParent()
        }

        tagItemViewList = mutableListOf()

        // An empty list leaves the container with no markers but keeps its previous width.
        if(tagList.isNotEmpty()){

            val itemLength = 10.0
            val itemSpace = 0.0
            // With itemSpace at 0 this is simply 10 per tag, so three tags give a width of 30.
            val totalLength =
                (itemLength * tagList.size) - (itemSpace * (tagList.size - 1))
            tagItemContainerView.width(totalLength)

            for (tag in tagList) {

                val tagView = TagItemView()
                tagView.tagItem = tag
                tagView.length = itemLength

                tagItemViewList.add(tagView)
            }

            val space = -itemSpace.toInt()

            val firstTagView = tagItemViewList.firstOrNull() ?: return
            val lastTagView = tagItemViewList.lastOrNull() ?: return

            tagItemViewList.apply {

                tagItemContainerView.subviews(*tagItemViewList.toTypedArray())

                firstTagView.left(0)

                if(tagItemViewList.size > 1){

                    var lastTagView = firstTagView

                    // Links each neighbouring pair in both directions, so every marker is held
                    // between its left and right neighbours.
                    for (i in 1 until tagItemViewList.size) {
                        val nextTagView = tagItemViewList[i]

                        nextTagView.constrainLeftToRightOf(lastTagView, space)
                        lastTagView.constrainRightToLeftOf(nextTagView, space)

                        lastTagView = nextTagView
                    }
                }

                // This refers to the list's last element and pins the end of the chain to the
                // container's right edge.
                lastTagView.right(0)

                for (tagView in this) {

                    tagView.fillVertically()
                    tagView.layoutParams.width =
                        firstTagView.layoutParams.width
                }
            }
        }
    }
}
