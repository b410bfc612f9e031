/*
 * Builds and fills a table cell for one Event. The cell has a header row with a type icon, a
 * centered template or recurrence marker and two date labels. Below that, a category icon sits
 * beside a container holding category, amount, account and balance, followed by tags, a note and
 * an optional photo. The init block creates, nests and lays out every subview once using Stevia
 * layout rules. updateView later reads the current event property and writes text, icons, colors
 * and collapsing heights into those views, so callers set event first and then call updateView.
 */
package com.velrivo.money

import android.graphics.PorterDuff
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import yummypets.com.stevia.I
import yummypets.com.stevia.centerHorizontally
import yummypets.com.stevia.height
import yummypets.com.stevia.layout
import yummypets.com.stevia.left
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews
import yummypets.com.stevia.textColor
import yummypets.com.stevia.top
import yummypets.com.stevia.width

class CellEvent: BaseTableAdaptiveCell() {
    var event = Event()
    
    val viewContainerCategory = UiUtil.getView()
    val iconType = IconLabelView()
    val imageViewUtil = UiUtil.getImageView()
    val labelDate = UiUtil.getLabelView()
    val labelDateAgo = UiUtil.getLabelView()
    
    val imageViewPhoto = UiUtil.getImageView()
    
    val labelAmount = UiUtil.getLabelView()
    
    val iconCategory = CircleFontIconView()
    val iconAccount = CircleFontIconView()
    val labelCategory = UiUtil.getLabelView()
    
    val labelBalance = UiUtil.getLabelView()
    
    val labelTags = UiUtil.getLabelView()
    
    val labelAccount = UiUtil.getLabelView()
    
    val labelNote = UiUtil.getLabelView()
    
    init {
        // Category, amount, account icon, account name and balance are nested inside
        // viewContainerCategory, so the layout calls for them below place them within that
        // container rather than directly in contentView.
        contentView.subviews(
            iconType, imageViewUtil, labelDate, labelDateAgo,
            iconCategory, viewContainerCategory.subviews(labelCategory, labelAmount,
                                                         iconAccount, labelAccount, labelBalance),
            labelTags, labelNote, imageViewPhoto
        )
        
        // Header row sits 3 from the top, and the date label starts 28 from the left edge.
        // iconType is placed at left 5 with width 20, ending at 25, which leaves a 3 gap before
        // the date text; labelDateAgo follows 1 after the date label.
        layout(
            3, I - 28 - labelDate - 1 - labelDateAgo - I
        )
        
        // Second row starts 26 down, just under the 20-high header icons placed at top 2. The
        // 40-square category icon sits at the left, and the container takes the remaining width
        // after a 5 gap.
        layout(
            26 , I - iconCategory - 5 - viewContainerCategory - I
        )
        
        // Vertical chain under iconCategory: tags 2 below it, note 2 below tags, then the photo
        // flush under the note. When updateView collapses tags, note or photo to height 0, the
        // rows below move up and only the 2 margins remain.
        layout(
            iconCategory,
            2,                                     I - labelTags - I,
            2,                                     I - labelNote - I,
            0,                                     I - imageViewPhoto - I
        )
        
        layout(
            2, I - labelCategory - labelAmount - I,
            I - 3 - iconAccount - 3 - labelAccount - 8 - labelBalance - I
        )
        
        // A zero gap stacks the account line directly under the category line; the next rule does
        // the same for the balance under the amount.
        layout(
            0, labelCategory, labelAccount, 0
        )
        
        layout(
            0, labelAmount, labelBalance, 0
        )
        
        labelCategory.height(22)
        labelAmount.height(22)
        
        labelAccount.height(22)
        labelBalance.height(22)
        
        // Copies the width parameter value once at init, so later changes to labelDateAgo's width
        // are not followed by labelDate.
        labelDate.layoutParams.width = labelDateAgo.layoutParams.width
        // Fixed 120 widths keep the amount and balance columns the same size in every cell;
        // textFit is set on both labels below.
        labelAmount.width(120)
        labelBalance.width(120)
        
        iconType.top(2).left(5).width(20).height(20)
        
        imageViewUtil.top(5).centerHorizontally().width(18).height(18)
        // SRC_IN tints every opaque pixel of the marker image with colorAction, replacing the
        // drawable's own colors.
        imageViewUtil.setColorFilter(colorAction, PorterDuff.Mode.SRC_IN)
        
        iconAccount.width(18).height(18)
        iconCategory.width(40).height(40)
        
        viewContainerCategory.height(40)
        
        // Date, tags and note are handed to UiUtil.adaptiveHeight; tags and note heights are also
        // set to 0 or WRAP_CONTENT in updateView.
        UiUtil.adaptiveHeight(labelDate)
        UiUtil.adaptiveHeight(labelDateAgo)
        UiUtil.adaptiveHeight(labelTags)
        UiUtil.adaptiveHeight(labelNote)
        
        bottomGapView.height(1)
        
        // CENTER_CROP fills the photo area without distortion and crops whatever overflows it.
        imageViewPhoto.  scaleType = ImageView.ScaleType.CENTER_CROP
        labelDate.     fontSize    = 16.0
        labelDate.     textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        labelDate.     gravity     = Gravity.CENTER_VERTICAL
        labelDateAgo.   fontSize    = 16.0
        labelDateAgo.   textAlignment = View.TEXT_ALIGNMENT_TEXT_END
        labelDateAgo.   gravity     = Gravity.CENTER_VERTICAL
        labelDateAgo.   textColor   = Color.gray
        labelCategory.   fontSize    = 18.0
        labelCategory.   textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        labelCategory.   gravity     = Gravity.CENTER_VERTICAL
        labelCategory.   ellipsis    = true
        labelAccount.   fontSize    = 16.0
        labelAccount.   textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        labelAccount.   gravity     = Gravity.CENTER_VERTICAL
        labelAccount.   ellipsis    = true
        labelAmount.     fontSize    = 18.0
        labelAmount.     textAlignment = View.TEXT_ALIGNMENT_TEXT_END
        labelAmount.     gravity     = Gravity.CENTER_VERTICAL
        labelAmount.     textBold    = true
        labelAmount.     textFit     = true
        labelBalance.   fontSize    = 16.0
        labelBalance.   textAlignment = View.TEXT_ALIGNMENT_TEXT_END
        labelBalance.   gravity     = Gravity.CENTER_VERTICAL
        labelBalance.   textFit     = true
        labelBalance.   textColor   = Color.gray
        labelTags.   fontSize    = 16.0
        labelTags.   textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        labelTags.   gravity     = Gravity.CENTER_VERTICAL
        labelTags.  textBold    = true
        labelNote.   fontSize    = 16.0
        labelNote.   textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        labelNote.  textColor   = Color.gray
        labelNote.   gravity     = Gravity.CENTER_VERTICAL
    }
    
