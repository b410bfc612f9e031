package com.velrivo.money

/**
 * The buttons of the shape property toolbar; value is the button's item id.
 */
enum class ShapePropertyAction(val value: Int) {
    Text(1), FillColor(2), StrokeColor(3), LineWidth(4), Delete(5);

    companion object {
        /**
         * Unknown ids fall back to Text.
         */
        fun fromInt(value: Int) = ShapePropertyAction.values().firstOrNull { it.value == value } ?: Text
    }
}
