/*
 * Calls the completion callback for any response, without reading the response map.
 */
package com.velrivo.money

class DeleteAccountSuccessHandler constructor(private val completionBlock: CompletionCallback) :
    (Map<String, Any?>) -> Unit {

    override fun invoke(responseDictionary: Map<String, Any?>) {
        completionBlock()
    }
}
