package com.velrivo.money

/**
 * One editable chart parameter (a period, a deviation) with an optional colour. valuePath and
 * colorPath name the chart properties the value and colour are written back to through
 * BaseChart.setObjectValue.
 */
class ChartParam {
    var text: String = stringEmpty
    var value: Double = 0.0
    var valuePath: String = stringEmpty
    var paramType: ChartParamType = ChartParamType.Integer
    var color: Int = 0
    var colorPath: String = stringEmpty

    companion object {
        /**
         * A parameter row. Periods are whole numbers; every other parameter (deviation,
         * acceleration, volume factor, penetration) is a decimal. A colour of 0 with an empty
         * colorVarName means the row has no colour.
         */
        fun create(name: String, value: Double, varName: String, color: Int, colorVarName: String): ChartParam {
            val chartParam = ChartParam()
            chartParam.text = name
            chartParam.value = value
            chartParam.valuePath = varName
            chartParam.paramType = if (name.contains("Period")) ChartParamType.Integer else ChartParamType.Float
            chartParam.color = color
            chartParam.colorPath = colorVarName
            return chartParam
        }
    }
}
