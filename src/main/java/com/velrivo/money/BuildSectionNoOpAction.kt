/*
 * A callable object that does nothing, for places needing a no-argument callback.
 */
package com.velrivo.money

private object BuildSectionNoOpAction: ()->Unit {
    operator override fun invoke() {
    }
}
