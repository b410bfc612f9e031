package com.velrivo.money

import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import yummypets.com.stevia.I
import yummypets.com.stevia.height
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews
import yummypets.com.stevia.width

/**
 * One chart of a chart setting (an overlay, an indicator, a candlestick pattern, the volume SMA):
 * its title with a switch that turns it on or off, and a row per parameter whose − and + buttons
 * change the value and write it back to the chart. Every change is reported through
 * chartConfigChangedBlock; a tap on a parameter's colour goes to paramColorClicked.
 */
class CellChartConfig(val chart: BaseChart) : BaseTableViewCell() {

    companion object {
        const val TITLE_HEIGHT = 44
        const val PARAM_HEIGHT = 32
    }

    val label = UiUtil.labelView
    val switchField = UiUtil.switch
    val paramContainerView = LinearLayout(UiUtil.ctx)
    val chartParamList: List<ChartParam> = chart.toChartParamList()
    val chartParamViewList: MutableList<ChartParamView> = mutableListOf()

    var chartConfigChangedBlock: (() -> Unit)? = null
    var paramColorClicked: ((BaseChart, ChartParam, View) -> Unit)? = null

    init {
        accessoryViewType = AccessoryViewType.None
        paramContainerView.orientation = LinearLayout.VERTICAL

        contentView.subviews(label, switchField, paramContainerView)
        layout(
            0,
            I - label.height(TITLE_HEIGHT) - switchField.width(56).height(TITLE_HEIGHT) - I,
            0,
            I - paramContainerView - I
        )
        label.gravity = Gravity.CENTER_VERTICAL
        label.text = chart.titleWithParams()

        switchField.isChecked = chart.enabled
        switchField.setOnClickListener {
            chart.enabled = switchField.isChecked
            chartConfigChangedBlock?.invoke()
        }

        for (chartParam in chartParamList) {
            val chartParamView = ChartParamView(chartParam, chartParam.colorPath.isNotEmpty())
            chartParamView.updateView()
            chartParamView.imageDecrease.setOnClickListener {
                changeParamValue(chartParamView, -1)
            }
            chartParamView.imageIncrease.setOnClickListener {
                changeParamValue(chartParamView, 1)
            }
            chartParamView.colorView.setOnClickListener {
                paramColorClicked?.invoke(chart, chartParam, chartParamView.colorView)
            }
            paramContainerView.addView(chartParamView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UiUtil.toPixelInt(PARAM_HEIGHT)))
            chartParamViewList.add(chartParamView)
        }

        cellHeight = TITLE_HEIGHT + PARAM_HEIGHT * chartParamList.size
    }

    /**
     * Steps a parameter by one (a whole period) or by a tenth (a decimal), never below one step,
     * and writes it to the chart property the parameter names.
     */
    fun changeParamValue(chartParamView: ChartParamView, direction: Int) {
        val chartParam = chartParamView.chartParam
        val step = if (chartParam.paramType == ChartParamType.Integer) 1.0 else 0.1
        val value = Math.round((chartParam.value + step * direction) * 100) / 100.0
        if (value < step) return

        chartParam.value = value
        chart.setObjectValue(chartParam.valuePath, value)
        chartParamView.updateView()
        label.text = chart.titleWithParams()

        chartConfigChangedBlock?.invoke()
    }
}
