package com.velrivo.money

/**
 * This is the same number as the -9.99999999999E11 not-available sentinel, written as integer
 * text.
 */
const val FLOAT_MIN_ALTERNATIVE_TEXT = "-999999999999"
