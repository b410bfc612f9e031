package com.velrivo.money

/**
 * Requests to the app's own API host (device registration, feedback), sent in the same
 * `{controller, action, params}` form as HttpStock's.
 */
class HttpApp {

    companion object {

        /**
         * Sends the dictionary to APP_API_URL and completes on the main dispatcher with the
         * decoded JSON answer.
         */
        fun apiDictionaryRequest(parameters: Map<String, Any?>, completion: (Map<String, Any?>) -> Unit) {
            HttpStock.apiDictionaryRequest(APP_API_URL, parameters, completion)
        }
    }
}
