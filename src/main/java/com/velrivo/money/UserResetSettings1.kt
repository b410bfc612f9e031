/*
 * Stamps the current time as the last server sync date, but only when the response result is
 * "success".
 */
package com.velrivo.money

internal object UserResetSettings1 : (Map<String, Any>) -> Unit {

    override operator fun invoke(responseDictionary: Map<String, Any>) {
        val result = Util.dictionaryString(responseDictionary, "result")
        if (result == "success") {
            Setting.instance.serverSyncLastDate = Util.time()
        }
    }
}
