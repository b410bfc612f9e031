package com.velrivo.money

/**
 * Display properties of an event type
 */
public class EventTypeProperty(
        var eventType: EventType,
        var name: String = stringEmpty,
        var namePlural: String = stringEmpty,
        var icon: String = stringEmpty,
        var color: Int = 0
) {

    /**
     * Text of icon
     */
    public val iconText: String
        get() {
            // Recomputed on every read, so it follows later changes to icon.
            return CategoryUtil.iconUnicode(icon)
        }

}
