package com.velrivo.money

import android.view.View

/**
 * Base of the views that paint themselves (circles, rounded boxes, the shapes on the start/stop
 * buttons). It is a plain View on the app's context, so subclasses are made with no arguments and
 * laid out with Stevia like every other view; they draw by overriding onDraw and calling super
 * first.
 */
open class DrawingView : View(UiUtil.ctx)
