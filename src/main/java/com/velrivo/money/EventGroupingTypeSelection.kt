/*
 * Pairs a grouping type with a selected flag; the constructor sets both, so the false default is
 * always overwritten.
 */
package com.velrivo.money

/**
 * EventGroupingTypeSelection
 *
 */
class EventGroupingTypeSelection {
    var eventGroupingType: EventGroupingType
    var selected: Boolean = false
    constructor(eventGroupingType: EventGroupingType, selected: Boolean) {
        this.eventGroupingType = eventGroupingType
        this.selected = selected
    }
}
