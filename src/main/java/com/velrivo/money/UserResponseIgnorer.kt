/*
 * Response callback that discards whatever map it receives.
 */
package com.velrivo.money

object UserResponseIgnorer : (Map<String, Any?>) -> Unit {

    override fun invoke(responseDictionary: Map<String, Any?>) {
        /* Do nothing */
    }
}
