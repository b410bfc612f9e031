// Stand-in for FirebaseAnalytics (com.google.firebase.analytics), which cannot join this build: it
// takes the app's page and event logs and writes them to the device log; nothing leaves the device.
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle
import android.util.Log

/** Event log of the app. */
class FirebaseAnalytics private constructor() {

    /** Writes the event and its parameters to the device log. */
    fun logEvent(name: String, params: Bundle?) {
        val paramText = params?.keySet()?.joinToString(", ") { key -> key + "=" + params.get(key) } ?: ""
        Log.d(LOG_TAG, "$name($paramText)")
    }

    /** Parameter names of logged events. */
    class Param {
        companion object {
            const val CONTENT_TYPE = "content_type"
            const val ITEM_ID = "item_id"
        }
    }

    /** Event names. */
    class Event {
        companion object {
            const val SELECT_CONTENT = "select_content"
            const val VIEW_ITEM = "view_item"
        }
    }

    companion object {
        private const val LOG_TAG = "FirebaseAnalytics"
        private val instance = FirebaseAnalytics()

        /** The one event log of the app. */
        @JvmStatic
        fun getInstance(context: Context): FirebaseAnalytics {
            return instance
        }
    }
}
