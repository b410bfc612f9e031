/*
 * A table cell that shows one user's profile: round avatar, name, location, a two-line biography,
 * a follow button and follower/following counters. The init block adds the subviews, places them
 * with stevia layout expressions and wires their taps to the three handler methods. updateView
 * fills every label from the lateinit user, so user must be assigned before updateView runs. Taps
 * reach the owner only through the nullable callback properties.
 */
package com.velrivo.money

import android.graphics.drawable.GradientDrawable
import yummypets.com.stevia.*

class CellStockUserProfile : BaseTableViewCell() {
    // Stores the state in iAmFollowing and swaps the button label. Nothing in this class calls it,
    // so the owner must call it whenever the follow state changes.
    fun updateFollowButton(following: Boolean) {
        iAmFollowing = following
        if (following) {
            buttonFollow.text = "✓ Following"
        } else {
            buttonFollow.text = "+ Follow"
        }
    }

    var iAmFollowing = false
    val labelName = UiUtil.labelView
    val labelLocation = UiUtil.labelView
    val labelBiography = UiUtil.labelView
    val imageViewAvatar = UiUtil.imageView
    val imageViewAvatarBackground = UiUtil.imageView

    // Read by updateView. Reading it before assignment throws
    // UninitializedPropertyAccessException.
    lateinit var user: User
    val buttonFollow = BorderButton()
    val labelTopBottomViewFollower = LabelTopBottomView()
    val labelTopBottomViewFollowing = LabelTopBottomView()
    // These callbacks start as null, and ?.invoke turns the matching tap into a no-op until the
    // owner sets them.
    var followerClickedBlock: (() -> Unit)? = null
    var followingClickedBlock: (() -> Unit)? = null

    var ensureUserLoggedInBlock: (() -> Unit)? = null
    init {
        val spacing5 = 5
        cellHeight = 128
        accessoryViewType = AccessoryViewType.None
        isClickable = false
        contentView.subviews(labelName, labelLocation, labelBiography, imageViewAvatar , buttonFollow, imageViewAvatarBackground, labelTopBottomViewFollower, labelTopBottomViewFollowing)
        // Avatar sits 8 from the top and 28 from the left edge.
        layout(
                8,
                (I - 28 - imageViewAvatar)
        )
        // The name stretches between avatar and follow button with 8 on each side, so long names
        // shrink rather than overlap the button.
        layout(
                (((((((imageViewAvatar - 8) - labelName) - 8) - buttonFollow) - 8) - I))
        )
        layout(
                (((((((imageViewAvatar - 8) - labelLocation) - 8) - I))))
        )
        // Name 20 from the top, location 5 below it. Both rows are 15 high, as set further down.
        layout(
                20,
                labelName,
                spacing5,
                labelLocation
        )
        layout(
                18,
                buttonFollow
        )
        // Biography goes below the avatar, inset 28 left and 18 right.
        layout(
                imageViewAvatar,
                (I - 28 - labelBiography - 18 - I)
        )

        // The two counters share one row spanning the full width with no gap. Each is pinned 5
        // from the bottom below.
        layout(
                (I - labelTopBottomViewFollower - 0 - labelTopBottomViewFollowing - I)
        )
        layout(
                labelTopBottomViewFollower,
                spacing5
        )
        layout(
                labelTopBottomViewFollowing,
                spacing5
        )


        labelName.height(15)
        labelLocation.height(15)

        buttonFollow.height(20)
        buttonFollow.width(80)

        imageViewAvatarBackground.fillVertically()
        imageViewAvatarBackground.fillHorizontally()

        // Copies the following counter's width parameter onto the follower counter, so both carry
        // the same width setting.
        labelTopBottomViewFollower.layoutParams.width = labelTopBottomViewFollowing.layoutParams.width
        labelTopBottomViewFollower.height(36)
        labelTopBottomViewFollowing.height(36)

        labelTopBottomViewFollower.labelBottom.text = "Followers"
        labelTopBottomViewFollowing.labelBottom.text = "Following"

        imageViewAvatar.width(50)
        imageViewAvatar.height(50)
        // round avatar background with a thin border
        val gd = GradientDrawable()
        // A radius of 25 on the 50×50 avatar turns the square background into a circle.
        gd.cornerRadius = UiUtil.toPixelFloat(25)
        gd.setColor(Color.cellHeader)
        gd.setStroke(1, Color.lightGray)
        imageViewAvatar.background = gd

        labelName.setFontSize(13.8)
        labelName.setTextBold(true)

        labelLocation.setFontSize(12.0)
        labelLocation.textColor = Color.gray
        labelBiography.setFontSize(12.0)
        labelBiography.textColor = Color.gray
        labelBiography.maxLines = 2

        buttonFollow.setOnClickListener {
            buttonFollowClicked()
        }

        labelTopBottomViewFollower.setOnClickListener {
            buttonFollowerClicked()
        }

        labelTopBottomViewFollowing.setOnClickListener {
            buttonFollowingClicked()
        }

    }

    // The top label of each counter holds the number. The bottom label keeps the caption set in
    // init.
    val labelFollower = labelTopBottomViewFollower.labelTop

    val labelFollowing = labelTopBottomViewFollowing.labelTop

    fun updateView() {
        User.updateAvatarImageView(imageViewAvatar, user.avatarOptimized)
        labelName.text = user.name
        labelLocation.text = user.location
        labelBiography.text = user.biography
        // Counts pass through Util.abbrTextOfInt before display.
        labelFollower.text = Util.abbrTextOfInt(user.follower)
        labelFollowing.text = Util.abbrTextOfInt(user.following)

    }
    fun buttonFollowClicked() {
        // With no logged-in user, the tap is handed to ensureUserLoggedInBlock and the handler
        // returns early.
        if(!User.isLogedIn()) {
            ensureUserLoggedInBlock?.invoke()
            return
        }
    }

    fun buttonFollowerClicked() {
        followerClickedBlock?.invoke()
    }

    fun buttonFollowingClicked() {
        followingClickedBlock?.invoke()
    }
}
