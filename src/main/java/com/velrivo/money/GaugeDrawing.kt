/*
 * Gauge ARGB colors; buy and sell are half-alpha versions of the strong colors.
 */
package com.velrivo.money

const val COLOR_STRONG_BUY = 0xFF247414.toInt()
const val COLOR_BUY = 0x80247414.toInt()
const val COLOR_NEUTRAL = 0xFFCCCCCC.toInt()
const val COLOR_SELL = 0x80B20000.toInt()
const val COLOR_STRONG_SELL = 0xFFB20000.toInt()
