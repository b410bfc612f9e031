/*
 * Shows a circled square stop button whose visibility follows status, and passes taps on to
 * buttonClicked.
 */
package com.velrivo.money

import yummypets.com.stevia.*

class CircleStopView: LayoutView() {

    var status: ProcessStatus = ProcessStatus.Stopped

    var buttonClicked: (() -> Unit)? = null

    val contentView = UiUtil.view
    val circleView = CircleView()
    val squareShapeView = SquareShapeView()

    init {
        subviews(
            contentView.subviews(circleView,squareShapeView)
        )

        contentView.width(50).height(50).centerVertically().centerHorizontally()

        circleView.fillVertically().fillHorizontally()
        squareShapeView.width(20).height(20).centerVertically().centerHorizontally()
        squareShapeView.color = colorAction

        circleView.color = colorAction

        setOnClickListener {

            this.buttonClicked?.invoke()
        }
    }

    // Hides the whole view when status is Stopped and shows it for any other status; it runs
    // neither at construction nor when status is assigned, so set status first and then call this.
    fun updateView(){

        hidden = status == ProcessStatus.Stopped
    }
}
