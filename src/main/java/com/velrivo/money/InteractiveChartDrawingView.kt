package com.velrivo.money

/**
 * A background alpha of 0.78 keeps floating views partly see-through.
 */
const val FLOATING_VIEW_BACKGROUND_ALPHA = 0.78f

const val FLOATING_VIEW_HEIGHT_RATIO = 0.0316
