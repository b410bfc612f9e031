/*
 * Builds an internal test screen that stacks three rows with the stevia layout DSL: a tappable
 * "reload" label, an image grid and an "other text" label. The grid is filled with user asset URLs
 * made from a random asset list. viewDidLoad builds the views once. Each tap on the label picks a
 * new random list and refreshes the grid in place.
 */
package com.velrivo.money

import android.view.Gravity.CENTER_VERTICAL
import android.view.View.TEXT_ALIGNMENT_CENTER
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT

import yummypets.com.stevia.I
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews

class InternalPlaygroundViewController : BaseViewController() {
    val imageGridView = ImageGridView()

    override fun updateNavigationTitle() {
        super.updateNavigationTitle()

        setNavigationTitle("Internal Playground", "Internal")
    }

    override fun viewDidLoad() {
        super.viewDidLoad()

        createImageGridView()
    }

    fun createImageGridView() {
        val label = UiUtil.labelView
        val labelOtherText = UiUtil.labelView

        // The grid gets its first URL list before it is added and laid out.
        imageGridView.setImageUrlList(
        InternalViewController.randomAssetList().map { AssetUtil.userAssetUrl(it) }
        )

        // The views must be subviews of contentView before the layout call can place them.
        contentView.subviews(label, imageGridView, labelOtherText)

        // Top space, then the three rows stacked without spacing
        layout(
            80,
            I - label - I,
            0,
            I - 50 - imageGridView - 50 - I,
            0,
            I - labelOtherText - I
        )

        // Each row takes the height of its content.
        label.layoutParams.height = WRAP_CONTENT
        imageGridView.layoutParams.height = WRAP_CONTENT
        labelOtherText.layoutParams.height = WRAP_CONTENT

        label.setFontSize(16.8)
        label.textAlignment = TEXT_ALIGNMENT_CENTER
        label.gravity = CENTER_VERTICAL
        label.text = "reload"

        // Tapping the top label reloads the grid with a fresh random selection.
        label.setOnClickListener {
            reloadImageGridView()
        }
        
        labelOtherText.setFontSize(16.8)
        labelOtherText.textAlignment = TEXT_ALIGNMENT_CENTER
        labelOtherText.gravity = CENTER_VERTICAL
        labelOtherText.text = "other text"
    }
    
    fun reloadImageGridView() {
        imageGridView.setImageUrlList(
        InternalViewController.randomAssetList().map { AssetUtil.userAssetUrl(it) }
        )

        // The grid is already on screen here, so it is told to update after its URL list changes.
        imageGridView.updateView()
    }
}
