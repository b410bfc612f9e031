/*
 * Signals completion for any response; the response map itself is never read.
 */
package com.velrivo.money

class UrlOpenRecordHandler constructor(private val completionBlock: CompletionCallback) :
    (Map<String, Any?>) -> Unit {

    override fun invoke(it: Map<String, Any?>) {
        completionBlock()
    }
}
