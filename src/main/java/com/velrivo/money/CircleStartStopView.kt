/*
 * Works like the play/pause toggle, but the ring is 40 units wide with 18-unit shapes, and it
 * switches between a triangle and a square. It starts stopped, showing the triangle. A tap only
 * calls buttonClicked, and the owner then calls start() to show the square or pause() to bring the
 * triangle back.
 */
package com.velrivo.money

import yummypets.com.stevia.*

class CircleStartStopView: LayoutView() {

    var buttonClicked: (() -> Unit)? = null

    val contentView = UiUtil.view
    val circleView = CircleView()
    val triangleShapeView = TriangleShapeView()
    val squareShapeView = SquareShapeView()

    init {
        subviews(
            contentView.subviews(circleView,triangleShapeView,squareShapeView)
        )

        contentView.width(40).height(40).centerVertically().centerHorizontally()

        circleView.fillVertically().fillHorizontally()
        triangleShapeView.width(18).height(18).centerVertically().centerHorizontally()
        triangleShapeView.color = colorAction

        squareShapeView.width(18).height(18).centerVertically().centerHorizontally()
        squareShapeView.color = colorAction

        circleView.color = colorAction

        updateView(true)

        setOnClickListener {

            this.buttonClicked?.invoke()
        }
    }

    // Passing true shows the triangle and hides the square, and false does the reverse, so the two
    // never show together.
    fun updateView(stopped: Boolean){

        if(stopped){

            triangleShapeView.hidden = false
            squareShapeView.hidden = true
        }
        else{

            triangleShapeView.hidden = true
            squareShapeView.hidden = false
        }
    }

    fun start(){
        updateView(false)
    }

    fun pause(){
        updateView(true)
    }
}
