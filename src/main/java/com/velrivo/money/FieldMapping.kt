/*
 * Holds a text and a format string that are stored under a key.
 */
package com.velrivo.money

class FieldMapping(var text:String,var format:String) {

    companion object{

        fun addFieldMapping(mapping: MutableMap<String, FieldMapping>, key:String, text:String,
                            format:String){

            // Any earlier entry for the same key is replaced.
            mapping[key] = FieldMapping(text, format)
        }
    }
}
