/*
 * Gives each drawing tool a numeric id. fromInt maps an id back to its shape type and falls back
 * to Text for any unknown id.
 */
package com.velrivo.money

enum class ShapeType(val value: Int) {
    Text(1), CalloutText(2), ValueText(3), Sketch(4), Line(5), Arrow(6),
    FibonacciRetracement(7), FibonacciFan(8), Triangle(9), Rectangle(10),
    ParallelChannel(11), DisjoinAngle(12), RegressionTrend(13), Ellipse(14);

    companion object {
        fun fromInt(value: Int) = ShapeType.values().firstOrNull { it.value == value } ?: Text
    }

}
