package com.velrivo.money

/**
 * Icon names of accounts, groups and categories and the glyphs that stand for them in the icon
 * typeface (UiUtil.getTypefaceIconMoney). Each name owns one code point of the Unicode private
 * use area, U+E000 upwards in the order of iconNameList, so a glyph is one UTF-16 unit.
 */
class CategoryUtil {
    companion object {
        /**
         * The icon names the app knows; a name's position fixes its code point, so new names go
         * at the end.
         */
        val iconNameList = listOf(
            "category", "bank-note", "bank-notes", "business", "sell-property", "cash", "wallet",
            "credit-card", "bank", "saving", "piggy-bank", "insurance", "investment", "stock",
            "loan", "mortgage", "salary", "bonus", "interest", "dividend", "gift", "refund",
            "tax", "fee", "transfer", "food", "restaurant", "coffee", "groceries", "fruit",
            "drink", "shopping", "clothes", "shoes", "beauty", "jewelry", "home", "rent",
            "furniture", "repair", "electricity", "water", "gas", "phone", "internet", "tv",
            "car", "fuel", "parking", "bus", "train", "taxi", "plane", "bicycle", "travel",
            "hotel", "health", "medicine", "doctor", "dentist", "sport", "fitness",
            "entertainment", "movie", "music", "game", "book", "education", "child", "baby",
            "pet", "charity", "donation", "subscription", "software", "computer", "office",
            "tools", "other",
        )

        private val iconCodeDictionary: Map<String, String> =
            iconNameList.mapIndexed { index, name -> name to (0xE000 + index).toChar().toString() }.toMap()

        private val iconNameDictionary: Map<String, String> =
            iconCodeDictionary.entries.associate { it.value to it.key }

        /**
         * The one-character glyph of an icon name; "" for a name that has no glyph.
         */
        fun iconUnicode(iconName: String): String {
            return iconCodeDictionary[iconName] ?: stringEmpty
        }

        /**
         * The icon name behind a glyph (inverse of iconUnicode); "" for an unknown glyph.
         */
        fun iconByCode(code: String): String {
            return iconNameDictionary[code] ?: stringEmpty
        }
    }
}
