/*
 * Shared layout constants: the bar and pie chart heights and a debug switch for table lines.
 */
package com.velrivo.money

const val BAR_CHART_HEIGHT = 150.0
const val PIE_CHART_HEIGHT = 150.0
const val DEBUG_PRINT_TABLE_LINES = false
