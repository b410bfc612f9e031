package com.velrivo.money

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import yummypets.com.stevia.textColor

/**
 * Stock quote label exclusive for Main UI
 * Color is tracked separately for the current price and the last price
 * @property previousText String
 * @property previousPriceText String
 */
class StockQuoteLabel : LabelView {
	//track previous value and color
	var previousText = stringEmpty
	var previousPriceText = stringEmpty

	constructor() :super(){
		maxLines = 1
		setFontSize(13.0)
		setTextBold(true)
		typeface = UiUtil.getTypefaceHelveticaRegular()
		textColor = Color.navTitle
		textAlignment = View.TEXT_ALIGNMENT_CENTER
		gravity = Gravity.CENTER
	}

	/**
	 * Update by stock quote
	 * @param stockQuote StockQuote
	 */
	fun updateByStockQuote(stockQuote: StockQuote){
		val price =
			if(stockQuote.lastTrade == -DEFAULT_DOUBLE_VALUE) "N/A" else String.format("%.2f", stockQuote.lastTrade)
		val change =
			if(stockQuote.change == -DEFAULT_DOUBLE_VALUE) "N/A" else String.format("%.2f", stockQuote.change)
		var startColorIndex = 0
		val text =
			String.format("%s    %s  %s", price, change, String.format("%.2f%%", stockQuote.changeInPercent))
		// Identical text returns before any span work, and the tracked values stay as they were.
		if(text == previousText) return
		//bold font
		val ssb = SpannableStringBuilder(text)
		ssb.setSpan(CustomTypefaceSpan(stringEmpty, UiUtil.getTypefaceBold()), 0, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
		//only color the last recent trade price with difference compared to previous one
		val priceSpan = SpannableStringBuilder(price)
		if(price != previousPriceText){
			var diffIndex = -1
			//compare 2 text length
			if(TextUtil.doubleValue(previousPriceText) == 0.0 || previousPriceText.length != price.length){
				diffIndex = price.length
				startColorIndex = diffIndex + 1
			}else{
				//diffIndex ends at the first differing character
				for (idx in previousPriceText.indices){
					diffIndex = idx
					if(previousPriceText[idx] != price[idx]){
						break
					}
				}
				//show color only if price diff
				if(diffIndex != -1){
					// This always equals price.length, so the span runs from the first changed
					// digit to the end. For example, "12.50" to "12.75" gives a span from 3 to 5.
					val indexToAssign = diffIndex + (price.length - diffIndex)
					ssb.setSpan(
						ForegroundColorSpan(
							if(TextUtil.doubleValue(price) >= TextUtil.doubleValue(previousPriceText)) StockUtil.getStockUpColor() else StockUtil.getStockDownColor()
						), diffIndex, indexToAssign, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
					)
					startColorIndex = indexToAssign + 1
				}
			}
		}
		// A change of zero counts as up. With an unchanged price, startColorIndex stays 0 and the
		// whole text takes this color.
		ssb.setSpan(
			ForegroundColorSpan(
				if(stockQuote.change >= 0) StockUtil.getStockUpColor() else StockUtil.getStockDownColor()
			), startColorIndex, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
		)
		setText(ssb)
		previousText = text
		previousPriceText = price
	}

	/**
	 * Reset tracked values
	 */
	fun resetView(){
		// With both values cleared, the next update never returns early.
		previousText = stringEmpty
		previousPriceText = stringEmpty
	}

}
