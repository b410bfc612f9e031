/*
 * Subscribes the given MQTT client to the per-user topic built from userId.
 */
package com.velrivo.money

class UserTopicSubscriber constructor(private val userId: String) : (MqttUtil) -> Unit {

    override fun invoke(mqttUtil: MqttUtil) {
        mqttUtil.subscribeToTopic("app/money/user/" + userId)
    }
}
