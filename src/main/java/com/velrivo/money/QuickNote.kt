/*
 * Keeps quick notes in a shared in-memory list that is loaded once from the JSON string in
 * Setting.instance.noteList. Each companion method that changes the list edits instanceAll and
 * then rewrites the whole setting through toDictionaryList. A note counts as stored when that same
 * object is in the list. Otherwise a stored note with the same title stands in for it, so titles
 * act as the key for save, delete and the uniqueness check. List order is kept, and the first note
 * serves as the main one.
 */
package com.velrivo.money

import com.beust.klaxon.JsonArray
import com.beust.klaxon.JsonObject

class QuickNote {

    var title = stringEmpty
    var content = stringEmpty
    var created = dateEmpty
    var updated = dateEmpty

    /**
     * Uses ==, and QuickNote does not override equals, so this looks for this exact object in the
     * list, not an equal-looking note.
     */
    val isInStorage: Boolean
        get() = instanceAll.any { quickNote -> quickNote == this }

    fun counterpartInStorage(): QuickNote? {
        // Title is the match key: a separate object with the same title counts as this note's
        // stored counterpart.
        return instanceAll.firstOrNull { quickNote -> quickNote.title == title }
    }

    fun quickNoteInStorage(): QuickNote? {
        return if (isInStorage) this else counterpartInStorage()
    }

    fun toDictionary(): JsonObject {
        val dictionary = JsonObject()
        dictionary["title"] = this.title
        dictionary["content"] = this.content
        dictionary["created"] = Util.timestamp(this.created)
        dictionary["updated"] = Util.timestamp(this.updated)
        return dictionary
    }

    companion object {

        /**
         * Loaded when the companion is first used; later changes to Setting.instance.noteList are
         * picked up only through instanceReset.
         */
        val instanceAll: MutableList<QuickNote> = loadAll()

        val mainQuickNote: QuickNote
            get() = if (instanceAll.isNotEmpty()) instanceAll[0] else QuickNote()

        fun defaultQuickNotes(): MutableList<QuickNote> {
            return defaultMainQuickNotes()
        }

        fun defaultMainQuickNotes(): MutableList<QuickNote> {
            return mutableListOf()
        }

        fun fromDictionary(dictionary: Map<String, Any>): QuickNote {
            return QuickNote().also { quickNote ->
                quickNote.title = Util.dictionaryString(dictionary, "title")
                quickNote.content = Util.dictionaryString(dictionary, "content")
                quickNote.created = Util.dateFromTimestamp(Util.dictionaryInt(dictionary, "created"))
                quickNote.updated = Util.dateFromTimestamp(Util.dictionaryInt(dictionary, "updated"))
            }
        }

        fun toDictionaryList(quickNoteList: List<QuickNote>): JsonArray<JsonObject> {
            val quickNoteDictionaries = JsonArray<JsonObject>()
            quickNoteList.forEach { quickNote ->
                quickNoteDictionaries.add(quickNote.toDictionary())
            }
            return quickNoteDictionaries
        }

        fun fromDictionaryList(quickNoteItemList: List<Map<String, Any>>): MutableList<QuickNote> {
            return quickNoteItemList.map { fromDictionary(it) }.toMutableList()
        }

        fun instanceReset() {
            instanceAll.replaceWith(loadAll())
        }

        fun saveInstanceAll() {
            saveAll(instanceAll)
        }

        fun loadAll(): MutableList<QuickNote> {
            // An empty setting string means nothing has been saved yet, so defaultQuickNotes,
            // which is empty, is used.
            return if (Setting.instance.noteList.isEmpty())
                    defaultQuickNotes()
                else {
                    Util.jsonListDecode(Setting.instance.noteList).map { rawQuickNote ->
                        QuickNote.fromDictionary(rawQuickNote)
                    }.toMutableList()
                }
        }

        fun saveAll(allQuickNote: List<QuickNote>) {
            Setting.instance.noteList = Util.jsonEncode(toDictionaryList(allQuickNote))
        }

        fun isIdentifierUniqueInStorage(title: String): Boolean {
            return quickNoteInStorageWithTitle(title) == null
        }

        fun quickNoteInStorageWithTitle(title: String): QuickNote? {
            return instanceAll.firstOrNull { quickNote ->
                quickNote.title == title
            }
        }

        fun save(quickNote: QuickNote): Boolean {
            // If this same object is already in the list, its fields may have changed, so only the
            // whole list is rewritten. Otherwise a note with the same title is replaced at its
            // position, and a note with a new title is appended at the end.
            if (quickNote.isInStorage) {
                saveInstanceAll()
            } else {
                val counterpartQuickNote = quickNote.counterpartInStorage()
                if (counterpartQuickNote != null) {
                    val index = instanceAll.indexOf(counterpartQuickNote)
                    if (index != -1) {
                        instanceAll[index] = quickNote
                        saveInstanceAll()
                    }
                } else {
                    instanceAll.add(quickNote)
                    saveInstanceAll()
                }
            }
            return true
        }

        fun delete(quickNote: QuickNote): Boolean {
            val deletingQuickNote = quickNote.quickNoteInStorage()
            if (deletingQuickNote != null) {
                instanceAll.remove(deletingQuickNote)
                saveInstanceAll()
                return true
            } else {
                return false
            }
        }

        fun deleteAtIndex(index: Int): Boolean {
            if (index in 0 until instanceAll.size) {
                instanceAll.removeAt(index)
                saveInstanceAll()
                return true
            } else {
                return false
            }
        }

        fun move(fromIndex: Int, toIndex: Int): Boolean {
            if (fromIndex in 0 until instanceAll.size && toIndex in 0 until instanceAll.size) {
                // Removal happens before insertion, so toIndex refers to the shortened list: with
                // [A, B, C], move(0, 2) gives [B, C, A] and move(2, 0) gives [C, A, B].
                val quickNote = instanceAll[fromIndex]
                instanceAll.removeAt(fromIndex)
                instanceAll.add(toIndex, quickNote)
                saveInstanceAll()
                return true
            } else {
                return false
            }
        }
    }
}
