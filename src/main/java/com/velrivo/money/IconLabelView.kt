package com.velrivo.money

import android.view.Gravity
import android.view.View

/**
 * A label showing an icon-font glyph (UiUtil.getTypefaceIconMoney) in a colour, sized to the
 * label's height.
 */
open class IconLabelView : LabelView() {
    /**
     * The glyph's size as a share of the label's height.
     */
    @get:JvmName("iconSizeFactorValue") @set:JvmName("iconSizeFactorValue")
    var iconSizeFactor: Double = 0.7
        set(value) {
            field = value
            applyIconSize()
        }

    fun setIconSizeFactor(value: Double) {
        iconSizeFactor = value
    }

    init {
        typeface = UiUtil.getTypefaceIconMoney()
        gravity = Gravity.CENTER
        textAlignment = View.TEXT_ALIGNMENT_CENTER
        includeFontPadding = false
    }

    /**
     * Shows the glyph in the colour; a colour of 0 keeps the label's text colour.
     */
    fun updateView(iconText: String, color: Int) {
        text = iconText
        if (color != 0) {
            setTextColor(color)
        }
    }

    /**
     * Shows the glyph that stands for a drawable icon (AppIcon), so items given a drawable id are
     * drawn as text in the label's colour.
     */
    fun updateByImageId(imageId: Int) {
        text = AppIcon.iconTextByImageId(imageId)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        applyIconSize()
    }

    private fun applyIconSize() {
        if (height > 0) {
            setFontSize(UiUtil.toPointDouble(height) * iconSizeFactor)
        }
    }
}
