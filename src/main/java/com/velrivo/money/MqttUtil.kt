package com.velrivo.money

/**
 * The per-user push connection (topics "app/money/user/<userId>"). No broker address or message
 * format is known to the app, so this connection only keeps the topics it is asked to follow;
 * nothing is received on them.
 */
class MqttUtil {

    /** The topics followed, in the order they were subscribed. */
    val topicList: MutableList<String> = mutableListOf()

    /** Follows the topic (once, however often it is asked). */
    fun subscribeToTopic(topic: String) {
        if (!topicList.contains(topic)) {
            topicList.add(topic)
        }
    }

    /** Stops following the topic. */
    fun unsubscribeFromTopic(topic: String) {
        topicList.remove(topic)
    }
}
