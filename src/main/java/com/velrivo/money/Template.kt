package com.velrivo.money

import com.beust.klaxon.JsonArray
import com.beust.klaxon.JsonObject

class Template: Event() {
    var name: String = ""

    init {
        this.util = EventUtil.Template
    }

    override val clone: Template get() {
        val t = Template()
        this.assign(t)
        return t
    }

    /**
     * toDictionary already starts from the base dictionary, so the base fields enter the hash
     * twice. A change to any field, or to name, changes the hash.
     */
    override val hashText: String get() {
        val s1 = Util.jsonEncode(super.toDictionary())
        val s2 = Util.jsonEncode(toDictionary())
        return TextUtil.md5(s1 + s2)
    }

    override fun toDictionary(): JsonObject {
        val d = super.toDictionary()
        assignToDictionary(d)
        return d
    }

    fun assignToDictionary(dictionary: MutableMap<String, Any?>) {
        dictionary["name"] = name
    }

    fun assignFromDictionary(dictionary: Map<String, Any?>) {
        name = Util.dictionaryString(dictionary, "name")
    }

    /**
     * Base fields are copied first, then name through a dictionary round trip. The cast throws
     * unless event is a Template.
     */
    override fun assign(event: Event) {
        super.assign(event)
        val e = event as Template
        e.assignFromDictionary(toDictionary())
    }

    companion object {
        fun fromDictionary(dictionary: Map<String, Any>): Template {
            val t = Template()
            // The base fields parsed by Event are copied onto t, and then name is read from the
            // same dictionary.
            Event.fromDictionary(dictionary).assign(t)
            t.assignFromDictionary(dictionary)
            return t
        }

        fun fromJson(json: String): Template {
            val d = Util.jsonDecode(json)
            return fromDictionary(d)
        }

        fun toDictionaryList(eventTemplateList: List<Template>): com.beust.klaxon.JsonArray<JsonObject> {
            val a = JsonArray<JsonObject>()
            for (eventTemplate in eventTemplateList) {
                a.add(eventTemplate.toDictionary())
            }
            return a
        }

        fun fromDictionaryList(eventTemplateItemList: List<Map<String, Any>>): List<Template> {
            val r = mutableListOf<Template>()
            for (item in eventTemplateItemList) {
                val t = fromDictionary(item)
                r.add(t)
            }
            return r
        }

    }
}
