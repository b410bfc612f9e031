package com.velrivo.money

import java.util.Observable

/**
 * Always reports a change, so every notifyObservers call reaches the observers.
 */
class ObservableItem : Observable() {
    /**
     * Without this, notifyObservers would do nothing unless setChanged had been called first.
     */
    override fun hasChanged(): Boolean {
        return true
    }
}
