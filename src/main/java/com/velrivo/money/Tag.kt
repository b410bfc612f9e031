package com.velrivo.money

import com.beust.klaxon.JsonObject

/**
 * A stock tag: a coloured label put on watchlist stocks (not an EventTag). The tags are kept as a
 * JSON list of their dictionaries in the "tagList" setting.
 */
class Tag {
    var tagId: String = stringEmpty
    var name: String = stringEmpty
    var color: String = stringEmpty

    /**
     * The colour ("#RRGGBB" in color) as a colour int; 0 when no colour is set.
     */
    val iconColor: Int
        get() = Color.parseColor(color)

    /**
     * Tags are compared by id, so a tag read again from the setting still matches the copy a
     * stock holds.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Tag) return false
        return this.tagId == other.tagId
    }

    override fun hashCode(): Int {
        return tagId.hashCode()
    }

    fun toDictionary(): JsonObject {
        val dictionary = JsonObject()
        dictionary["id"] = tagId
        dictionary["name"] = name
        dictionary["color"] = color
        return dictionary
    }

    companion object {
        /**
         * Every stock tag, in the stored order, read from the "tagList" setting on each access.
         */
        val instanceAll: List<Tag>
            get() = Util.jsonListDecode(Setting.instance.tagList).map { fromDictionary(it) }

        fun fromDictionary(dictionary: Map<String, Any?>): Tag {
            val tag = Tag()
            tag.tagId = Util.dictionaryString(dictionary, "id")
            tag.name = Util.dictionaryString(dictionary, "name")
            tag.color = Util.dictionaryString(dictionary, "color")
            return tag
        }
    }
}
