package com.velrivo.money

/**
 * A point in drawing coordinates (points or pixels, as the drawing code uses them), the port of
 * the iOS CGPoint. Values never change after construction; a moved point is a new one.
 * Callers read it both as `point.x` and Java-style as `point.getX()`, so each property has a
 * getter function beside it.
 */
data class CGPoint(
    @get:JvmName("xValue") val x: Double,
    @get:JvmName("yValue") val y: Double
) {
    fun getX(): Double = x
    fun getY(): Double = y
}

/**
 * Builds a point; takes any number because callers mix Double coordinates with Float pixel sizes.
 */
fun CGPointMake(x: Number, y: Number): CGPoint = CGPoint(x.toDouble(), y.toDouble())

/** The origin (0, 0), used as the start value of point variables. */
val CGPointZero = CGPoint(0.0, 0.0)
