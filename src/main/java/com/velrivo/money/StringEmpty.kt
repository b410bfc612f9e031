package com.velrivo.money

/**
 * Same as stringEmpty, under the capitalised name some files use.
 */
val StringEmpty = ""
