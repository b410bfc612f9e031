/*
 * Maps billing intervals between their stored integer, their text id and their label, falling back
 * to Month when a value or id is not recognised.
 */
package com.velrivo.money

enum class SubscriptionIntervalType(val value: Int) {
    Month(1),
    Year(2);

    companion object {
        val textDictionary: Map<SubscriptionIntervalType, String> = mutableMapOf(
            Month to "month",
            Year to "year"
        )

        val subscriptionIntervalTypeIdMapping: Map<SubscriptionIntervalType, String> = mutableMapOf(
            Month to "month",
            Year to "year"
        )

        val subscriptionIntervalIdMapping: Map<String, SubscriptionIntervalType> = mutableMapOf(
            "month" to Month,
            "year" to Year
        )

        /**
         * For example, fromInt(2) gives Year, while fromInt(0) or fromInt(5) matches no constant
         * and yields Month.
         */
        fun fromInt(value: Int) = values().firstOrNull { it.value == value } ?: Month

        fun text(subscriptionIntervalType: SubscriptionIntervalType): String {
            return textDictionary[subscriptionIntervalType] ?: ""
        }

        /**
         * Ids are matched exactly, so "Year" with a capital letter is not found and also becomes
         * Month.
         */
        fun subscriptionIntervalTypeById(planTypeId: String): SubscriptionIntervalType {
            return subscriptionIntervalIdMapping[planTypeId] ?: Month
        }

        fun subscriptionIntervalTypeId(subscriptionIntervalType: SubscriptionIntervalType): String {
            return subscriptionIntervalTypeIdMapping[subscriptionIntervalType] ?: stringEmpty
        }
    }
}
