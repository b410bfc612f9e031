/*
 * Shows the signed-in user as a row: a round avatar on the left, with a name line above a smaller
 * detail line to its right. The views are built and laid out once in init. updateView fills them
 * from User.currentUser, and it must be called again whenever the session changes, since nothing
 * here listens for sign-in or sign-out.
 */
package com.velrivo.money

import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import yummypets.com.stevia.I
import yummypets.com.stevia.centerVertically
import yummypets.com.stevia.height
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews
import yummypets.com.stevia.textColor
import yummypets.com.stevia.width

/**
 * The signed-in user strip of the bottom popup: a small round avatar, the name and the account
 * in use, or the sign-in prompt.
 */
class UserProfileView : LayoutView() {
    val imageViewAvatar: ImageView = UiUtil.imageView
    val labelName: LabelView = UiUtil.labelView
    val labelDetail: LabelView = UiUtil.labelView

    init {
        subviews(imageViewAvatar, labelName, labelDetail)
        // Both label rows share the same horizontal chain, so the name and the detail start at the
        // same x, 10 past the avatar, and run to the right edge.
        layout(I - 10 - imageViewAvatar - 10 - labelName - I)
        layout(I - 10 - imageViewAvatar - 10 - labelDetail - I)
        // Only labelDetail gets a fixed height (16), so labelName takes whatever height the 4-wide
        // top and bottom margins leave.
        layout(4, labelName, 0, labelDetail, 4)
        imageViewAvatar.width(36).height(36).centerVertically()
        imageViewAvatar.scaleType = ImageView.ScaleType.CENTER_CROP
        // Clipping uses the background's outline, and a corner radius of 18 on a 36-wide square
        // makes it a circle, so the cropped picture shows round.
        imageViewAvatar.clipToOutline = true
        val gd = GradientDrawable()
        gd.cornerRadius = UiUtil.toPixelFloat(18)
        gd.setColor(Color.cellHeader)
        gd.setStroke(1, Color.lightGray)
        imageViewAvatar.background = gd
        labelDetail.height(16)
        labelName.setFontSize(15.0)
        labelName.gravity = Gravity.CENTER_VERTICAL
        labelName.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        labelName.maxLines = 1
        labelDetail.setFontSize(11.0)
        labelDetail.gravity = Gravity.CENTER_VERTICAL
        labelDetail.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        labelDetail.maxLines = 1
    }

    /**
     * Shows whoever is signed in now.
     */
    fun updateView() {
        // Read fresh on each call, so the strip follows the session as it is now rather than when
        // the view was made.
        val user = User.currentUser
        if (user.avatarOptimized.isNotEmpty()) {
            imageViewAvatar.loadImage(user.avatarOptimized)
        } else {
            imageViewAvatar.setImageDrawable(null)
        }
        labelDetail.textColor = Color.gray
        if (User.isLogedIn()) {
            labelName.text = user.name
            labelDetail.text = "%s: %s".format(Language.dataSyncUsingAccount, user.displayUserId)
        } else {
            labelName.text = Language.notSignedIn
            labelDetail.text = Language.signinToSyncData
        }
    }
}
