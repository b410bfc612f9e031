/*
 * Applies a settings response from the server. On a "success" result, each listed key that matches
 * a local setting item takes the server value, and the last-sync time is stamped.
 */
package com.velrivo.money

internal object UserSyncIncrementalSettings1 : (Map<String, Any>) -> Unit {

    override operator fun invoke(responseDictionary: Map<String, Any>) {
        val result = Util.dictionaryString(responseDictionary, "result")
        if (result == "success") {
            val userSettingList = Util.dictionaryDictionaryList(
                responseDictionary,
                "userSettingList"
            )
            for (settingDict in userSettingList) {
                val key = Util.dictionaryString(settingDict, "key")
                val settingItem = Setting.instance.settingItemByKey(key)
                // Keys with no local setting item are skipped.
                if (settingItem != null) {
                    val value = Util.dictionaryString(settingDict, "value")
                    // Only changed values are saved, so an identical value causes no write.
                    if (value != settingItem.value) {
                        settingItem.value = value
                        BaseSetting.saveSettingFromSynced(settingItem)
                    }
                }
            }
            // The time is stamped even when the list is empty or nothing changed; a non-success
            // result leaves it untouched.
            Setting.instance.serverSyncLastDate = Util.time()
        }
    }
}
