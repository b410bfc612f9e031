package com.velrivo.money

/**
 * Type of event
 */
public enum class EventUtil(val value: Int) {
    None(0),
    Template(1),
    Recurrence(2);

    public companion object {

        /**
         * Value for the given raw value, None if unknown
         */
        public fun fromInt(value: Int): EventUtil = EventUtil.values().firstOrNull { it.value == value } ?: None

        val textDictionary = mapOf<EventUtil, String>(None to "None", Template to "Template", Recurrence to "Recurrence")

        /**
         * All three values have entries, so the empty-string fallback applies only if a value is
         * added without one.
         */
        public fun text(util: EventUtil): String = textDictionary[util] ?: ""

    }
}
