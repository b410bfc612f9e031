package com.velrivo.money

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.ImageView
import yummypets.com.stevia.I
import yummypets.com.stevia.centerHorizontally
import yummypets.com.stevia.height
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews
import yummypets.com.stevia.textColor
import yummypets.com.stevia.width

/**
 * The top of the side menu: the signed-in user's round avatar and name, or the sign-in prompt.
 */
class CellUserProfileMini : BaseTableViewCell() {
    val labelName: LabelView = UiUtil.labelView
    val imageViewAvatar: ImageView = UiUtil.imageView

    init {
        cellHeight = 100
        accessoryViewType = AccessoryViewType.None
        contentView.subviews(labelName, imageViewAvatar)
        layout(
            8,
            imageViewAvatar,
            8,
            I - labelName - I
        )
        // The avatar is centred, 8 from the top, with the name filling the width below it.
        imageViewAvatar.centerHorizontally()
        imageViewAvatar.width(50)
        imageViewAvatar.height(50)
        imageViewAvatar.scaleType = ImageView.ScaleType.CENTER_CROP
        imageViewAvatar.clipToOutline = true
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

    /**
     * Shows whoever is signed in now: avatar and bold name, or the sign-in prompt.
     */
    fun updateView() {
        val user = User.currentUser
        if (user.avatarOptimized.isNotEmpty()) {
            imageViewAvatar.loadImage(user.avatarOptimized)
        } else {
            imageViewAvatar.setImageDrawable(null)
        }
        labelName.textColor = Color.black
        if (User.isLogedIn() && user.name.isNotEmpty()) {
            labelName.text = user.name
            labelName.setTextBold(true)
        } else {
            labelName.text = Language.signinToSyncData
            labelName.setTextBold(false)
        }
    }
}
