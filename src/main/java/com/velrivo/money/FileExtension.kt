/*
 * Copies one file's bytes into another. Nested use blocks close both streams, even if the copy
 * throws.
 */
package com.velrivo.money

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

fun File.copyTo(file: File) {
    val input = FileInputStream(this)
    input.use {
        // FileOutputStream creates the target file or truncates it.
        val output = FileOutputStream(file)
        output.use {
            input.copyTo(output)
        }
    }
}
