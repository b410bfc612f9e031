package com.velrivo.money

/**
 * A width and height, the port of the iOS CGSize. Immutable; callers read `size.width` and
 * Java-style `size.getWidth()`.
 */
data class CGSize(
    @get:JvmName("widthValue") val width: Double,
    @get:JvmName("heightValue") val height: Double
) {
    fun getWidth(): Double = width
    fun getHeight(): Double = height
}

/** Builds a size; takes any number because callers pass Double, Float and Int sizes. */
fun CGSizeMake(width: Number, height: Number): CGSize = CGSize(width.toDouble(), height.toDouble())

/** The empty size, used as the start value of size variables. */
val CGSizeZero = CGSize(0.0, 0.0)
