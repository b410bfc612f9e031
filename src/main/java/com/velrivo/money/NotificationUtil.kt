/*
 * Registers this device for push notifications with the app server. registerOnServer gathers the
 * current user id, the ANDROID_ID, the device name, the maker and model, the OS version and the
 * push token. It wraps them in a user/register request and sends it through HttpApp.
 */
package com.velrivo.money

import android.os.Build
import android.provider.Settings

class NotificationUtil {
    companion object {
        val androidId: String get() {
            // Reads the value through UiUtil.ctx on each access.
            return Settings.Secure.getString(UiUtil.ctx.contentResolver, Settings.Secure.ANDROID_ID)
        }

        val userDeviceName: String get() {
            return stringEmpty
        }

        fun registerOnServer(fcmToken: String, completionBlock: () -> Unit) {
            val androidId = androidId
            val userDeviceName = userDeviceName
            // For example, maker "acme" and model "x1" give "acme:x1".
            val deviceModel = Build.MANUFACTURER + ":" + Build.MODEL
            val osVersion = AppUtil.osVersion

            val param = mutableMapOf<String, Any>(
                "userId" to User.currentUser.userId,
                "appName" to "com.velrivo.money",
                "appVersion" to "6.91",
                "deviceUuid" to androidId,
                "endpoint" to fcmToken,
                "deviceName" to userDeviceName,
                "deviceModel" to deviceModel,
                "deviceVersion" to osVersion
            )

            val data = mutableMapOf<String, Any>(
                "controller" to "user",
                "action" to "register",
                "params" to param
            )

            // The reply handed to this block is not examined before completionBlock runs.
            HttpApp.apiDictionaryRequest(data) {
                completionBlock()
            }
        }
    }
}
