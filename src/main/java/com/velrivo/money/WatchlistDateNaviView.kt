/*
 * Stacks a tappable "Watchlist" row above a date navigator, each 42 tall and inset by the standard
 * margin on both sides. A tap on the row only forwards to watchlistClickedBlock, so the owner
 * decides what happens. labelWatchlist points at the row's right label, so callers can show the
 * chosen source there.
 */
package com.velrivo.money

import yummypets.com.stevia.I
import yummypets.com.stevia.height
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews
import java.util.Date

class WatchlistDateNaviView : LayoutView() {
    val cellLeftRight = CellLeftRight()
    val dateNaviView = DateNaviView()
    lateinit var labelWatchlist: LabelView

    var watchlistClickedBlock: (()->Unit)? = null

    var date: Date = Util.dateToday()

    init {
        subviews(cellLeftRight, dateNaviView)

        layout(
                0,
                I - cellLeftRight - I,
                I - dateNaviView - I,
                0
        )

        cellLeftRight.height(42)
        dateNaviView.height(42)

        cellLeftRight.accessoryViewType = AccessoryViewType.Disclosure
        cellLeftRight.alignment = LeftRightAlignment.LongRight

        cellLeftRight.run {
            labelLeft.text = "Watchlist"
            // Reads watchlistClickedBlock at tap time, so a block assigned after init still runs;
            // if it is null the tap does nothing.
            cellSelectedBlock = {
                watchlistClickedBlock?.invoke()
            }
        }

        labelWatchlist = cellLeftRight.labelRight
    }
}
