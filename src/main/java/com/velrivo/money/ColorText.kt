package com.velrivo.money

import android.graphics.Color

// Colour <-> text, the form colours take in chart and serial dictionaries.

/**
 * "#AARRGGBB", upper case, so the alpha survives a round trip through stringToColor.
 */
fun colorToString(color: Int): String {
    return String.format(java.util.Locale.ROOT, "#%08X", color)
}

@JvmName("colorToStringOfInt")
fun Int.colorToString(): String {
    return colorToString(this)
}

/**
 * "#RRGGBB" or "#AARRGGBB" (also colour names Android knows) to ARGB; 0 for empty or unreadable
 * text, as a dictionary without a colour gives.
 */
fun stringToColor(colorHex: String): Int {
    return try {
        Color.parseColor(colorHex.trim())
    } catch (e: Exception) {
        0
    }
}

@JvmName("stringToColorOfString")
fun String.stringToColor(): Int {
    return stringToColor(this)
}
