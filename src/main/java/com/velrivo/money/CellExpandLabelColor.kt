/*
 * Fills the expandable cell's top strip with a label and a 48 by 26 color swatch at its right,
 * both vertically centered.
 */
package com.velrivo.money

import android.view.Gravity
import android.view.View
import yummypets.com.stevia.I
import yummypets.com.stevia.backgroundColor
import yummypets.com.stevia.centerVertically
import yummypets.com.stevia.fillVertically
import yummypets.com.stevia.height
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews
import yummypets.com.stevia.width

class CellExpandLabelColor : CellExpandBase() {
  /**
   * ARGB color int. The default 0 is fully transparent, so the swatch shows nothing until color is
   * set and one of the apply methods runs.
   */
  var color: Int = 0
  val viewColor = UiUtil.getView()
  val label = UiUtil.getLabelView()

  init {
    contentViewTop.subviews(label, viewColor)
    layout(I - label - viewColor - I)
    label.fillVertically()

    viewColor.width(48).height(26).centerVertically()

    label.setFontSize(17.0)
    label.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
    label.gravity = Gravity.CENTER_VERTICAL
  }

  override fun applySubviewProperty() {
    super.applySubviewProperty()
    viewColor.backgroundColor = color
  }

  /**
   * Repaints only the swatch and leaves the arrow untouched, unlike applySubviewProperty.
   */
  fun applyViewColor() {
    viewColor.backgroundColor = color
  }
}
