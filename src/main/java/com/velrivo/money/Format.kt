package com.velrivo.money

import java.util.Date

/**
 * Text formats for report output.
 */
class Format {
    companion object {
        /**
         * The period a report covers, each end written at the report's granularity
         * (Util.dateText): "Jan 2024 - Mar 2024" for months. A period inside one bucket, whose
         * ends read the same, is written once.
         */
        fun dateRangeText(dateType: DateType, dateFrom: Date, dateTo: Date): String {
            val fromText = Util.dateText(dateFrom, dateType)
            val toText = Util.dateText(dateTo, dateType)
            return when (fromText) {
                toText -> fromText
                else -> "$fromText - $toText"
            }
        }
    }
}
