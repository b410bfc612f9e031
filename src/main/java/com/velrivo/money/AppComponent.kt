package com.velrivo.money

/**
 * Exposes a companion handleNotification() with an empty body, so calling it has no effect.
 */
class AppComponent {

    companion object {
        fun handleNotification() {
        }
    }
}
