/*
 * A compact cell for the current user: a centered round avatar with the name centered beneath it.
 * updateView reads User.currentUser directly instead of a stored property. An empty name switches
 * the label to a login prompt.
 */
package com.velrivo.money

import android.graphics.drawable.GradientDrawable
import android.view.View
import yummypets.com.stevia.*

class CellStockUserProfileMini: BaseTableViewCell()  {
    val labelName = UiUtil.labelView
    val imageViewAvatar = UiUtil.imageView
    val imageViewAvatarBackground = UiUtil.imageView

    var ensureUserLoggedInBlock: (() -> Unit)? = null
    init {
        cellHeight = 100
        accessoryViewType = AccessoryViewType.None
        contentView.subviews(labelName, imageViewAvatar,  imageViewAvatarBackground)
        // The avatar sits 8 from the top, followed by the name label spanning the full width.
        layout(
                8,
                imageViewAvatar,
                (I - labelName - I)
        )

        imageViewAvatarBackground.fillVertically()
        imageViewAvatarBackground.fillHorizontally()
        imageViewAvatar.centerHorizontally()
        imageViewAvatar.width(50)
        imageViewAvatar.height(50)
        labelName.height(18)
        // round avatar background with a thin border
        val gd = GradientDrawable()
        gd.cornerRadius = UiUtil.toPixelFloat(25)
        gd.setColor(Color.cellHeader)
        gd.setStroke(1, Color.lightGray)
        imageViewAvatar.background = gd
        labelName.textAlignment = View.TEXT_ALIGNMENT_CENTER
        labelName.setFontSize(13.8)
    }

    fun updateView() {

        val user = User.currentUser
        User.updateAvatarImageView(imageViewAvatar, user.avatarOptimized)

        // Each branch sets bold and color explicitly, so state from an earlier call does not
        // persist when the name changes. For example, an empty name gives "click to login" in
        // plain text.
        if(user.name.length > 0) {

            labelName.text = user.name
            labelName.setTextBold(true)
            labelName.textColor = Color.black
        } else {
            labelName.text = "click to login"
            labelName.setTextBold(false)
            labelName.textColor = Color.black
        }
    }


}
