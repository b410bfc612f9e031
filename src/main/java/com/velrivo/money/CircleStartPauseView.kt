/*
 * Draws a circular play/pause toggle: a 50-unit ring with a triangle and a two-bar pause shape
 * stacked at its centre, and only one of the two shapes is visible at a time. A tap only forwards
 * to buttonClicked and never changes the icon itself, so the owner must call start() or pause() to
 * switch it.
 */
package com.velrivo.money

import yummypets.com.stevia.*

class CircleStartPauseView: LayoutView() {

    var buttonClicked: (() -> Unit)? = null

    val contentView = UiUtil.view
    val circleView = CircleView()
    val triangleShapeView = TriangleShapeView()
    val pauseShapeView = PauseShapeView()

    init {
        subviews(
            contentView.subviews(circleView,triangleShapeView,pauseShapeView)
        )

        contentView.width(50).height(50).centerVertically().centerHorizontally()

        circleView.fillVertically().fillHorizontally()
        triangleShapeView.width(20).height(20).centerVertically().centerHorizontally()
        triangleShapeView.color = colorAction
        // Moves only the triangle 8 pixels to the right; the pause bars stay exactly centred.
        triangleShapeView.translationX = 8f

        pauseShapeView.width(20).height(20).centerVertically().centerHorizontally()
        pauseShapeView.color = colorAction

        circleView.color = colorAction

        updateView(true)

        setOnClickListener {

            this.buttonClicked?.invoke()
        }
    }

    fun updateView(stopped: Boolean){

        if(stopped){

            triangleShapeView.hidden = false
            pauseShapeView.hidden = true
        }
        else{

            triangleShapeView.hidden = true
            pauseShapeView.hidden = false
        }
    }

    fun start(){
        updateView(false)
    }

    fun pause(){
        updateView(true)
    }
}
