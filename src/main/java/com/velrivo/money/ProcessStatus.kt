/*
 * Maps process states to integer codes; fromInt falls back to Started for unknown codes.
 */
package com.velrivo.money

enum class ProcessStatus(val value: Int) {
    Started(1),
    Paused(2),
    Stopped(3);

    companion object {
        fun fromInt(value: Int): ProcessStatus {
            return values().firstOrNull { it.value == value } ?: Started
        }
    }
}
