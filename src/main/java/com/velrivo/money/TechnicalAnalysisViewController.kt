package com.velrivo.money

/**
 * Declared at top level so the whole package can read it.
 */
const val NAV_LABEL_THRESHOLD_ORIGINY = 88
