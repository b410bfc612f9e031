package com.velrivo.money

/**
 * A compile-time constant id string, inlined at each place it is used.
 */
const val eventFilterIdDefault = "default"
