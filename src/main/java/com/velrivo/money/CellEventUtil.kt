/*
 * Builds a table cell that shows one Event: a name row, a date with relative-day text, a category
 * row with icon, amount, account and frequency, then optional tags, note and photo. The
 * constructor lays out and styles every subview once. updateView then copies the current event
 * into them. It collapses the tags, note and photo rows to zero height when they have nothing to
 * show, so the event field must be assigned before updateView is called.
 */
package com.velrivo.money

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import yummypets.com.stevia.I
import yummypets.com.stevia.height
import yummypets.com.stevia.layout
import yummypets.com.stevia.left
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews
import yummypets.com.stevia.textColor
import yummypets.com.stevia.top
import yummypets.com.stevia.width

class CellEventUtil : BaseTableAdaptiveCell() {

  /**
   * Defaults to an empty Event; updateView reads whatever instance is here, so assign the event to
   * show before calling it.
   */
  var event = Event()

  val labelName = UiUtil.getLabelView()
  val viewContainerCategory = UiUtil.getView()
  val iconType = IconLabelView()
  val labelDate = UiUtil.getLabelView()
  val labelDateAgo = UiUtil.getLabelView()
  val imageViewPhoto = UiUtil.getImageView()

  val labelAmount = UiUtil.getLabelView()
  val iconCategory = CircleFontIconView()
  val iconAccount = CircleFontIconView()
  val labelCategory = UiUtil.getLabelView()
  val labelFrequency = UiUtil.getLabelView()
  val labelTags = UiUtil.getLabelView()
  val labelAccount = UiUtil.getLabelView()
  val labelNote = UiUtil.getLabelView()

  init {
    // Category, amount, account and frequency are nested inside viewContainerCategory, so the
    // later layout calls for them position them within that container rather than the content
    // view.
    contentView.subviews(labelName, iconType, labelDate, labelDateAgo, iconCategory, viewContainerCategory.subviews(labelCategory, labelAmount, iconAccount, labelAccount, labelFrequency), labelTags, labelNote, imageViewPhoto)
    // Top band: the name spans the full width 3 below the top, with the date under it indented 28
    // and the relative date just to its right. The 28 indent leaves room for iconType, pinned at
    // left 5, top 30, 20 wide.
    layout(
      3,
      I - labelName - I,
      I - 28 - labelDate - 1 - labelDateAgo - I
    )

    // The category icon row starts 54 from the top, with the container 5 to the right of the icon
    // and stretched to the right edge.
    layout(
      54,
      I - iconCategory - 5 - viewContainerCategory - I
    )

    // tags, note and photo stack below the category icon
    layout(
      iconCategory,
      2,
      I - labelTags - I,
      2,
      I - labelNote - I,
      0,
      I - imageViewPhoto - I
    )

    // Inside the container, category and amount share the first line; the account icon, account
    // name and frequency share the second.
    layout(
      2,
      I - labelCategory - labelAmount - I,
      I - 3 - iconAccount - 3 - labelAccount - 8 - labelFrequency - I
    )
    // Each column is stacked with zero top and bottom margins inside the container.
    layout(0, labelCategory, labelAccount, 0)
    layout(0, labelAmount, labelFrequency, 0)

    labelName.height(28)
    labelCategory.height(22)
    labelAmount.height(22)
    labelAccount.height(22)
    labelFrequency.height(22)
    labelDate.layoutParams.width = labelDateAgo.layoutParams.width
    // Fixed 120 widths for amount and frequency leave the remaining width to the category and
    // account names, which ellipsize when too long.
    labelAmount.width(120)
    labelFrequency.width(120)
    iconType.top(30).left(5).width(20).height(20)
    iconAccount.width(18).height(18)
    iconCategory.width(40).height(40)
    viewContainerCategory.height(40)

    UiUtil.adaptiveHeight(labelDate)
    UiUtil.adaptiveHeight(labelDateAgo)
    UiUtil.adaptiveHeight(labelTags)
    UiUtil.adaptiveHeight(labelNote)

    bottomGapView.height(1)


    labelName.setFontSize(20.0)
    labelName.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
    labelName.gravity = Gravity.CENTER_VERTICAL
    labelDate.setFontSize(16.0)
    labelDate.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
    labelDate.gravity = Gravity.CENTER_VERTICAL
    labelDateAgo.setFontSize(16.0)
    labelDateAgo.textAlignment = View.TEXT_ALIGNMENT_TEXT_END
    labelDateAgo.gravity = Gravity.CENTER_VERTICAL
    labelDateAgo.textColor = Color.gray

    labelCategory.setFontSize(18.0)
    labelCategory.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
    labelCategory.gravity = Gravity.CENTER_VERTICAL
    labelCategory.setEllipsis(true)
    labelAccount.setFontSize(16.0)
    labelAccount.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
    labelAccount.gravity = Gravity.CENTER_VERTICAL
    labelAccount.setEllipsis(true)

    labelAmount.setFontSize(18.0)
    labelAmount.textAlignment = View.TEXT_ALIGNMENT_TEXT_END
    labelAmount.gravity = Gravity.CENTER_VERTICAL
    labelAmount.setTextBold(true)
    labelAmount.setTextFit(true)
    labelFrequency.setFontSize(16.0)
    labelFrequency.textAlignment = View.TEXT_ALIGNMENT_TEXT_END
    labelFrequency.gravity = Gravity.CENTER_VERTICAL
    labelFrequency.setTextFit(true)

    labelTags.setFontSize(16.0)
    labelTags.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
    labelTags.gravity = Gravity.CENTER_VERTICAL
    labelTags.setTextBold(true)
    labelNote.setFontSize(16.0)
    labelNote.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
    labelNote.gravity = Gravity.CENTER_VERTICAL

  }

