/*
 * Finds the value for a key in a list of pairs, falling back to the first pair's value, or to
 * stringEmpty on an empty list.
 */
package com.velrivo.money

class KeyValuePair(var key: String, var value: String) {
    companion object {
        fun valueOf(key: String, list: List<KeyValuePair>): String {
            val keyValuePair = list.firstOrNull { it.key == key } ?: list.firstOrNull()
            return keyValuePair?.value ?: stringEmpty
        }
    }
}
