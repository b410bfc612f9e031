package com.velrivo.money

/**
 * Magnitude of the marker for a quote value that is missing: quote fields start at its negative,
 * -9.99999999999E11, and readers test for that value.
 */
const val DEFAULT_DOUBLE_VALUE = 999999999999.0
