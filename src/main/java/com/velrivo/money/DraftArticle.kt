/*
 * Keeps community posts being written and stores all drafts together as one JSON string in
 * Setting.instance.draftArticleList. toDictionary and fromDictionary turn one draft into a JSON
 * object and back, using the same keys and storing date as a timestamp. loadAll decodes the stored
 * string into instanceAll, the in-memory list. save and delete change that list and then have
 * saveInstanceAll write the whole list back, so callers go through them to keep the stored string
 * in step.
 */
package com.velrivo.money

import com.beust.klaxon.JsonArray
import com.beust.klaxon.JsonObject
import java.util.Date

/**
 * A community post being written, kept as a draft until it is posted. Drafts are a stored list
 * (Setting.draftArticleList).
 */
class DraftArticle {
    var categoryId: String = stringEmpty
    var topicId: String = stringEmpty
    /**
     * Post replied to, empty for a new topic
     */
    var postId: String = stringEmpty
    var postAuthorId: String = stringEmpty
    var username: String = stringEmpty
    var subject: String = stringEmpty
    var content: String = stringEmpty
    var reference: String = stringEmpty
    /**
     * When the draft was last saved
     */
    var date: Date = dateEmpty

    fun toDictionary(): JsonObject {
        val dictionary = JsonObject()
        dictionary["categoryId"] = categoryId
        dictionary["topicId"] = topicId
        dictionary["postId"] = postId
        dictionary["postAuthorId"] = postAuthorId
        dictionary["username"] = username
        dictionary["subject"] = subject
        dictionary["content"] = content
        dictionary["reference"] = reference
        dictionary["date"] = Util.timestamp(date)
        return dictionary
    }

    companion object {
        /**
         * Filled once by loadAll when the companion object is first initialized; after that only
         * this list is read, and the stored string is not decoded again.
         */
        val instanceAll: MutableList<DraftArticle> = loadAll()

        fun fromDictionary(dictionary: Map<String, Any?>): DraftArticle {
            val draftArticle = DraftArticle()
            draftArticle.categoryId = Util.dictionaryString(dictionary, "categoryId")
            draftArticle.topicId = Util.dictionaryString(dictionary, "topicId")
            draftArticle.postId = Util.dictionaryString(dictionary, "postId")
            draftArticle.postAuthorId = Util.dictionaryString(dictionary, "postAuthorId")
            draftArticle.username = Util.dictionaryString(dictionary, "username")
            draftArticle.subject = Util.dictionaryString(dictionary, "subject")
            draftArticle.content = Util.dictionaryString(dictionary, "content")
            draftArticle.reference = Util.dictionaryString(dictionary, "reference")
            draftArticle.date = Util.dateFromTimestamp(Util.dictionaryLong(dictionary, "date"))
            return draftArticle
        }

        fun loadAll(): MutableList<DraftArticle> {
            val entityList = mutableListOf<DraftArticle>()
            // An empty stored string means there are no drafts, so nothing is decoded and the list
            // starts empty.
            if (Setting.instance.draftArticleList.isNotEmpty()) {
                for (dictionary in Util.jsonListDecode(Setting.instance.draftArticleList)) {
                    entityList.add(fromDictionary(dictionary))
                }
            }
            return entityList
        }

        fun saveInstanceAll() {
            // Every write re-encodes all drafts, so saving one draft rewrites the whole stored
            // string.
            val dictionaryList = JsonArray<JsonObject>()
            for (draftArticle in instanceAll) {
                dictionaryList.add(draftArticle.toDictionary())
            }
            Setting.instance.draftArticleList = Util.jsonEncode(dictionaryList)
        }

        /**
         * Stores the draft; a draft already stored is only written again.
         */
        fun save(draftArticle: DraftArticle) {
            // contains compares objects by identity, because DraftArticle has no equals of its
            // own. Passing the same object again only rewrites it, but a separate object with the
            // same fields is added as another draft.
            if (!instanceAll.contains(draftArticle)) {
                instanceAll.add(draftArticle)
            }
            saveInstanceAll()
        }

        fun delete(draftArticle: DraftArticle) {
            // remove returns false when the draft is not in the list, and in that case nothing is
            // written.
            if (instanceAll.remove(draftArticle)) {
                saveInstanceAll()
            }
        }
    }
}
