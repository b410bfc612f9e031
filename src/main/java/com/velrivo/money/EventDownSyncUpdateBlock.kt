/*
 * Down-sync callback that turns received record maps into Events and applies them, skipping empty
 * batches.
 */
package com.velrivo.money

// --- down sync ---

internal object EventDownSyncUpdateBlock : (List<Map<String, Any>>) -> Unit {
    override fun invoke(recordList: List<Map<String, Any>>) {
        if (recordList.isNotEmpty()) {
            val eventList = Event.fromDictionaryList(recordList)
            Event.syncUpdateList(eventList)
        }
    }   
}
