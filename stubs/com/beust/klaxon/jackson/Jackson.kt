// Stands in for klaxon-jackson (com.beust.klaxon.jackson), the Jackson-backed parser for Klaxon,
// which no served repository has. It hands parsing on to Klaxon's own parser (klaxon 5.6 is on the
// class path), which reads the same JSON into the same JsonObject / JsonArray values.
package com.beust.klaxon.jackson

import com.beust.klaxon.Parser

/** The parser Global.kt names klaxonJacksonParser: Klaxon's default parser. */
fun Parser.Companion.jackson(): Parser {
    return Parser.default()
}
