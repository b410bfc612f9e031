/*
 * Writes a non-empty batch of downloaded filter records into the table through
 * EventFilter.syncUpdateList; an empty batch does nothing.
 */
package com.velrivo.money

internal object EventFilterDownSyncUpdateBlock
    : (MutableList<MutableMap<String, Any>>) -> Unit
{
    override fun invoke(recordList: MutableList<MutableMap<String,
            Any>>)
    {
        if (recordList.isNotEmpty())
        {
            EventFilter.syncUpdateList(EventFilter.fromDictionaryList(
                recordList))
        }
    }
}
