/*
 * Shows the most recent money record of the current account group as a list cell: a small header,
 * then a category row with the amount and an account row with the date, beside a narrow ellipsis
 * area. The init block builds and styles the views and then calls updateView(), so a new cell
 * loads data right away; syncUpdated reloads the same way. Taps on the right area are forwarded to
 * moreButtonClickedBlock, which the owner sets to react.
 */
package com.velrivo.money

import android.view.View
import android.widget.ImageView
import yummypets.com.stevia.I
import yummypets.com.stevia.centerVertically
import yummypets.com.stevia.fillVertically
import yummypets.com.stevia.height
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews
import yummypets.com.stevia.textColor
import yummypets.com.stevia.width

class CellRecentEvent : BaseTableViewCell() {
    /**
     * Invoked by moreButtonClicked; while it is null, a tap on the ellipsis does nothing.
     */
    var moreButtonClickedBlock: (() -> Unit)? = null
    val leftContainerView: LayoutView = UiUtil.view
    val rightContainerView: LayoutView = UiUtil.view

    val labelLabel: LabelView = UiUtil.labelView
    val labelAccount: LabelView = UiUtil.labelView
    val iconAccount: CircleFontIconView = CircleFontIconView()
    val labelTotal: LabelView = UiUtil.labelView
    val labelCategory: LabelView = UiUtil.labelView
    val iconCategory: CircleFontIconView = CircleFontIconView()
    val labelDate: LabelView = UiUtil.labelView
    val imageViewMore: ImageView = UiUtil.imageView

    /**
     * Holds the record last fetched by the no-argument updateView(), which overwrites this initial
     * Event() before init returns.
     */
    var event: Event = Event()

    init {
        val rightGap = 8
        val accessoryWidth = 30

        // The built-in accessory is turned off because rightContainerView draws its own ellipsis
        // button in that space.
        this.accessoryViewType = AccessoryViewType.None
        this.cellHeight = 52

        contentView.subviews(
                labelLabel,
                leftContainerView
                        .subviews(
                                iconAccount, labelAccount,
                                labelTotal,
                                iconCategory, labelCategory,
                                labelDate
                        ),
                rightContainerView
                        .subviews(
                                imageViewMore
                        )
        )
        layout(I - leftContainerView - rightGap - rightContainerView - I)
        layout(0, I - labelLabel - I)
        // The two rows start 13 below the container top, the height given to labelLabel, so they
        // sit just under the header. In each row the label between the icon and the right-aligned
        // text takes whatever width the 150-wide total or date leaves.
        layout(13, I - iconCategory - 3 - labelCategory - 0 - labelTotal - I,
                I - iconAccount - 3 - labelAccount - 0 - labelDate - I)
        leftContainerView.fillVertically()
        rightContainerView.fillVertically()

        rightContainerView.width(accessoryWidth)
        iconCategory.width(16)
        iconCategory.height(16)
        iconAccount.width(14)
        iconAccount.height(14)

        labelLabel.height(13)
        labelAccount.height(22)
        labelTotal.height(22).width(150)
        labelDate.width(150)
        labelCategory.height(22)
        labelDate.height(18)
        imageViewMore.centerVertically()
        imageViewMore.width(20)
        imageViewMore.height(20)

        // These offsets shift the icons down visually without changing constraints, lining the 16-
        // and 14-high icons up with the 22-high text.
        iconCategory.translationY = 3f
        iconAccount.translationY = 2f

        labelLabel.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        labelLabel.fontSize = 12.0
        labelLabel.textColor = Color.grayColor
        labelLabel.text = Language.moneyRecentRecords

        labelCategory.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        labelCategory.fontSize = 16.8

        labelTotal.textAlignment = View.TEXT_ALIGNMENT_TEXT_END
        labelTotal.fontSize = 16.8

        labelAccount.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        labelAccount.fontSize = 14.0
        labelAccount.textColor = Color.grayColor

        labelDate.textAlignment = View.TEXT_ALIGNMENT_TEXT_END
        labelDate.fontSize = 14.0
        labelDate.textColor = Color.grayColor

        imageViewMore.setImage(R.drawable.icon_gray_ellipsis)

        rightContainerView.setOnClickListener { _ ->
            moreButtonClicked()
        }

        updateView()
    }

    fun updateView() {
        event = Event.loadRecentEvent(AccountGroup.currentAccountGroup)
        updateView(event)
    }

    /**
     * Fills the labels from the given record without storing it in the event field; only the
     * no-argument overload updates that field.
     */
    fun updateView(event: Event) {
        labelCategory.text = event.category.name
        iconCategory.updateView(event.category.iconText, event.category.iconColor)

        iconAccount.updateView(event.account.iconText, event.account.iconColor)
        labelAccount.text = event.account.name

        labelTotal.text = Currency.currencyText(event.value, event.currency)
        labelTotal.textColor = ValueUpDownColor.colorOfValue(event.value)

        labelDate.text = Util.abbrDateTimeText(event.date)
    }

    fun syncUpdated(notification: Notification) {
        updateView()
    }

    fun moreButtonClicked() {
        this@CellRecentEvent.moreButtonClickedBlock?.invoke()
    }
}
