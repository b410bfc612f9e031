package com.velrivo.money

/**
 * One round image button of a FloatingButtonView: its id, its image and what a tap does (the
 * block gets the id and the button that was tapped).
 */
class FloatingItem(val id: Int, val imageResource: Int, val clickedBlock: (Int, FloatImageView) -> Unit)
