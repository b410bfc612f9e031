/*
 * Builds a bottom popup panel from four sections stacked top to bottom: a title row with an edit
 * action at its right end, a two-column grid of every PopupItem.instanceAll entry, a user profile
 * row, and a horizontal strip of circle icons. All of this is built in init, which also stores the
 * total height in calculatedHeight for viewDidLoad to apply later. Clicks reach the owner through
 * popupItemClickedBlock. Grid and edit clicks then also call closeClickedBlock, while profile and
 * strip clicks do not.
 */
package com.velrivo.money

import android.view.Gravity
import android.view.View
import yummypets.com.stevia.I
import yummypets.com.stevia.height
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.constrainBottomToTopOf
import yummypets.com.stevia.constrainTopToBottomOf
import yummypets.com.stevia.fillHorizontally
import yummypets.com.stevia.textColor
import yummypets.com.stevia.subviews
import yummypets.com.stevia.top

class BottomPopupView : LayoutView() {
    val labelTitle = UiUtil.labelView
    val labelEdit = UiUtil.labelView
    val popupItemContainerView = UiUtil.view
    val userProfileView = UserProfileView()
    val horizontalCircleImageView = HorizontalCircleImageView()
    /**
     * Sum of the fixed section heights. It is set at the end of init and read by viewDidLoad.
     */
    var calculatedHeight = 0

    var popupItemClickedBlock: ((PopupItem) -> Unit)? = null
    var closeClickedBlock: (() -> Unit)? = null


    override fun viewDidLoad() {
        height(calculatedHeight)
    }

    /**
     * Removes every child, including all the sections built in init; nothing in this class builds
     * them again.
     */
    fun clearSubviews() {
        removeAllViews()
    }

    init {
        subviews(labelEdit, labelTitle, popupItemContainerView, userProfileView, horizontalCircleImageView)
        layout(
            0,
            I - labelTitle - I,
            I - popupItemContainerView - I,
            I - userProfileView - I,
            I - horizontalCircleImageView - I)
        // This second layout pass puts labelEdit in the same top slot as labelTitle, so the two
        // overlap, and the edit text's end alignment places it at the right of the title row.
        layout(
            0,
            I - labelEdit - I)


        alpha = 0.98f
        background = DrawableUtil.topBottomSeparator(Color.lightGray, Color.ultraLightGray)


        labelTitle.apply {
            height(30)
            background = DrawableUtil.bottomSeparator(Color.lightGray)
            maxLines = 1
            setFontSize(13.0)
            textColor = Color.darkGray
            textAlignment = View.TEXT_ALIGNMENT_CENTER
            gravity = Gravity.CENTER_VERTICAL
            text = Language.quickActions
        }

        labelEdit.apply {
            height(30)
            setFontSize(13.0)
            setTextBold(true)
            textColor = colorAction
            textAlignment = View.TEXT_ALIGNMENT_TEXT_END
            gravity = Gravity.CENTER_VERTICAL
            text = Language.edit + "  "
            setOnClickListener {
                // Reports a made-up "custom" item, then asks the owner to close the popup.
                val item = PopupItem.create("custom", R.drawable.icon_gray_expand)
                this@BottomPopupView.popupItemClickedBlock?.invoke(item)
                this@BottomPopupView.closeClickedBlock?.invoke()
            }
        }


        val allPopupItems = PopupItem.instanceAll
        val rowViews = mutableListOf<BottomPopupRowView>()


        popupItemContainerView.background = DrawableUtil.bottomSeparator(Color.lightGray)

        val itemsPerRow = 2
        // Rows needed for two columns, rounded up: 7 items give 3, then the remainder check makes
        // it 4.
        var yCount = allPopupItems.count() / itemsPerRow
        if (allPopupItems.count() % itemsPerRow != 0) { yCount += 1 }
        val rowHeight = 42


        // When there are no items, yCount is 0 and this range is empty, so no rows are created.
        for (y in 0..yCount-1) {
            val rowItem = BottomPopupRowView()
            // Each row receives the whole list plus its own index and picks its pair of items
            // itself.
            rowItem.popupItemList = allPopupItems
            rowItem.row = y
            rowItem.popupItemClickedBlock = {
                popupItemClickedBlock?.invoke(it)
                closeClickedBlock?.invoke()
            }

            rowViews.add(rowItem)
        }
        popupItemContainerView.subviews(*rowViews.toTypedArray())


        // Stack the rows vertically, each one below the previous
        var prevView: LayoutView = rowViews.firstOrNull() ?: UiUtil.view
        // The first row is pinned to the container top, and each later row is chained to the one
        // above, so rows stack rowHeight apart.
        prevView.top(0).height(rowHeight).fillHorizontally()
        if (rowViews.count() > 1) {
            for (i in 1..rowViews.count()-1) {
                val item = rowViews[i]
                item.constrainTopToBottomOf(prevView, 0)
                prevView.constrainBottomToTopOf(item, 0)
                prevView = item
                item.height(rowHeight).fillHorizontally()
            }
        }
        // The container height matches the stacked rows, so 4 rows give 42 * 4 = 168.
        popupItemContainerView.height(rowHeight * yCount)


        userProfileView.apply {
            height(50)
            background = DrawableUtil.bottomSeparator(Color.lightGray)
            setOnClickListener {
                this@BottomPopupView.popupItemClickedBlock?.invoke(PopupItem.create("profile"))
            }
        }
        userProfileView.updateView()

        val popupItems = mutableListOf<PopupItem>()

        popupItems.add(PopupItem.create("settings", R.drawable.icon_gray_settings))
        // The "inapp" entry is only offered when isInAppStore() returns false.
        if (Setting.getInstance().isInAppStore() == false) {
            popupItems.add(PopupItem.create("inapp", R.drawable.icon_gray_notes))
        }
        popupItems.add(PopupItem.create("featureRequest", R.drawable.icon_gray_email))
        popupItems.add(PopupItem.create("rateApp", R.drawable.icon_gray_favorite))
        popupItems.add(PopupItem.create("home", R.drawable.icon_gray_home))
        popupItems.add(PopupItem.create("menu", R.drawable.icon_gray_column))
        popupItems.add(PopupItem.create("hide", R.drawable.icon_gray_arrow_down))



        horizontalCircleImageView.apply {
            height(32)
            popupItemList = popupItems
            background = DrawableUtil.bottomSeparator(Color.lightGray)
            // Strip clicks are only forwarded; unlike grid and edit clicks, they do not call
            // closeClickedBlock.
            popupItemClicked = {
                this@BottomPopupView.popupItemClickedBlock?.invoke(it)
            }
            background = DrawableUtil.bottomSeparator(Color.lightGray)
        }


        // With 4 grid rows, this is 30 + 168 + 50 + 32 = 280, matching the title, grid, profile
        // and strip heights set above.
        calculatedHeight = 30 + (rowHeight * yCount) + 50 + 32
    }

    fun free() {

    }
}
