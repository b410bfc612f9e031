/*
 * Maps stored integer codes 0 to 3 to necessity levels and their display labels.
 */
package com.velrivo.money

////////////////////////////////////////////////////////////////////////////////////////////////////
enum class EventNecessity(val value: Int) {
    None(0),
    Must(1),
    Need(2),
    Want(3);

    companion object {
        /**
         * An unknown code such as 7 falls back to None.
         */
        fun fromInt(value: Int) = EventNecessity.values().firstOrNull { it.value == value } ?: None

        fun text(eventNecessity: EventNecessity): String {
            // Returns empty text only if an entry has been removed from the mutable map.
            return EventNecessity.textDictionary[eventNecessity] ?: stringEmpty
        }

        val textDictionary: MutableMap<EventNecessity, String> = mutableMapOf(
            Pair(None, "None"),
            Pair(Must, "Must"),
            Pair(Need, "Need"),
            Pair(Want, "Want")
        )
    }
}
