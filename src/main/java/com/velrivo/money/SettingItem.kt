package com.velrivo.money

/**
 * One row of the `settings` table: the plain key a Setting property uses, its value as text (the
 * typed helpers of BaseSetting turn it into Boolean, Int, Double or Date) and the cloud marker,
 * "00000000" for keys kept in the cloud and empty for the others, as the table's rows carry it.
 */
class SettingItem(val key: String, var value: String) {
    /** Cloud marker of the row; saveSetting sets it from the key before writing. */
    var cloud: String = stringEmpty

    /** A row read back from the table, with the cloud marker it was stored with. */
    constructor(key: String, value: String, cloud: String) : this(key, value) {
        this.cloud = cloud
    }
}
