/*
 * Adapts a response callback into a no-argument block; the response dictionary is ignored.
 */
package com.velrivo.money

internal class UserCheckin1(private val completionBlock: () -> Unit) : (Map<String, Any>) -> Unit {

    override operator fun invoke(responseDictionary: Map<String, Any>) {
        completionBlock()
    }
}
