/*
 * Provides a collapsible table cell: a 42-high top strip holding contentViewTop and a small arrow,
 * with viewExpanded below it. Tapping the strip only calls buttonClickedBlock. toggleExpandCell
 * resizes the cell, turns the arrow and reports the new state through toggleExpandBlock.
 * Subclasses fill contentViewTop and viewExpanded.
 */
package com.velrivo.money

import android.widget.ImageView
import yummypets.com.stevia.I
import yummypets.com.stevia.centerVertically
import yummypets.com.stevia.fillVertically
import yummypets.com.stevia.height
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews
import yummypets.com.stevia.width

open class CellExpandBase : BaseTableViewCell() {
  val viewTopContainer: LayoutView = UiUtil.getView()
  var viewExpanded: LayoutView = UiUtil.getView()
  val imageViewExpand: ImageView = UiUtil.getImageView()
  val button: LayoutView = UiUtil.getView()

  var expanded: Boolean = false
  /**
   * Height used for the whole cell when expanded. Left at 0, an expanded cell has zero height, so
   * set it before calling toggleExpandCell(true).
   */
  var viewExpandedHeight: Int = 0
  var viewTopExpandedHeight = 56
  var contentViewTop: LayoutView = UiUtil.getView()
  var toggleExpandBlock: ((Boolean) -> Unit)? = null
  var buttonClickedBlock: (() -> Unit)? = null

  init {
    isClickable = false
    accessoryViewType = AccessoryViewType.None
    contentView.subviews(viewTopContainer.subviews(contentViewTop, imageViewExpand), viewExpanded)
    layout(I - contentViewTop - 3 - imageViewExpand - I)
    layout(
      0,
      I - viewTopContainer - I,
      I - viewExpanded - I,
      0
    )

    viewTopContainer.height(42)
    contentViewTop.fillVertically()
    imageViewExpand.width(12).height(12).centerVertically()
    imageViewExpand.setImage(R.drawable.icon_gray_forward)
    imageViewExpand.alpha = 0.5f
    // A tap on the strip does not toggle anything by itself; it only forwards to
    // buttonClickedBlock.
    viewTopContainer.setOnClickListener {
      buttonClickedBlock?.invoke()
    }
  }

  /**
   * Syncs only the arrow with expanded (90 degrees when open, 0 when closed) without resizing.
   * Subclasses override it to refresh their own views as well.
   */
  open fun applySubviewProperty() {
    if (expanded) {
      imageViewExpand.rotation = 90f
    }
    else {
      imageViewExpand.rotation = 0f
    }
  }

  fun toggleExpandCell(expand: Boolean) {
    expanded = expand

    if (expand) {
      this.height(viewExpandedHeight)
      imageViewExpand.rotation = 90f
    }
    else {
      // The collapsed height of 42 matches viewTopContainer, so only the top strip stays visible.
      this.height(42)
      imageViewExpand.rotation = 0f
    }
    // Schedules a layout pass for the changed height, then tells the owner the new state.
    requestLayout()
    toggleExpandBlock?.invoke(expanded)
  }
}
