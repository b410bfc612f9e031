package com.velrivo.money

import android.graphics.RectF

/**
 * A rectangle given by its top-left origin and its size, the port of the iOS CGRect (y grows
 * downwards, as on an Android canvas). Immutable: code that moves or resizes a rect builds a new
 * one. Callers read `rect.origin.x` and Java-style `rect.getOrigin().getX()`.
 */
data class CGRect(
    @get:JvmName("originValue") val origin: CGPoint,
    @get:JvmName("sizeValue") val size: CGSize
) {
    fun getOrigin(): CGPoint = origin
    fun getSize(): CGSize = size
}

/**
 * Builds a rect from its left, top, width and height. Takes any number because callers mix Double
 * coordinates with Float pixel sizes in one call (RoundCornerView).
 */
fun CGRectMake(x: Number, y: Number, width: Number, height: Number): CGRect =
    CGRect(CGPointMake(x, y), CGSizeMake(width, height))

/** The empty rect at the origin, used as the start value of rect variables. */
val CGRectZero = CGRect(CGPointZero, CGSizeZero)

/**
 * The android.graphics form of a rect (left, top, right, bottom), for Path.arcTo and Canvas calls
 * that take a RectF.
 */
fun RectFFromCGRect(rect: CGRect): RectF = RectF(
    rect.origin.x.toFloat(),
    rect.origin.y.toFloat(),
    (rect.origin.x + rect.size.width).toFloat(),
    (rect.origin.y + rect.size.height).toFloat()
)
