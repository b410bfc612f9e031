package com.velrivo.money

import android.content.res.Resources

/**
 * The icon-font glyphs (UiUtil.getTypefaceIconMoney) that stand for the app's gray drawable icons,
 * so a menu or popup item given a drawable id can also be drawn as text in any colour. A drawable
 * named icon_gray_<name> has the glyph of <name>; each name owns one code point of the Unicode
 * private use area from U+E800 upwards, in the order of iconNameList, apart from the category
 * glyphs of CategoryUtil, which start at U+E000.
 */
class AppIcon {
    companion object {
        private const val imageNamePrefix = "icon_gray_"

        /** The icon names with a glyph; a name's position fixes its code point, so new names go at the end. */
        val iconNameList = listOf(
            "add", "alert", "align_center", "arrow_down", "arrow_left", "arrow_right", "arrow_up",
            "bar_chart", "calculator", "calendar", "character_d", "character_s", "chart", "column",
            "comparison", "confirm", "copy", "credit_memo", "crypto", "currency", "customize",
            "delete", "donut", "dropdown", "edit", "edit_pencil", "ellipsis", "email", "expand",
            "extend", "eye", "favorite", "filter", "forward", "government", "home", "import", "inbox",
            "line_chart", "link", "location", "loop", "menu_right", "message", "more", "new", "news",
            "news1", "news_paper1", "notes", "photo", "pie_chart", "play", "plus_thin", "portfolio",
            "portfolios", "range", "reading", "recycle_bin", "refresh", "remove", "reports", "reset",
            "rotate", "rotation", "save", "section", "sequence", "setting", "settings", "share",
            "sort", "sorting", "star", "stopwatch", "tag", "template", "test", "text", "textfield",
            "tune", "update", "user", "user_two", "world"
        )

        private val iconCodeDictionary: Map<String, String> =
            iconNameList.mapIndexed { index, name -> name to (0xE800 + index).toChar().toString() }.toMap()

        /**
         * The glyph for a drawable id; "" for 0, for an id that is no resource and for a drawable
         * that has no glyph.
         */
        fun iconTextByImageId(imageId: Int): String {
            if (imageId == 0) {
                return stringEmpty
            }
            val entryName = try {
                UiUtil.ctx.resources.getResourceEntryName(imageId)
            } catch (e: Resources.NotFoundException) {
                return stringEmpty
            }
            if (!entryName.startsWith(imageNamePrefix)) {
                return stringEmpty
            }
            return iconCodeDictionary[entryName.removePrefix(imageNamePrefix)] ?: stringEmpty
        }
    }
}
