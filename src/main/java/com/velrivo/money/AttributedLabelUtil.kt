package com.velrivo.money

import androidx.core.text.HtmlCompat

/**
 * Turns HTML into styled text for labels.
 */
class AttributedLabelUtil {
    companion object {
        /**
         * The HTML as a Spanned (bold, italics, links, paragraphs), for LabelView.setText.
         */
        fun htmlToAttributedString(html: String): CharSequence {
            return HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY)
        }
    }
}
