package com.velrivo.money

/**
 * How a presented screen covers the screen that presents it. The app presents only full-screen:
 * the presented screen takes the whole container until it is dismissed.
 */
enum class ModalPresentationStyle {
    fullScreen
}
