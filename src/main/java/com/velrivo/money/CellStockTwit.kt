/*
 * Holds a StockTwit assigned by the caller and turns it into labels on updateView, which must run
 * after stockTwit is set. The body is rebuilt in passes. First, markdown images are swapped for a
 * marker while their ranges and addresses are recorded. Then a SpannableString gets the image
 * spans, and finally link and cashtag spans found by regex over the rewritten text. A tap calls
 * whichever callback is set at tap time; if none is set, the tap does nothing.
 */
package com.velrivo.money

import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import yummypets.com.stevia.I
import yummypets.com.stevia.height
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews
import yummypets.com.stevia.textColor
import yummypets.com.stevia.width

/**
 * One post of the symbol's social feed: who posted it and when, then its text. In the text a
 * $SYMBOL cashtag runs symbolClickedBlock with the symbol, a link linkClickedBlock with its address
 * and a markdown image ("![..](url)", shown as "[image]") imageClickedBlock with the image's address.
 */
class CellStockTwit : BaseTableViewCell() {
    var stockTwit = StockTwit()

    val labelUserName = UiUtil.labelView
    val labelDate = UiUtil.labelView
    val labelBody = UiUtil.labelView

    var imageClickedBlock: ((String) -> Unit)? = null
    var linkClickedBlock: ((String) -> Unit)? = null
    var symbolClickedBlock: ((String) -> Unit)? = null

    init {
        cellHeight = 96
        accessoryViewType = AccessoryViewType.None
        contentView.subviews(labelUserName, labelDate, labelBody)
        layout(
            4,
            I - labelUserName.height(20) - 4 - labelDate.width(120).height(20) - I,
            2,
            I - labelBody.height(66) - I
        )
        labelUserName.setFontSize(14.0)
        labelUserName.setTextBold(true)
        labelDate.setFontSize(12.0)
        labelDate.textColor = Color.gray
        labelDate.textAlignment = View.TEXT_ALIGNMENT_TEXT_END
        labelBody.setFontSize(14.0)
        // Long posts are cut at four lines to fit the 66-high body.
        labelBody.maxLines = 4
        // LinkMovementMethod is what lets the ClickableSpans in the body receive taps.
        labelBody.movementMethod = LinkMovementMethod.getInstance()
    }

    /** Shows stockTwit, with its cashtags, links and images made tappable. */
    fun updateView() {
        labelUserName.text = stockTwit.userName
        labelDate.text = Util.dateFormat(stockTwit.created, "yyyy-MM-dd HH:mm")

        // Images are replaced by a short marker first, so their addresses are not taken as links.
        val imageList = mutableListOf<Pair<IntRange, String>>()
        val text = StringBuilder()
        var last = 0
        for (match in imageRegex.findAll(stockTwit.body)) {
            text.append(stockTwit.body, last, match.range.first)
            val start = text.length
            text.append(imageMarker)
            // start and text.length bracket the marker. For example, the body "see ![x](u) now"
            // gives the range 4..11 and the url "u".
            imageList.add(IntRange(start, text.length) to match.groupValues[1])
            // match.range.last is inclusive, so copying resumes one past the closing parenthesis.
            last = match.range.last + 1
        }
        // Appends the text after the last image, or the whole body when there are no images.
        text.append(stockTwit.body.substring(last))

        val spannable = SpannableString(text.toString())
        for ((range, url) in imageList) {
            // range.last serves as setSpan's exclusive end, which covers exactly the marker
            // because the range was built as start to text.length.
            spannable.setSpan(clickableSpan { imageClickedBlock?.invoke(url) }, range.first, range.last, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        for (match in linkRegex.findAll(spannable)) {
            val url = match.value
            // Regex ranges index the spannable itself, so the +1 turns the inclusive last index
            // into setSpan's exclusive end.
            spannable.setSpan(clickableSpan { linkClickedBlock?.invoke(url) }, match.range.first, match.range.last + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        for (match in symbolRegex.findAll(spannable)) {
            // Group 1 drops the leading $, so "$ABC" passes "ABC".
            val symbol = match.groupValues[1]
            spannable.setSpan(clickableSpan { symbolClickedBlock?.invoke(symbol) }, match.range.first, match.range.last + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        labelBody.text = spannable
    }

    /**
     * Wraps a lambda so that each span keeps the url or symbol captured in its own loop pass.
     */
    private fun clickableSpan(block: () -> Unit): ClickableSpan {
        return object : ClickableSpan() {
            override fun onClick(widget: View) {
                block()
            }
        }
    }

    companion object {
        private const val imageMarker = "[image]"
        /**
         * The image address is group 1 and may hold no spaces or ')'. Links stop at whitespace or
         * ')', and a cashtag must start with a letter after the $.
         */
        private val imageRegex = Regex("!\\[[^\\]]*\\]\\(([^)\\s]+)\\)")
        private val linkRegex = Regex("https?://[^\\s)]+")
        private val symbolRegex = Regex("\\$([A-Za-z][A-Za-z0-9.\\-=^]*)")
    }
}
