package com.velrivo.money

/**
 * Insets on the four sides of a rect (page margins, cell spacing), the port of the iOS
 * UIEdgeInsets. Immutable.
 */
data class UIEdgeInsets(val top: Double, val left: Double, val bottom: Double, val right: Double)

/** Builds insets in the iOS argument order: top, left, bottom, right. */
fun UIEdgeInsetsMake(top: Number, left: Number, bottom: Number, right: Number): UIEdgeInsets =
    UIEdgeInsets(top.toDouble(), left.toDouble(), bottom.toDouble(), right.toDouble())

/** No inset on any side. */
val UIEdgeInsetsZero = UIEdgeInsets(0.0, 0.0, 0.0, 0.0)
