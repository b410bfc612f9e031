package com.velrivo.money

import java.security.MessageDigest
import java.util.Locale
import kotlin.random.Random

/**
 * Text helpers: number parsing and validation, regular expressions, hashes, SQL literals and the
 * localized prefixes of titles and messages.
 */
class TextUtil {
    companion object {
        /**
         * A quoted SQL text literal with inner single quotes doubled (it's becomes 'it''s').
         */
        fun sqlTextValue(text: String): String {
            return "'" + text.replace("'", "''") + "'"
        }

        /**
         * A number typed by the user; grouping commas and spaces are ignored, and text that is
         * not a number gives 0.0.
         */
        fun doubleValue(text: String): Double {
            return text.trim().replace(",", "").replace(" ", "").toDoubleOrNull() ?: 0.0
        }

        /**
         * An integer from text; a decimal text gives its whole part, anything else 0.
         */
        fun intValue(text: String): Int {
            val trimmed = text.trim()
            return trimmed.toIntOrNull() ?: trimmed.toDoubleOrNull()?.toInt() ?: 0
        }

        /**
         * True for an optionally signed decimal number, with or without grouping commas.
         */
        fun isNumberText(text: String): Boolean {
            return Regex("^[-+]?(\\d{1,3}(,\\d{3})+|\\d+)?(\\.\\d+)?$").matches(text.trim()) &&
                    text.trim().any { it.isDigit() }
        }

        fun isEmailAddress(text: String): Boolean {
            return Regex("^[A-Za-z0-9._%+\\-]+@[A-Za-z0-9.\\-]+\\.[A-Za-z]{2,}$").matches(text.trim())
        }

        /**
         * A phone number for SMS alerts: an optional "+", then 7 to 15 digits, with spaces,
         * dashes, dots and brackets allowed between them.
         */
        fun isSmsNumber(text: String): Boolean {
            val trimmed = text.trim()
            if (!Regex("^\\+?[0-9 ().\\-]+$").matches(trimmed)) {
                return false
            }
            val digitCount = trimmed.count { it.isDigit() }
            return digitCount in 7..15
        }

        /**
         * The first capture group of the first match (the whole match when the pattern has no
         * group); "" when nothing matches.
         */
        fun extractString(text: String, pattern: String): String {
            val match = Regex(pattern).find(text) ?: return stringEmpty
            return if (match.groupValues.size > 1) match.groupValues[1] else match.value
        }

        /**
         * Plain replacement of every occurrence of target (no regular expression).
         */
        fun replaceText(text: String, target: String, replacement: String): String {
            if (target.isEmpty()) {
                return text
            }
            return text.replace(target, replacement)
        }

        /**
         * Regular-expression replacement; template may refer to groups as $1, $2.
         */
        fun replaceString(text: String, pattern: String, template: String): String {
            return Regex(pattern).replace(text, template)
        }

        private fun hexDigest(algorithm: String, text: String): String {
            val digest = MessageDigest.getInstance(algorithm).digest(text.toByteArray(Charsets.UTF_8))
            return digest.joinToString(stringEmpty) { String.format(Locale.ROOT, "%02x", it) }
        }

        /**
         * Lowercase hex MD5 of the UTF-8 text; entity hash texts for change detection.
         */
        fun md5(text: String): String {
            return hexDigest("MD5", text)
        }

        /**
         * Lowercase hex SHA-1 of the UTF-8 text; persisted cache keys rest on this form.
         */
        fun sha1(text: String): String {
            return hexDigest("SHA-1", text)
        }

        private const val randomCharacters = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789"

        /**
         * Letters and digits drawn at random; new record ids are 18 of them.
         */
        fun randomString(length: Int): String {
            val builder = StringBuilder(length)
            repeat(length) {
                builder.append(randomCharacters[Random.nextInt(randomCharacters.length)])
            }
            return builder.toString()
        }

        fun nonNilText(text: String?): String {
            return text ?: stringEmpty
        }

        /**
         * At most maxLength characters; a longer text is cut and ends with "...".
         */
        fun truncatedText(text: String, maxLength: Int): String {
            if (text.length <= maxLength) {
                return text
            }
            return text.substring(0, maxLength) + "..."
        }

        /**
         * The two texts joined by one space.
         */
        fun textConcatSpace(text1: String, text2: String): String {
            return text1 + stringSpace + text2
        }

        /**
         * The text as a question for a confirm dialog.
         */
        fun textConfirmQuestionMark(text: String): String {
            return text + "?"
        }
    }
}
