package com.velrivo.money

/**
 * Grid style of a ChartDrawing. Normal draws the horizontal value lines and the vertical date
 * lines across the whole panel.
 */
enum class ChartGridType(val value: Int) {
    Normal(1);

    companion object {
        fun fromInt(value: Int): ChartGridType {
            for (it in values()) {
                if (it.value == value) return it
            }
            return Normal
        }
    }
}
