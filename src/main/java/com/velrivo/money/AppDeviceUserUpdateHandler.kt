/*
 * Runs the completion callback for each response, ignoring the map's contents.
 */
package com.velrivo.money

class AppDeviceUserUpdateHandler constructor(private val completionBlock: CompletionCallback) :
    (Map<String, Any?>) -> Unit {

    override fun invoke(it: Map<String, Any?>) {
        completionBlock()
    }
}
