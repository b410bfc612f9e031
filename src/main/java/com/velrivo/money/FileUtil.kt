/*
 * Thin helpers that check for, read and write whole text files by path. I/O errors are thrown to
 * the caller.
 */
package com.velrivo.money

import java.io.File

class FileUtil {

    companion object {

        fun fileExists(filename:String):Boolean {
            val file = File(filename)
            return file.exists()
        }

        fun readTextFile(filename:String):String {
            val file = File(filename)
            // Throws if the file is missing.
            return file.readText(charset = Charsets.UTF_8)
        }

        fun writeTextFile(filename:String, content:String) {
            val file = File(filename)
            // Overwrites any existing content, using Kotlin's default UTF-8.
            file.writeText(content)
        }
    }
}
