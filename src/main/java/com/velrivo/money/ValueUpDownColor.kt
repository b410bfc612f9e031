/*
 * Chooses the colors for rising and falling values. A color text set in Setting replaces the
 * default and is parsed again on every read. A value of exactly 0.0 counts as up.
 */
package com.velrivo.money

class ValueUpDownColor  {
    companion object {
        val defaultValueColorUp = colorUp
        val defaultValueColorDown = colorRoyalBlue
        val valueColorUp get () = if (Setting.instance.valueColorUp.isEmpty()) defaultValueColorUp else Color.parseColor(Setting.instance.valueColorUp)
        val valueColorDown get () = if (Setting.instance.valueColorDown.isEmpty()) defaultValueColorDown else Color.parseColor(Setting.instance.valueColorDown)
        fun colorOfValue(value:Double) =  if(value >= 0.0) valueColorUp else valueColorDown
    }
}
