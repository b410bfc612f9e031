/*
 * Unsubscribes from the same per-user topic path that the subscriber uses.
 */
package com.velrivo.money

class UserTopicUnsubscriber constructor(private val userId: String) : (MqttUtil) -> Unit {

    override fun invoke(mqttUtil: MqttUtil) {
        mqttUtil.unsubscribeFromTopic("app/money/user/" + userId)
    }
}
