/*
 * Shows a small spinner beside a gray "loading" label near the top of a banner, with calls to show
 * or hide both together.
 */
package com.velrivo.money

import android.view.Gravity
import android.view.View
import android.widget.ProgressBar
import yummypets.com.stevia.centerHorizontally
import yummypets.com.stevia.fillHorizontally
import yummypets.com.stevia.height
import yummypets.com.stevia.setTextColor
import yummypets.com.stevia.subviews
import yummypets.com.stevia.top
import yummypets.com.stevia.width

class BannerLoadingView : LayoutView()
{
    var progressBar = ProgressBar(context)
    val labelText = UiUtil.labelView

    init
    {
        subviews(progressBar, labelText)

        progressBar.width(15)
        progressBar.height(15)
        progressBar.centerHorizontally()
        progressBar.top(28)
        // The spinner is centered and the label spans the full width with centered text, so these
        // opposite shifts place them side by side instead of overlapping.
        progressBar.translationX = -90f

        labelText.height(18)
        labelText.top(28)
        labelText.fillHorizontally()
        labelText.translationX = 80f
        labelText.setFontSize(13.0)
        labelText.setTextColor(Color.gray)
        labelText.textAlignment = View.TEXT_ALIGNMENT_CENTER
        labelText.gravity = Gravity.CENTER_VERTICAL
        labelText.text = Language.loadingEllipsis

        progressBar.alpha = 0.8f
    }

    /**
     * Shows and hides both views as a pair, so the spinner and its label never appear apart.
     */
    fun showLoadingView()
    {
        progressBar.setHidden(false)
        labelText.setHidden(false)
    }

    fun hideLoadingView()
    {
        progressBar.setHidden(true)
        labelText.setHidden(true)
    }
}
