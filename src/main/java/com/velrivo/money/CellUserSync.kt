package com.velrivo.money

import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import yummypets.com.stevia.I
import yummypets.com.stevia.centerVertically
import yummypets.com.stevia.height
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews
import yummypets.com.stevia.textColor
import yummypets.com.stevia.width

/**
 * The head of the Data Sync screen: the user's avatar and name, the account the data syncs with
 * (or a prompt to sign in), and when the data last came down from and went up to the server.
 */
class CellUserSync : BaseTableViewCell() {
    /** The user shown; set through setUser. */
    private var syncUser: User = User()

    val imageViewAvatar = UiUtil.imageView
    val labelName = UiUtil.labelView
    val labelAccount = UiUtil.labelView
    val labelSync = UiUtil.labelView

    init {
        cellHeight = 80
        accessoryViewType = AccessoryViewType.Disclosure

        contentView.subviews(imageViewAvatar, labelName, labelAccount, labelSync)
        imageViewAvatar.width(50).height(50).centerVertically()
        layout(I - imageViewAvatar)
        layout(8, labelName.height(22), 2, labelAccount.height(18), 2, labelSync.height(16))
        for (label in listOf(labelName, labelAccount, labelSync)) {
            layout(imageViewAvatar - 10 - label)
            label.width(0)
            label.maxLines = 1
            label.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
            label.gravity = Gravity.CENTER_VERTICAL
        }
        val background = GradientDrawable()
        background.cornerRadius = UiUtil.toPixelFloat(25)
        background.setColor(Color.cellHeader)
        background.setStroke(1, Color.lightGray)
        imageViewAvatar.background = background

        labelName.setFontSize(17.0)
        labelName.setTextBold(true)
        labelAccount.setFontSize(13.0)
        labelAccount.textColor = Color.gray
        labelSync.setFontSize(12.0)
        labelSync.textColor = Color.gray
    }

    /** The labels end on the accessory when one is shown. */
    override fun layoutSubviews() {
        super.layoutSubviews()
        for (label in listOf(labelName, labelAccount, labelSync)) {
            if (accessoryViewType == AccessoryViewType.None) {
                layout(label - I)
            } else {
                layout(label - 5 - accessory)
            }
        }
    }

    fun setUser(user: User) {
        syncUser = user
    }

    /**
     * Shows the user (or that nobody is signed in) and the latest down and up sync over all
     * tables; a time never synced shows empty.
     */
    fun updateView() {
        User.updateAvatarImageView(imageViewAvatar, syncUser.avatarOptimized)
        if (User.isLogedIn()) {
            labelName.text = syncUser.name
            labelAccount.text = "%s: %s".format(Language.dataSyncUsingAccount, syncUser.displayUserId)
        } else {
            labelName.text = Language.notSignedIn
            labelAccount.text = Language.signinToSyncData
        }
        labelSync.text = "%s: ↓ %s  ↑ %s".format(Language.dataSyncSynced,
            Util.dateTextWithEmpty(DatabaseUtil.latestDownSyncDate),
            Util.dateTextWithEmpty(DatabaseUtil.latestUpSyncDate))
    }
}
