/*
 * Reads the customToken string from a response and passes it to the callback with a null error.
 */
package com.velrivo.money

class CustomTokenHandler constructor(private val completionBlock: ErrorPasswordCompletionCallback) :
    (Map<String, Any?>) -> Unit {

    override fun invoke(responseDictionary: Map<String, Any?>) {
        val customToken = Util.dictionaryString(responseDictionary, "customToken")
        completionBlock(null, customToken)
    }
}
