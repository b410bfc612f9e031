/*
 * Reports any response to the callback as a null error, ignoring the map.
 */
package com.velrivo.money

class DeleteAccountErrorHandler constructor(private val completionBlock: ErrorCompletionCallback) :
    (Map<String, Any?>) -> Unit {

    override fun invoke(responseDictionary: Map<String, Any?>) {
        completionBlock(null)
    }
}
