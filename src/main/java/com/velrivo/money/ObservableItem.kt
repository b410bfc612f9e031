package com.velrivo.money

import java.util.Observable

/**
 * Always reports a change, so every notifyObservers call reaches the observers.
 */
class ObservableItem : Observable() {
    /**
     * Reports a change to any caller that asks. Observable.notifyObservers reads its own flag
     * instead, which the override below sets.
     */
    override fun hasChanged(): Boolean {
        return true
    }

    /**
     * Marks the change before handing on, because Observable.notifyObservers notifies nobody
     * unless setChanged was called first; notifyObservers() with no argument comes here too.
     */
    override fun notifyObservers(arg: Any?) {
        setChanged()
        super.notifyObservers(arg)
    }
}
