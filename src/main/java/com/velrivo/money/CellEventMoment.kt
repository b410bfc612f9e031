/*
 * Event cell that places an ImageGridView 3 below labelDate, with labelNote 3 below the grid.
 * updateView adds nothing to the base version.
 */
package com.velrivo.money

import yummypets.com.stevia.I
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews

class CellEventMoment: BaseCellEvent() {

    public override fun updateView() {

        super.updateView()

    }

    val imageGridView: ImageGridView = ImageGridView()

    init {
        contentView.subviews(
            imageGridView
        )

        layout(labelDate,
            3,
            I - imageGridView - I,
            3,
            I - labelNote - I,
        )

    }


}
