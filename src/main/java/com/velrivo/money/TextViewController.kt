package com.velrivo.money

import android.view.ViewGroup
import android.widget.ScrollView

/**
 * A screen that shows one long text (a company's business summary), scrolling, under the title
 * and subtitle it is given.
 */
class TextViewController : AdViewController() {
    /** The text shown. */
    var text: String = stringEmpty

    val scrollView = ScrollView(UiUtil.ctx)
    val label = UiUtil.labelView

    override fun viewDidLoad() {
        super.viewDidLoad()
        label.setFontSize(16.0)
        label.setTextColor(Color.black)
        label.setPadding(UiUtil.toPixelInt(12), UiUtil.toPixelInt(12), UiUtil.toPixelInt(12), UiUtil.toPixelInt(12))
        label.text = text
        scrollView.addView(label, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        contentView.addView(scrollView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    override fun updateNavigationTitle() {
        super.updateNavigationTitle()
        setNavigationTitle(title, subtitle)
    }
}
