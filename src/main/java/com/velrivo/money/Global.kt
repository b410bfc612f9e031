/*
 * Shared Klaxon instance and parsers; klaxonParser refers to the Jackson-backed parser.
 */
package com.velrivo.money

import com.beust.klaxon.Klaxon
import com.beust.klaxon.Parser
import com.beust.klaxon.jackson.jackson

val klaxon = Klaxon()
val klaxonDefaultParser = Parser.default()
val klaxonJacksonParser = Parser.jackson()

val klaxonParser = klaxonJacksonParser
