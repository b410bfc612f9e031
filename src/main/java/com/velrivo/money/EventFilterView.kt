/*
 * Draws a strip with a single tab titled textOfSummary and a light gray bottom separator. A tap on
 * that tab fires filterChanged and then categoryFilterChanged. init adds the strip, pins it across
 * the view and gives it the viewHeight. Its title, background and tap handler are rebuilt on every
 * layoutSubviews, so a new textOfSummary shows at the next layout.
 */
package com.velrivo.money

import yummypets.com.stevia.I
import yummypets.com.stevia.height
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews

class EventFilterView : LayoutView() {

    public var hideSubFilter = false
    public var initialEventType: EventType? = null

    public var textOfSummary = Language.summary
    val eventGroupTypeTabView = AutoScrollTabView()
    val subFilterContainerView = UiUtil.getView()

    val viewHeight: Int
        get() {
            return 38
        }

    public var filterChanged: (() -> Unit)? = null
    public var feedFilterChanged: (() -> Unit)? = null
    public var diaperFilterChanged: (() -> Unit)? = null
    public var miscFilterChanged: (() -> Unit)? = null
    public var categoryFilterChanged: (() -> Unit)? = null

    init {
        subviews(eventGroupTypeTabView
        )

        layout(
            0,
            I - eventGroupTypeTabView - I
        )

        eventGroupTypeTabView.height(viewHeight)
    }

    override fun layoutSubviews() {
        super.layoutSubviews()

        buildEventTypeTabView()
    }

    fun buildEventTypeTabView() {
        val tabTitleList = arrayListOf(textOfSummary)
        eventGroupTypeTabView.setTabTitleList(tabTitleList)
        eventGroupTypeTabView.background = DrawableUtil.bottomSeparator(Color.lightGray, 0)
        // All three handler arguments are ignored, so any selection fires both callbacks.
        eventGroupTypeTabView.tabSelectedBlock = { _, _, _ ->
            filterChanged?.invoke()
            categoryFilterChanged?.invoke()
        }
    }
}
