/*
 * When a tag is tapped in the inherited tag list, lists the current account group's events,
 * filtered to that single tag, under the tag's name.
 */
package com.velrivo.money

class TaggedListViewController : EventTagListViewController() {

    override fun showEventTagDetailViewController(eventTag: EventTag) {
        val eventFilter = EventFilter()
        eventFilter.tagList = arrayListOf<EventTag>(eventTag)
        val vc = EventListViewController()
        vc.eventList = Event.findByEventFilter(AccountGroup.getCurrentAccountGroup(), eventFilter)
        vc.title = eventTag.name
        pushViewController(vc)
    }
}
