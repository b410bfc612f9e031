/*
 * Base table cell for an event: a tinted type icon, a date with a relative "days ago" label on the
 * same row, the note below, and an optional photo at the bottom. The init block builds the layout
 * once. updateView fills the views from event, so it must run after event is assigned, and again
 * whenever the cell is reused for another event.
 */
package com.velrivo.money

import android.graphics.PorterDuff
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import yummypets.com.stevia.I
import yummypets.com.stevia.height
import yummypets.com.stevia.layout
import yummypets.com.stevia.left
import yummypets.com.stevia.minus
import yummypets.com.stevia.setTextColor
import yummypets.com.stevia.subviews
import yummypets.com.stevia.top
import yummypets.com.stevia.width

open class BaseCellEvent() : BaseTableAdaptiveCell()
{
    var event: Event = Event()

    val labelDate: LabelView = UiUtil.labelView
    val labelDateAgo: LabelView = UiUtil.labelView
    val imageViewType: ImageView = UiUtil.imageView
    val imageViewPhoto: ImageView = UiUtil.imageView
    val labelNote: LabelView = UiUtil.labelView

    init
    {
        contentView.subviews(imageViewType, labelDate, labelDateAgo, labelNote, imageViewPhoto)

        // Stacks three rows 3 apart. The date row starts 28 from the left to leave room for the
        // 20-wide type icon placed at left 1, and the note and photo rows span the full width.
        layout(
            3, I - 28 - labelDate,
            3, I - labelNote - I,
            3, I - imageViewPhoto - I
        )

        // Puts labelDateAgo directly after labelDate on the same row, running to the right edge.
        layout(
            3, labelDate - 0 - labelDateAgo - I
        )

        imageViewType.top(2).left(1).width(20).height(20)

        UiUtil.adaptiveHeight(labelDate)
        UiUtil.adaptiveHeight(labelDateAgo)
        UiUtil.adaptiveHeight(labelNote)
        // Gives labelDate the same layout width setting as labelDateAgo, so the two labels share
        // the date row.
        labelDate.layoutParams.width = labelDateAgo.layoutParams.width
        bottomGapView.height(1)

        // The icon is always tinted with the Expense color here, whatever the event's type is.
        val lightColor = EventType.color(EventType.Expense)
        imageViewType.setColorFilter(lightColor, PorterDuff.Mode.SRC_IN)

        labelDate.setFontSize(16.0)
        labelDate.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        labelDate.gravity = Gravity.CENTER_VERTICAL

        labelDateAgo.setFontSize(16.0)
        labelDateAgo.textAlignment = View.TEXT_ALIGNMENT_TEXT_END
        labelDateAgo.gravity = Gravity.CENTER_VERTICAL
        labelDateAgo.setTextColor(Color.gray)

        labelNote.setFontSize(16.0)
        labelNote.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        labelNote.gravity = Gravity.CENTER_VERTICAL
    }

    /**
     * A non-empty photoUrl gives the photo a 200-high slot and loads it. Otherwise the slot
     * collapses to 0 and the drawable is cleared, so a reused cell does not keep the previous
     * event's photo.
     */
    open fun updateView()
    {
        labelDate.text = Util.smartDateText(event.date)
        labelDateAgo.text = Util.dayAgoText(event.date)
        labelNote.text = event.note

        if (event.photoUrl.count() > 0)
        {
            imageViewPhoto.height(200)
            imageViewPhoto.loadImage(event.photoUrl)
        }
        else
        {
            imageViewPhoto.height(0)
            imageViewPhoto.setImageDrawable(null)
        }
    }
}
