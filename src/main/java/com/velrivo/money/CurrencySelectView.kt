/*
 * Builds a tappable row with a centred summary label, a right-aligned currency label followed by a
 * small forward icon, and a separator line. The currency shown starts from the portfolio summary
 * currency setting and changes only through updateCurrency. A tap anywhere on the row calls
 * currencySelectBlock, which the owner sets to open its currency picker.
 */
package com.velrivo.money

import android.view.Gravity
import android.view.View
import yummypets.com.stevia.I
import yummypets.com.stevia.centerVertically
import yummypets.com.stevia.fillVertically
import yummypets.com.stevia.height
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews
import yummypets.com.stevia.width

class CurrencySelectView : LayoutView() {

    val labelSummary = UiUtil.labelView
    val labelCurrency = UiUtil.labelView
    val imageViewDetail = UiUtil.imageView
    val viewSeparator = UiUtil.view

    var currencySelectBlock: (() -> Unit)? = null

    init {
        subviews(
                labelSummary,
                labelCurrency,
                imageViewDetail,
                viewSeparator)
        // Horizontal chain from the right edge: the icon sits 6 in from the edge and the currency
        // label ends 3 before the icon.
        layout(I - labelCurrency - 3 - imageViewDetail - 6 - I)
        // The summary label spans the full width and height, so its centred text sits behind the
        // currency label.
        layout(0,
                I - labelSummary - I,
                0)
        // The separator runs from 118 in from the left edge to the right edge.
        layout(0, I - 118 - viewSeparator - I, 0)
        labelCurrency.fillVertically()
        imageViewDetail.centerVertically()
        imageViewDetail width 12
        imageViewDetail height 12

        background = DrawableUtil.bottomSeparator()

        labelSummary.setFontSize(12.0)
        labelSummary.textAlignment = View.TEXT_ALIGNMENT_CENTER
        labelSummary.gravity = Gravity.CENTER_VERTICAL
        labelSummary.text = Language.stockLabelSummary

        labelCurrency.setFontSize(12.0)
        labelCurrency.textAlignment = View.TEXT_ALIGNMENT_TEXT_END
        labelCurrency.gravity = Gravity.CENTER_VERTICAL
        // Only the initial value comes from settings; later changes are not read back from there.
        labelCurrency.text = Setting.instance.portfolioSummaryCurrency

        imageViewDetail.setImage(R.drawable.icon_gray_forward)
        imageViewDetail.alpha = 0.6f

        // The whole view handles the click; when no block is set, a tap does nothing.
        setOnClickListener {
            currencySelectBlock?.invoke()
        }
    }

    fun updateCurrency(currency: String) {
        labelCurrency.text = currency
    }
}
