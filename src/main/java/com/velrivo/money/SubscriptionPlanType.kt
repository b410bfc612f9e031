/*
 * Maps subscription tiers between a stored integer from 0 to 3, a lowercase id and a display
 * label, defaulting to Free for unknown input.
 */
package com.velrivo.money

enum class SubscriptionPlanType(val value: Int) {
    Free(0),
    Basic(1),
    Plus(2),
    Premium(3);

    companion object {
        /**
         * The Free tier is labelled "None", so its label differs from its id "free".
         */
        val textDictionary: Map<SubscriptionPlanType, String> = mutableMapOf(
            Free to "None",
            Basic to "Basic",
            Plus to "Plus",
            Premium to "Premium"
        )

        val subscriptionPlanTypeIdMapping: Map<SubscriptionPlanType, String> = mutableMapOf(
            Free to "free",
            Basic to "basic",
            Plus to "plus",
            Premium to "premium"
        )

        val subscriptionPlanIdMapping: Map<String, SubscriptionPlanType> = mutableMapOf(
            "free" to Free,
            "basic" to Basic,
            "plus" to Plus,
            "premium" to Premium
        )

        /**
         * fromInt(3) gives Premium; an unmatched integer such as 7 falls back to Free.
         */
        fun fromInt(value: Int) = values().firstOrNull { it.value == value } ?: Free

        fun text(subscriptionPlanType: SubscriptionPlanType): String {
            return textDictionary[subscriptionPlanType] ?: ""
        }

        /**
         * An unknown or differently cased id, for example "Basic", also yields Free.
         */
        fun subscriptionPlanTypeById(planTypeId: String): SubscriptionPlanType {
            return subscriptionPlanIdMapping[planTypeId] ?: Free
        }

        fun subscriptionPlanTypeId(subscriptionPlanType: SubscriptionPlanType): String {
            return subscriptionPlanTypeIdMapping[subscriptionPlanType] ?: stringEmpty
        }
    }
}
