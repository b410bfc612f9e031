package com.velrivo.money

import android.view.Gravity
import android.view.View
import yummypets.com.stevia.I
import yummypets.com.stevia.height
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.percentWidth
import yummypets.com.stevia.subviews
import yummypets.com.stevia.textColor
import yummypets.com.stevia.width

/**
 * The home widget of the budgets: a title over the first budgets side by side, each a small gauge
 * of the share of its amount used, with its name and that share; a line says when there are none.
 */
class CellTopBudgetGauge : BaseTableViewCell() {
    /** The title line; updateView shows it. */
    var title: String = stringEmpty

    /** The budgets to show; the first gaugeCount of them get a gauge. */
    var budgetList: List<Budget> = listOf()

    val labelTitle = UiUtil.labelView
    val labelEmpty = UiUtil.labelView
    private val gaugeViewList = mutableListOf<GaugeChartView>()
    private val labelNameList = mutableListOf<LabelView>()
    private val labelPercentageList = mutableListOf<LabelView>()

    init {
        cellHeight = 130
        accessoryViewType = AccessoryViewType.Disclosure

        contentView.subviews(labelTitle, labelEmpty)
        layout(2, I - labelTitle.width(0).height(20))
        layout(labelTitle, 0, I - labelEmpty.width(0), 0)
        labelTitle.setFontSize(15.0)
        labelTitle.setTextBold(true)
        labelTitle.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        labelEmpty.setFontSize(13.0)
        labelEmpty.textColor = Color.gray
        labelEmpty.textAlignment = View.TEXT_ALIGNMENT_CENTER
        labelEmpty.gravity = Gravity.CENTER
        labelEmpty.height(0)

        // One column per gauge, each an equal share of the width.
        var previous: View? = null
        for (i in 0 until gaugeCount) {
            val gaugeChartView = GaugeChartView()
            val labelName = UiUtil.labelView
            val labelPercentage = UiUtil.labelView
            contentView.subviews(gaugeChartView, labelName, labelPercentage)
            layout(labelTitle, 6, gaugeChartView.height(50), 2, labelName.height(18), 0, labelPercentage.height(16))
            for (view in listOf(gaugeChartView, labelName, labelPercentage)) {
                if (previous == null) layout(I - view) else layout(previous - 0 - view)
                view.percentWidth(1.0 / gaugeCount)
            }
            labelName.setFontSize(13.0)
            labelName.maxLines = 1
            labelName.textAlignment = View.TEXT_ALIGNMENT_CENTER
            labelPercentage.setFontSize(12.0)
            labelPercentage.textAlignment = View.TEXT_ALIGNMENT_CENTER
            CellBudgetGauge.setupGaugeChartView(gaugeChartView)
            gaugeViewList.add(gaugeChartView)
            labelNameList.add(labelName)
            labelPercentageList.add(labelPercentage)
            previous = gaugeChartView
        }
    }

    /**
     * Shows the title and, column by column, each of the first budgets' gauge, name and share
     * used; unused columns are hidden, and with no budget the empty line shows instead.
     */
    fun updateView() {
        labelTitle.text = title
        labelEmpty.text = if (budgetList.isEmpty()) TextUtil.textPrefixAdd(Language.budget) else stringEmpty
        labelEmpty.setHidden(budgetList.isNotEmpty())
        for (i in 0 until gaugeCount) {
            val budget = budgetList.getOrNull(i)
            val hidden = budget == null
            gaugeViewList[i].setHidden(hidden)
            labelNameList[i].setHidden(hidden)
            labelPercentageList[i].setHidden(hidden)
            if (budget == null) {
                continue
            }
            val percentage = if (budget.amount > 0) budget.spentAmount / budget.amount * 100 else 0.0
            CellBudgetGauge.updateGaugeChartView(gaugeViewList[i], percentage)
            labelNameList[i].text = budget.name
            labelPercentageList[i].text = "%.1f%%".format(percentage)
            labelPercentageList[i].textColor = CellBudgetGauge.percentageColor(percentage)
        }
    }

    companion object {
        /** How many budgets the widget shows. */
        const val gaugeCount = 3
    }
}