  fun updateView() {
    // The event type's property supplies the glyph and color for the small type icon.
    val property = EventType.propertyOfType(event.type)
    iconType.updateView(property.iconText, property.color)
    // Transfers show direction and the other account instead of a category: the from or to word, a
    // colon, then the name of the account looked up by transferAccountId.
    if (event.type == EventType.Transfer) {
      val text = "${if (event.isTransferFrom) Language.from else Language.to}: ${Account.accountById(event.transferAccountId).name}"
      labelCategory.text = text
    }
    else {
      labelCategory.text = event.category.name
    }
    iconCategory.updateView(event.category.iconText, event.category.iconColor)
    iconAccount.updateView(event.account.iconText, event.account.iconColor)

    labelAccount.text = event.account.name
    labelTags.setAttributedText(event.eventTagListAttributedText)
    // Only templates and recurrences set the name label, and only recurrences fill the frequency
    // label, with the text for their PeriodType.
    if (event is Template) {
      val template = event as Template
      labelName.text = template.name
    }
    else if (event is Recurrence) {
      val recurrence = event as Recurrence
      labelName.text = recurrence.name
      labelFrequency.text = PeriodType.text(recurrence.frequency)
    }

    // The year is dropped for dates in the current year, giving "MMM d h:mm a" instead of "MMM d,
    // y h:mm a".
    var dateFormat = "${if (Util.isInThisYear(event.date)) "MMM d" else "MMM d, y"} h:mm a"
    labelDate.text = Util.dateFormat(event.date, dateFormat)

    labelDateAgo.text = Util.dayAgoText(event.date)


    labelAmount.text = Currency.currencyText(event.amount, event.currency)

    labelNote.text = event.note
    // Empty tags and an empty note collapse to height 0 so the rows below move up; otherwise
    // WRAP_CONTENT sizes them to their text. Both branches set the height because updateView may
    // run again on the same cell.
    if (event.eventTagListAttributedText.isEmpty()) {
      labelTags.height(0)
    }
    else {
      labelTags.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
    }
    if (event.note.isEmpty()) {
      labelNote.height(0)
    }
    else {
      labelNote.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
    }
    // A non-empty photoUrl gives the photo a fixed 200 height and loads the image; otherwise the
    // image view collapses to 0.
    if (event.photoUrl.length > 0) {
      imageViewPhoto.height(200)
      imageViewPhoto.loadImage(event.photoUrl)
    }
    else {
      imageViewPhoto.height(0)
    }
  }
}