    /**
     * showFullDate chooses between abbreviated date-time text and time-only text for labelDate;
     * labelDateAgo is filled either way.
     */
    fun updateView(showFullDate: Boolean = true) {
        val property = EventType.propertyOfType(event.type)
        iconType.updateView(property.iconText, property.color)
        
        val utilEventIdTypeMapping = Event.utilEventIdTypeMapping
        // An empty templateId clears the marker. Otherwise the id is looked up in
        // Event.utilEventIdTypeMapping, and an id that is absent or maps to anything other than
        // Template or Recurrence also clears it through setImageResource(0).
        if (event.templateId.isEmpty())
            imageViewUtil.setImageResource(0)
        else {
            val eventUtil = utilEventIdTypeMapping[event.templateId]
            if (eventUtil == EventUtil.Template)
                imageViewUtil.setImage(R.drawable.icon_gray_donut)
            else
            if (eventUtil == EventUtil.Recurrence)
                imageViewUtil.setImage(R.drawable.icon_gray_rotation)
            else
                imageViewUtil.setImageResource(0)
        }

        // Transfers show direction and counterpart account instead of a category. For example,
        // with isTransferFrom true the label is Language.from, then ": ", then the name of the
        // account found by transferAccountId.
        if (event.type == EventType.Transfer) {
            labelCategory.text = String.format("%s: %s",
                if (event.isTransferFrom) Language.from else Language.to, Account.accountById(event.transferAccountId).name
            )
        } else {
            labelCategory.text = event.category.name
        }
        
        iconCategory.updateView(event.category.iconText,   event.category.iconColor)
        iconAccount .updateView(event.account.iconText, event.account.iconColor)
        labelAccount.text        = event.account.name
        labelTags.attributedText  = event.eventTagListAttributedText
        
        // Balance is formatted in the account's currency and wrapped in parentheses, while the
        // amount below uses the event's own currency, so the two can differ.
        labelBalance.text = "(${Currency.currencyText(event.balance, event.account.currency)})"
        
        labelDate.text = if (showFullDate)
            Util.abbrDateTimeText(event.date)
        else
            Util.timeText(event.date)
        
        labelDateAgo.text = Util.dayAgoText(event.date)
        labelAmount.text = Currency.currencyText(event.value, event.currency)
        
        labelNote.text = event.note
        
        // Height 0 hides an empty tags or note row but keeps it in the layout chain. A non-empty
        // value must restore WRAP_CONTENT, because updateView can run again on this cell after an
        // earlier call set the height to 0.
        if (event.eventTagListAttributedText.isEmpty())
            labelTags.height(0)
        else
            labelTags.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        
        if (event.note.isEmpty())
            labelNote.height(0)
        else
            labelNote.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        
        // For types other than these three the color is not touched, so it keeps whatever an
        // earlier update set.
        when (event.type) {
            EventType.Expense  -> labelAmount.textColor = EventColor.expense
            EventType.Income   -> labelAmount.textColor = EventColor.income
            EventType.Transfer -> labelAmount.textColor = EventColor.transfer
            else -> { }
        }

        // A non-empty photoUrl opens a 200-high area and loads the image. Otherwise the area
        // collapses to 0 and the drawable is cleared so an earlier photo is not shown.
        if (event.photoUrl.length > 0) {
            imageViewPhoto.height(200)
            imageViewPhoto.loadImage(event.photoUrl)
        } else {
            imageViewPhoto.height(0)
            imageViewPhoto.setImageDrawable(null)
        }
    }
}
