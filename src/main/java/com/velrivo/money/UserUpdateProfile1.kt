/*
 * Ignores the response dictionary and calls the supplied completion block.
 */
package com.velrivo.money

internal class UserUpdateProfile1(private val completionBlock: () -> Unit) : (Map<String, Any>) -> Unit {

    override operator fun invoke(it: Map<String, Any>) {
        completionBlock()
    }
}
