package com.velrivo.money

/**
 * How a ChartData series is painted by ChartDrawing. value is stored in saved chart configs
 * (ChartSerial "drawingType"), so a case must never be renumbered.
 */
enum class ChartDrawingType(val value: Int) {
    Line(1),
    Candle(2),
    Ohlc(3),
    HeikinAshi(4),
    Bar(5),
    Volume(6),
    CandlestickPattern(7),
    Dot(8),
    Image(9),
    Chevron(10);

    companion object {
        /**
         * Unknown values come back as Candle, the price serial's default.
         */
        fun fromInt(value: Int): ChartDrawingType {
            for (it in values()) {
                if (it.value == value) return it
            }
            return Candle
        }
    }
}
