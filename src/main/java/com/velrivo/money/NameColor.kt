package com.velrivo.money

/**
 * A display name with its colour, e.g. the title and line colour of a report series.
 */
class NameColor(val name: String, val color: Int)
