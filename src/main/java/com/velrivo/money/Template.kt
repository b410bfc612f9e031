/*
 * Extends an Event with a name and serializes it as Event's dictionary plus a "name" key. Copying
 * goes through that dictionary: super.assign copies the Event part, and the name is then read back
 * from this template's toDictionary. hashText is an MD5 of the JSON encodings, so any change to
 * name or to the Event fields changes it.
 */
package com.velrivo.money

import com.beust.klaxon.JsonArray
import com.beust.klaxon.JsonObject

class Template: Event() {
    var name: String = ""

    init {
        this.util = EventUtil.Template
    }

    override val clone: Template get() {
        val template = Template()
        this.assign(template)
        return template
    }

    override val hashText: String get() {
        // Hashes the Event-only encoding followed by the full encoding, which already includes the
        // Event fields.
        return TextUtil.md5(Util.jsonEncode(super.toDictionary()) + Util.jsonEncode(toDictionary()))
    }

    override fun toDictionary(): JsonObject {
        val dictionary = super.toDictionary()
        assignToDictionary(dictionary)
        return dictionary
    }

    fun assignToDictionary(dictionary: MutableMap<String, Any?>) {
        dictionary["name"] = name
    }

    fun assignFromDictionary(dictionary: Map<String, Any?>) {
        name = Util.dictionaryString(dictionary, "name")
    }

    /**
     * The target must be a Template, or the cast throws ClassCastException.
     */
    override fun assign(event: Event) {
        super.assign(event)
        (event as Template).assignFromDictionary(toDictionary())
    }

    companion object {
        fun fromDictionary(dictionary: Map<String, Any>): Template {
            val template = Template()
            // The base fields parsed by Event are copied onto template, and then name is read from
            // the same dictionary.
            Event.fromDictionary(dictionary).assign(template)
            template.assignFromDictionary(dictionary)
            return template
        }

        fun fromJson(json: String): Template {
            return fromDictionary(Util.jsonDecode(json))
        }

        /**
         * Keeps the input order, one dictionary per template.
         */
        fun toDictionaryList(eventTemplateList: List<Template>): com.beust.klaxon.JsonArray<JsonObject> {
            val dictionaryList = JsonArray<JsonObject>()
            for (eventTemplate in eventTemplateList) {
                dictionaryList.add(eventTemplate.toDictionary())
            }
            return dictionaryList
        }

        /**
         * Each item is parsed independently with fromDictionary, and the order is kept.
         */
        fun fromDictionaryList(eventTemplateItemList: List<Map<String, Any>>): List<Template> {
            val templateList = mutableListOf<Template>()
            for (item in eventTemplateItemList) {
                templateList.add(fromDictionary(item))
            }
            return templateList
        }

    }
}
