/*
 * Maps the app's named UI colors to ARGB Int values that depend on whether the current
 * configuration is in night mode, and reconciles the system night mode with the app's own
 * dark-mode setting. Every color property is a computed getter, so each read re-checks isDarkMode
 * and the Setting values instead of caching a color. Hex text is converted to and from Int through
 * parseColor and toColorText.
 */
package com.velrivo.money

import android.content.res.Configuration

import androidx.appcompat.app.AppCompatDelegate

class Color {
    companion object {
        /**
         * Masks uiMode with the night mask and is true only for UI_MODE_NIGHT_YES; if any link in
         * the resources chain is null, the result is false and the light colors are used.
         */
        val isDarkMode: Boolean get() = UiUtil.ctx.resources?.configuration?.uiMode?.and(Configuration.UI_MODE_NIGHT_MASK)?.let { it == Configuration.UI_MODE_NIGHT_YES } ?: false

        /**
         * Changes the default night mode only when the system mode and the app setting disagree;
         * in every other case it leaves whatever default was set before untouched.
         */
        fun forceLightDarkModeIfNeeded() {
            val mode = UiUtil.ctx.resources?.configuration?.uiMode?.and(Configuration.UI_MODE_NIGHT_MASK)
            if (mode == Configuration.UI_MODE_NIGHT_YES && Setting.instance.darkModeType == 2) {
                // system setting is dark mode, app setting is light mode -> force light mode
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
            } else if (mode == Configuration.UI_MODE_NIGHT_NO && Setting.instance.darkModeType == 3) {
                // system setting is light mode, app setting is dark mode -> force dark mode
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
            }
        }

        fun parseColor(colorText: String): Int {
            // An empty string gives 0, the same value as colorTransparent, while a non-empty
            // string that Android cannot parse throws IllegalArgumentException; for example
            // "#ff0000" gives 0xFFFF0000.
            return if (colorText.isNotEmpty()) android.graphics.Color.parseColor(colorText) else 0
        }

        fun colorWithAlpha(color: Int, alpha: Double): Int {
            return UiUtil.colorWithAlpha(color, alpha)
        }

        fun toColorText(color: Int): String {
            // Drops the alpha byte, so 0x80FF8800 becomes "#FF8800"; the result is always #
            // followed by six uppercase hex digits.
            return String.format("#%06X", 0xFFFFFF and color)
        }

        val backgroundDarkColor get() = if (Setting.instance.darkModeBackground == 1) pureDarkColor else grayDarkColor
        /**
         * Same choice as backgroundDarkColor, but applied only in dark mode; light mode always
         * gets whiteColor.
         */
        val background get() = if (isDarkMode) { if (Setting.instance.darkModeBackground == 1) pureDarkColor else grayDarkColor } else whiteColor
        val white get() = if (isDarkMode) blackColor else whiteColor
        val black get() = if (isDarkMode) whiteColor else blackColor
        val gray get() = if (isDarkMode) colorDarkModeGray else colorGray
        /**
         * The getter is renamed on the JVM so it does not clash with the explicit getLightGray()
         * below, which would otherwise have the same signature; whiteColor is handled the same
         * way.
         */
        @get:JvmName("lightGrayValue")
        val lightGray get() = if (isDarkMode) colorDarkModeLightGray else colorLightGray
        val ultraLightGray get() = if (isDarkMode) colorDarkGray else colorUltraLightGray
        val darkGray get() = if (isDarkMode) colorDarkModeDarkGray else colorDarkGray
        val navTitle get() = if (isDarkMode) whiteColor else colorNavTitle
        val cellHeader get() = if (isDarkMode) colorDarkGray else colorHeader
        val cellHeaderText get() = if (isDarkMode) colorDarkModeCellText else colorSection
        val search get() = if (isDarkMode) blackColor else 0xFFEFEFF0.toInt()

        val blackColor get() = colorBlack
        val darkGrayColor get() = colorDarkGray
        val grayColor get() = colorGray
        val grayDarkColor get() = 0xFF303030.toInt()
        val lightGrayColor get() = colorLightGray
        val pureDarkColor get() = colorBlack
        val ultraLightGrayColor get() = 0xFFEBEBEB.toInt()
        @get:JvmName("whiteColorValue")
        val whiteColor get() = colorWhite

        /** Java-style forms of lightGray and whiteColor that some callers use. */
        fun getLightGray(): Int = lightGray

        fun getWhiteColor(): Int = whiteColor
    }
}
