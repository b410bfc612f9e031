/*
 * Shows a cash-flow card for a list of events in one currency. At the top are a title, then the
 * date-range label beside the net amount. Below are an income row and an expense row, each
 * followed by a grey track holding a coloured bar. The constructor builds and styles the fixed
 * layout once. updateView fills in the texts and bar widths, and it needs the view to have a
 * width, so it reposts itself until the view has been measured.
 */
package com.velrivo.money

import android.graphics.Color
import android.view.Gravity
import android.view.View
import yummypets.com.stevia.I
import yummypets.com.stevia.height
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.percentWidth
import yummypets.com.stevia.setBackgroundColor
import yummypets.com.stevia.setTextColor
import yummypets.com.stevia.subviews
import yummypets.com.stevia.width

class EventCashflowView : LayoutView
{
    val labelTitle = UiUtil.labelView
    
    val labelDateRange = UiUtil.labelView
    
    val labelValue = UiUtil.labelView
    
    val labelIconIncome = IconLabelView()
    
    val labelLabelIncome = UiUtil.labelView
    
    val labelValueIncome = UiUtil.labelView
    
    val labelIconExpense = IconLabelView()
    
    val labelLabelExpense = UiUtil.labelView
    
    val labelValueExpense = UiUtil.labelView
    
    val viewIndicatorIncomeContainer = UiUtil.view
    
    // The bar sits inside its own container, so the percentWidth set in updateView is a fraction
    // of that grey track and not of the card.
    val viewIndicatorIncome = UiUtil.view
    
    val viewIndicatorExpenseContainer = UiUtil.view
    
    val viewIndicatorExpense = UiUtil.view
    
    constructor() : super()
    {
        subviews(labelTitle,
            labelDateRange,
            labelValue,
            labelIconIncome,
            labelLabelIncome,
            labelValueIncome,
            labelIconExpense,
            labelLabelExpense,
            labelValueExpense,
            viewIndicatorIncomeContainer.subviews(viewIndicatorIncome),
            viewIndicatorExpenseContainer.subviews(viewIndicatorExpense))
        
        layout(3,
            I - labelTitle - I,
            I - labelDateRange - 0 - labelValue - I,
            3,
            I - labelIconIncome - 3 - labelLabelIncome - 0 - labelValueIncome - I,
            I - viewIndicatorIncomeContainer - I,
            I - labelIconExpense - 3 - labelLabelExpense - 0 - labelValueExpense - I,
            I - viewIndicatorExpenseContainer - I)
        // Inside each track the bar is pinned to the left edge and to the top and bottom with no
        // gap, so it grows rightwards and takes the track's height of 15.
        layout(0, I - viewIndicatorIncome, 0)
        layout(0, I - viewIndicatorExpense, 0)
        
        labelIconIncome.width(16)
        labelIconIncome.height(16)
        labelIconExpense.width(16)
        labelIconExpense.height(16)
        
        // Shifts the 16×16 icons 5 pixels down after layout, without moving anything else in their
        // rows.
        labelIconIncome.translationY = 5f
        labelIconExpense.translationY = 5f
        
        labelTitle.height(15)
        labelValue.height(20)
        labelDateRange.height(22)
        // Copies whatever width parameter labelValue holds at this point, so both labels sharing
        // the row carry the same width setting. The income and expense rows below do the same for
        // their label and value pair.
        labelDateRange.layoutParams.width = labelValue.layoutParams.width
        labelLabelIncome.height(20)
        labelValueIncome.height(20)
        labelLabelIncome.layoutParams.width = labelValueIncome.layoutParams.width
        labelLabelExpense.height(20)
        labelValueExpense.height(20)
        labelLabelExpense.layoutParams.width = labelValueExpense.layoutParams.width
        
        viewIndicatorIncomeContainer.height(15)
        viewIndicatorExpenseContainer.height(15)
        
        labelTitle.setFontSize(12.0)
        labelTitle.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        labelTitle.gravity = Gravity.CENTER_VERTICAL
        labelTitle.setTextColor(Color.GRAY)
        labelTitle.text = Language.moneyCashFlow
        
        labelDateRange.setFontSize(18.0)
        labelDateRange.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        labelDateRange.gravity = Gravity.CENTER_VERTICAL
        labelDateRange.setTextColor(Color.GRAY)
        
        labelValue.setFontSize(20.0)
        labelValue.textAlignment = View.TEXT_ALIGNMENT_TEXT_END
        labelValue.gravity = Gravity.CENTER_VERTICAL
        
        labelLabelIncome.setFontSize(15.0)
        labelLabelIncome.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        labelLabelIncome.gravity = Gravity.CENTER_VERTICAL
        labelLabelIncome.text = Language.moneyIncome
        
        labelValueIncome.setFontSize(15.0)
        labelValueIncome.textAlignment = View.TEXT_ALIGNMENT_TEXT_END
        labelValueIncome.gravity = Gravity.CENTER_VERTICAL
        labelValueIncome.setTextColor(EventColor.income)
        
        labelLabelExpense.setFontSize(15.0)
        labelLabelExpense.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        labelLabelExpense.gravity = Gravity.CENTER_VERTICAL
        labelLabelExpense.text = Language.moneyExpense
        
        labelValueExpense.setFontSize(15.0)
        labelValueExpense.textAlignment = View.TEXT_ALIGNMENT_TEXT_END
        labelValueExpense.gravity = Gravity.CENTER_VERTICAL
        labelValueExpense.setTextColor(EventColor.expense)
        
        viewIndicatorIncomeContainer.setBackgroundColor(Color.LTGRAY)
        viewIndicatorExpenseContainer.setBackgroundColor(Color.LTGRAY)
        
        viewIndicatorIncome.setBackgroundColor(EventColor.income)
        viewIndicatorExpense.setBackgroundColor(EventColor.expense)
        
        // Icons and their colours are set once here from the event-type properties; updateView
        // does not refresh them.
        val incomeProperty = EventType.propertyOfType(EventType.Income)
        labelIconIncome.updateView(incomeProperty.iconText,
            incomeProperty.color)
        val expenseProperty = EventType.propertyOfType(EventType.Expense)
        labelIconExpense.updateView(expenseProperty.iconText,
            expenseProperty.color)
    }
    
