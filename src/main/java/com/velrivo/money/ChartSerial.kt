/*
 * Holds one chart series' settings (title, drawing type, period, color, clip) and converts them to
 * and from a string-keyed map. Color is stored in the map as a string through colorToString and
 * stringToColor.
 */
package com.velrivo.money

import com.beust.klaxon.JsonObject

class ChartSerial {
    companion object {
        fun fromDictionary (dictionary: Map<String, Any?>) : ChartSerial {
            val self = ChartSerial()
            self.title = Util.dictionaryString(dictionary, "title")
            // The stored integer code goes through ChartDrawingType.fromInt, not a direct enum
            // lookup.
            self.drawingType = ChartDrawingType.fromInt(Util.dictionaryInt(dictionary, "drawingType"))
            self.period = Util.dictionaryInt(dictionary, "period")
            self.color = stringToColor(Util.dictionaryString(dictionary, "color"))
            self.clip = Util.dictionaryBoolean(dictionary, "clip")
            return self
        }
    }

    var title = getStringEmpty()
    var drawingType = ChartDrawingType.Candle
    var period = 0
    var color : Int = 0
    var clip = true

    /**
     * Writes the same keys that fromDictionary reads, so the result can be read back into an equal
     * series.
     */
    fun toDictionary () : JsonObject {
        val dict = JsonObject()

        dict["title"] = title
        dict["drawingType"] = drawingType.value
        dict["period"] = period
        dict["color"] = colorToString(color)
        dict["clip"] = clip

        return dict
    }
}
