package com.velrivo.money

/**
 * Top-level, so any file in the package can use it unqualified.
 */
const val tableViewCellHeight = 82