    fun updateView(eventList: List<Event>,
        currency: String,
        dateRangeType: DateRangeType)
    {
        // Sizes are not known before layout, so retry once the view has been measured
        if (width == 0)
        {
            post {
                updateView(eventList, currency, dateRangeType)
            }
            return
        }
        
        // Both totals cover only events in the given currency, taken as amounts. Expense is used
        // as a positive size for the bar and is negated only for its label.
        val expense = Event.eventListTotalByType(eventList,
            currency,
            ValueType.Amount,
            EventType.Expense)
        val income = Event.eventListTotalByType(eventList,
            currency,
            ValueType.Amount,
            EventType.Income)
        val diff = income - expense
        // max is the 100% mark for both bars. For example, income 300 and expense 500 give diff
        // -200 and max 500.
        val max = if (expense < income) income else expense
        
        labelDateRange.text = DateRangeType.text(dateRangeType)
        labelValue.text = Currency.currencyText(diff, currency)
        labelValueIncome.text = Currency.currencyText(income, currency)
        // An expense total of 500 is shown as the currency text of -500.
        labelValueExpense.text = Currency.currencyText(- expense, currency)
        
        // With income 300 and expense 500, the income bar gets 0.6 - 0.0001 of its track and the
        // expense bar 1.0 - 0.0001. When both totals are 0, the max > 0 check avoids dividing by
        // zero.
        viewIndicatorIncome.percentWidth((if (max > 0) income / max else 0.0) - 0.0001)
        viewIndicatorExpense.percentWidth((if (max > 0) expense / max else 0.0) - 0.0001)
        
        // The net amount's colour is chosen from diff on every update, unlike the fixed income and
        // expense colours set in the constructor.
        labelValue.setTextColor(ValueUpDownColor.colorOfValue(diff))
    }
}
