package com.velrivo.money

/**
 * Helpers for document and report templates.
 */
class TemplateUtil {
    companion object {
        /**
         * A colour from the style colour list of AppSetting to ARGB: "#RRGGBB", "#AARRGGBB" or
         * the same digits without "#"; 0 when unreadable.
         */
        fun parseColor(text: String): Int {
            val trimmed = text.trim()
            val hexText = if (!trimmed.startsWith("#") && (trimmed.length == 6 || trimmed.length == 8) &&
                    trimmed.all { it.isDigit() || it.lowercaseChar() in 'a'..'f' }) "#$trimmed" else trimmed
            return stringToColor(hexText)
        }
    }
}
