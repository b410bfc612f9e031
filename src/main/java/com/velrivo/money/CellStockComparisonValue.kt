package com.velrivo.money

import android.view.Gravity
import android.view.View
import yummypets.com.stevia.I
import yummypets.com.stevia.height
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews
import yummypets.com.stevia.textColor

class CellStockComparisonValue:BaseTableViewCell(){
    val label = UiUtil.getLabelView()
    val horizontalLabelView = HorizontalLabelView()

    init {
        contentView.subviews(label,horizontalLabelView)
        layout(
            0,
            I - label,
            I - horizontalLabelView,
            0
        )
        label.height(12)
        label.setFontSize(10.0)
        label.textColor = Color.gray
        label.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
        label.gravity = Gravity.CENTER_VERTICAL
        horizontalLabelView.fontSize = 16.0
        horizontalLabelView.textColor = Color.black
        horizontalLabelView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END)
    }

    override fun layoutSubviews() {
        super.layoutSubviews()
        // Right edge follows the accessory view when one is shown
        if (accessoryViewType == AccessoryViewType.None) {
            layout(label - I)
            layout(horizontalLabelView - I)
        } else {
            layout(label - accessory)
            layout(horizontalLabelView - accessory)
        }
    }

    fun updateView(fieldName:String,fieldText:String,stockQuoteList: List<StockQuote>){
        label.text = fieldText
        // Labels are created only on the first call; later calls overwrite their text in place by
        // index. stockQuoteList must then be no longer than the first list, or get(i) throws. With
        // a shorter list, the extra labels keep their old text.
        if(horizontalLabelView.labelViews.isEmpty()){
            val textList = ArrayList<String>()
            for(stockQuote in stockQuoteList){
                textList.add(stockQuoteValueText(stockQuote,fieldName))
            }
            horizontalLabelView.textList = textList
        }else {
            for ((i, stockQuote) in stockQuoteList.withIndex()) {
                horizontalLabelView.labelViews.get(i).text =
                    stockQuoteValueText(stockQuote, fieldName)
            }
        }
    }

    fun stockQuoteValueText(stockQuote: StockQuote,fieldName: String):String{
        // "lastTradeOfTarget" is the last trade as a percentage of the one-year target price
        val value = if(fieldName=="lastTradeOfTarget") {
            // For example, a last trade of 45 with a target of 60 gives 75. A zero or missing
            // target yields 0 instead of a division, which then shows as N/A.
            if(stockQuote.oneYearTargetPrice == 0.0 || stockQuote.oneYearTargetPrice == -DEFAULT_DOUBLE_VALUE) 0.0 else stockQuote.lastTrade / stockQuote.oneYearTargetPrice * 100
        } else Util.instanceFieldDouble(stockQuote,fieldName)
        // Any zero value, including a genuine zero, is shown as N/A rather than formatted, and so
        // is the missing-value marker of a value the symbol lacks, as the detail screen shows it.
        if(value == -DEFAULT_DOUBLE_VALUE) return "N/A"
        if(value == 0.0) return "N/A"
        return when(fieldName){
        "averageDailyVolume","volume","marketCap" ->  Util.abbrTextOfFloat(value)
        "oneYearReturn","twoYearReturn","yearToDateReturn","lastTradeOfTarget","changeInPercent"  ->  StockUtil.percentageText(value)
        else -> Util.groupingNumberFormat(value)
        }
    }
}
