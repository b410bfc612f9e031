/*
 * Opaque ARGB color constants shared by the color helpers, with alpha FF in every one except
 * colorTransparent, which is 0.
 */
package com.velrivo.money

/**
 * Hex literals above 0x7FFFFFFF are Long in Kotlin, so toInt() keeps the same 32 bits as a
 * negative Int; for example, 0xFF000000 becomes -16777216.
 */
const val colorBlack = 0xFF000000.toInt()
const val colorWhite = 0xFFFFFFFF.toInt()
const val colorRed = 0xFFFF0000.toInt()
const val colorBlue = 0xFF0000FF.toInt()
const val colorCyan = 0xFF00FFFF.toInt()
const val colorGreen = 0xFF00FF00.toInt()
const val colorYellow = 0xFFFFFF00.toInt()
const val colorMagenta = 0xFFFF00FF.toInt()
const val colorPurple = 0xFF800080.toInt()
const val colorTransparent = 0
const val colorOrange = 0xFFED8937.toInt()
const val colorGray = 0xFF888888.toInt()
const val colorLightGray = 0xFFCCCCCC.toInt()
const val colorUltraLightGray = 0xFFEEEEEE.toInt()
const val colorDarkGray = 0xFF444444.toInt()
const val colorTitle = 0xFF373737.toInt()
const val colorMenu = 0XFF83A0BC.toInt()
const val colorActionHome = 0XFF5AA0FF.toInt()
const val colorTint = 0XFF7DB1F9.toInt()
const val colorHeader = 0xFFF7F7F7.toInt()
const val colorSection = 0xFF565656.toInt()
const val colorSegment = 0xFF5685CD.toInt()
const val colorBrown = 0xFFA52A2A.toInt()
const val colorRoyalBlue = 0xFF4169E1.toInt()
const val colorUp = 0xFF247414.toInt()
const val colorAction = 0XFF4E94D0.toInt()
/**
 * Holds the same value as colorTitle; Color.navTitle returns this one in light mode.
 */
const val colorNavTitle = 0XFF373737.toInt()
const val colorDarkModeGray = 0XFF808080.toInt()
const val colorDarkModeLightGray = 0XFF585858.toInt()
/**
 * The value is a light gray, 0xDC per channel, and Color.darkGray returns it when dark mode is on.
 */
const val colorDarkModeDarkGray = 0XFFDCDCDC.toInt()
const val colorDarkModeCellText = 0XFFF8F8F8.toInt()

const val colorDown = 0XFFB20000.toInt()
const val darkYellowColor = 0xFFFFA600.toInt()
const val lightGreenColor = 0xFFD3F8D3.toInt()
