package com.velrivo.money

import android.view.GestureDetector
import android.view.MotionEvent
import kotlin.math.abs

/**
 * A transparent overlay over the statistics cells that moves between the quotes of a list: a swipe
 * to the left or a tap on the right third goes to the next quote, a swipe to the right or a tap on
 * the left third to the previous one, and a tap in the middle opens the details.
 */
class LeftRightSwipeNavView : LayoutView() {
    /** Called with the index to move to; the receiver ignores indexes outside its list. */
    var navigateToBlock: ((Int) -> Unit)? = null

    /** Called when the middle of the view is tapped. */
    var centerTappedBlock: (() -> Unit)? = null

    /** The index of the quote shown now, -1 when it is not in the list; read at each gesture. */
    var currentIndexBlock: (() -> Int)? = null

    private var disablePrevious = false
    private var disableNext = false

    private val gestureDetector = GestureDetector(UiUtil.ctx, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent): Boolean = true

        override fun onSingleTapUp(e: MotionEvent): Boolean {
            val third = width / 3f
            when {
                e.x < third -> navigate(-1)
                e.x > width - third -> navigate(1)
                else -> centerTappedBlock?.invoke()
            }
            return true
        }

        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            val start = e1 ?: return false
            val deltaX = e2.x - start.x
            // Only a mostly horizontal swipe navigates, so vertical scrolling of the table goes on.
            if (abs(deltaX) < UiUtil.toPixelInt(40) || abs(deltaX) < abs(e2.y - start.y)) {
                return false
            }
            navigate(if (deltaX < 0) 1 else -1)
            return true
        }
    })

    init {
        isClickable = true
    }

    /**
     * Says which directions lead nowhere (the first or last quote, or a quote outside the list), so
     * gestures towards them do nothing.
     */
    fun updateNavStatus(disablePrevious: Boolean, disableNext: Boolean) {
        this.disablePrevious = disablePrevious
        this.disableNext = disableNext
    }

    private fun navigate(step: Int) {
        if ((step < 0 && disablePrevious) || (step > 0 && disableNext)) {
            return
        }
        val currentIndex = currentIndexBlock?.invoke() ?: return
        navigateToBlock?.invoke(currentIndex + step)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event)
    }
}
