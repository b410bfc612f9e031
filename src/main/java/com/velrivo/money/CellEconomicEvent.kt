/*
 * Builds a table cell, 60 high, for one economic event and fills it from a dictionary. The init
 * block adds every label and the image to contentView, chains them into vertical Stevia layouts,
 * fixes their sizes, and sets fonts, alignment and the fixed captions. updateByEconomicEvent then
 * reads the date, country, period, event name and three numeric readings from the map and writes
 * them into those same views. It is meant to be called each time the cell shows a new event.
 */
package com.velrivo.money

import android.view.Gravity
import android.view.View
import yummypets.com.stevia.I
import yummypets.com.stevia.height
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.setTextColor
import yummypets.com.stevia.subviews
import yummypets.com.stevia.width

class CellEconomicEvent : BaseTableViewCell() {
        val labelTime = UiUtil.labelView
        val labelTitle = UiUtil.labelView
        val labelCountry = UiUtil.labelView
        val labelFor = UiUtil.labelView
        val labelLabelFor = UiUtil.labelView

        val countryImageView = UiUtil.imageView

        val labelTopBottomViewForecast = LabelTopBottomView()
        val labelTopBottomViewActual = LabelTopBottomView()
        val labelTopBottomViewPrevious = LabelTopBottomView()

        /**
         * These aliases point at the top label of each LabelTopBottomView, which receives the
         * number, while the bottom label holds the caption set in init.
         */
        val labelForecast = labelTopBottomViewForecast.labelTop
        val labelActual = labelTopBottomViewActual.labelTop
        val labelPrevious = labelTopBottomViewPrevious.labelTop


        init {
            cellHeight = 60
            contentView.subviews(labelTime, labelTitle, labelCountry, labelFor, labelLabelFor, countryImageView, labelTopBottomViewForecast, labelTopBottomViewActual, labelTopBottomViewPrevious)

            // The first vertical chain starts at 0 and places labelTime above labelTitle, with a
            // gap of 1 between them.
            layout(0, I - labelTime - 1 - labelTitle - I)

            // The second chain starts 22 from the top and puts the flag image 20 units above the
            // country label.
            layout(
                    22 ,
                    I - countryImageView - 20 - labelCountry)

            layout(
                    I - labelLabelFor - 0 - labelFor)
            layout(labelLabelFor, 1)
            layout(labelFor, 1)

            // labelFor heads a stack of the forecast, actual and previous views, which sit
            // directly on one another with no gap.
            layout(
                    labelFor - labelTopBottomViewForecast - 0 - labelTopBottomViewActual - 0 - labelTopBottomViewPrevious - I)

            layout(labelTopBottomViewForecast, 1)
            layout(labelTopBottomViewActual, 1)
            layout(labelTopBottomViewPrevious, 1)


            labelTime.width(150)
            labelTime.height(20)

            labelTitle.height(20)

            countryImageView.width(22)
            countryImageView.height(22)

            labelCountry.width(50)
            labelCountry.height(22)

            labelLabelFor.width(30)
            labelFor.width(60)

            labelLabelFor.height(11)
            labelFor.height(11)

            labelTopBottomViewForecast.height(36)
            labelTopBottomViewActual.height(36)
            labelTopBottomViewPrevious.height(36)

            labelTopBottomViewForecast.layoutParams.width = labelTopBottomViewActual.layoutParams.width
            labelTopBottomViewForecast.layoutParams.width = labelTopBottomViewPrevious.layoutParams.width

            // Only the captions are fixed here; the values come later from updateByEconomicEvent.
            labelLabelFor.text = "For"
            labelTopBottomViewForecast.labelBottom.text = "Forecast"
            labelTopBottomViewActual.labelBottom.text = "Actual"
            labelTopBottomViewPrevious.labelBottom.text = "Previous"

            labelTime.setFontSize(15.0)
            labelTime.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
            labelTime.gravity = Gravity.CENTER_VERTICAL
            labelTime.setTextColor(Color.gray)

            labelTitle.setFontSize(17.0)
            labelTitle.textAlignment = View.TEXT_ALIGNMENT_TEXT_END
            labelTitle.gravity = Gravity.CENTER_VERTICAL

            labelCountry.setFontSize(17.0)
            labelCountry.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
            labelCountry.gravity = Gravity.CENTER_VERTICAL

            labelFor.setFontSize(9.0)
            labelFor.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
            labelFor.gravity = Gravity.CENTER_VERTICAL
            labelFor.setTextColor(Color.gray)

            labelLabelFor.setFontSize(9.0)
            labelLabelFor.textAlignment = View.TEXT_ALIGNMENT_TEXT_START
            labelLabelFor.gravity = Gravity.CENTER_VERTICAL
            labelLabelFor.setTextColor(Color.gray)
        }

        fun updateByEconomicEvent(economicEvent: MutableMap<String, Any>) {

            val timestamp = Util.dictionaryLong(economicEvent, "date")
            val date = Util.dateFromTimestamp(timestamp)

            val country = Util.dictionaryString(economicEvent, "country")
            val for_ = Util.dictionaryString(economicEvent, "for")
            val event = Util.dictionaryString(economicEvent, "event")

            val forecast = Util.dictionaryDouble(economicEvent, "forecast")
            val actual = Util.dictionaryDouble(economicEvent, "actual")
            val previous = Util.dictionaryDouble(economicEvent, "previous")

            // A reading of exactly 0.0 is shown as N/A, so a true zero reading also shows N/A.
            // Other readings get two decimals, e.g. 3.14159 becomes 3.14. String.format uses the
            // default locale, so the decimal separator may be a comma.
            val forecastString = if (forecast == 0.0) "N/A" else "%.2f".format(forecast)
            val actualString = if (actual == 0.0) "N/A" else "%.2f".format(actual)
            val previusString = if (previous == 0.0) "N/A" else "%.2f".format(previous)

            // The pattern h:mm a gives a 12-hour time with an AM/PM marker, e.g. 2:05 PM; the
            // calendar date itself is not shown.
            labelTime.text = Util.dateFormat(date, "h:mm a")
            labelFor.text = for_
            labelTitle.text = event
            labelCountry.text = country

            labelForecast.text = forecastString
            labelActual.text = actualString
            labelPrevious.text = previusString

            // The flag is looked up from the same country string shown in labelCountry, so the two
            // always describe one value.
            countryImageView.setImage(StockMapping.countryImageResourceId(country))
        }

    }
