package com.velrivo.money

import android.view.Gravity
import android.view.View
import yummypets.com.stevia.I
import yummypets.com.stevia.centerVertically
import yummypets.com.stevia.height
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews
import yummypets.com.stevia.textColor
import yummypets.com.stevia.width

/**
 * One budget's progress: a half-circle gauge whose needle shows how much of the amount the current
 * period's expenses have used, beside the name, "spent / amount", the share used and the period.
 */
class CellBudgetGauge : BaseTableViewCell() {
    val gaugeChartView = GaugeChartView()
    val labelName = UiUtil.labelView
    val labelAmount = UiUtil.labelView
    val labelPercentage = UiUtil.labelView
    val labelDateRange = UiUtil.labelView

    init {
        cellHeight = 86
        accessoryViewType = AccessoryViewType.Disclosure

        contentView.subviews(gaugeChartView, labelName, labelAmount, labelPercentage, labelDateRange)
        gaugeChartView.width(100).height(50).centerVertically()
        layout(I - gaugeChartView)
        layout(
            6,
            labelName.height(22),
            2,
            labelAmount.height(18),
            2,
            labelPercentage.height(16),
            2,
            labelDateRange.height(14)
        )
        for (label in listOf(labelName, labelAmount, labelPercentage, labelDateRange)) {
            layout(gaugeChartView - 10 - label)
            label.width(0)
            label.maxLines = 1
            label.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
            label.gravity = Gravity.CENTER_VERTICAL
        }
        labelName.setFontSize(17.0)
        labelAmount.setFontSize(14.0)
        labelPercentage.setFontSize(12.0)
        labelDateRange.setFontSize(11.0)
        labelDateRange.textColor = Color.gray

        setupGaugeChartView(gaugeChartView)
    }

    /** The right-hand labels end on the accessory when one is shown. */
    override fun layoutSubviews() {
        super.layoutSubviews()
        for (label in listOf(labelName, labelAmount, labelPercentage, labelDateRange)) {
            if (accessoryViewType == AccessoryViewType.None) {
                layout(label - I)
            } else {
                layout(label - 5 - accessory)
            }
        }
    }

    /**
     * Shows the budget's current period: the needle and the share used (red once the amount is
     * used up), what was spent against the amount, and the period's dates.
     */
    fun updateView(budget: Budget) {
        val spentAmount = budget.spentAmount
        val percentage = if (budget.amount > 0) spentAmount / budget.amount * 100 else 0.0
        updateGaugeChartView(gaugeChartView, percentage)

        labelName.text = budget.name
        labelAmount.text = "%s / %s".format(Currency.currencyText(spentAmount, budget.currency), Currency.currencyText(budget.amount, budget.currency))
        labelPercentage.text = "%.1f%%".format(percentage)
        labelPercentage.textColor = percentageColor(percentage)
        val dateRange = budget.getDateRange()
        // The range ends at the start of the day after the period; the last day is shown.
        val dateEnd = if (Util.isDateEmpty(dateRange.dateEnd)) dateRange.dateEnd else Util.datetimeAddDay(dateRange.dateEnd, -1)
        labelDateRange.text = "%s - %s".format(Util.dateTextWithEmpty(dateRange.dateStart), Util.dateTextWithEmpty(dateEnd))
    }

    companion object {
        /**
         * Four equal bands from 0% to 100% of the amount, green to red; with reverseColor the
         * inner disc turns red as the needle moves right, as spending should.
         */
        fun setupGaugeChartView(gaugeChartView: GaugeChartView) {
            gaugeChartView.gaugeChartItemList = listOf(COLOR_STRONG_BUY, COLOR_BUY, COLOR_SELL, COLOR_STRONG_SELL).map { color ->
                val item = GaugeChartItem()
                item.color = color
                item
            }.toMutableList()
            gaugeChartView.chartDrawing.reverseColor = true
        }

        /**
         * Points the needle at the share of the amount used: 0% left, 50% up, 100% (or more)
         * right.
         */
        fun updateGaugeChartView(gaugeChartView: GaugeChartView, percentage: Double) {
            gaugeChartView.value = gaugeValue(percentage)
            gaugeChartView.loadChart()
        }

        /** The gauge's -1 to 1 scale for a share used, 0% to 100%, held at the ends. */
        fun gaugeValue(percentage: Double): Double {
            return (percentage / 50.0 - 1.0).coerceIn(-1.0, 1.0)
        }

        /** Red once the amount is used up, gray before. */
        fun percentageColor(percentage: Double): Int {
            return if (percentage >= 100.0) colorDown else Color.gray
        }
    }
}
