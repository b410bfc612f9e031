/*
 * Status codes 1 and 2. fromInt maps any code that doesn't match, such as 3, to Active.
 */
package com.velrivo.money

public enum class StatusType(public val value: Int) {
    Active(1),
    Inactive(2)

    ;

    companion object {
        public fun fromInt(value: Int): StatusType = StatusType.values().find { it.value == value } ?: StatusType.Active
    }
}
