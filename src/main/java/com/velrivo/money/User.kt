package com.velrivo.money

import android.widget.ImageView
import com.beust.klaxon.JsonObject
import com.google.firebase.auth.FirebaseAuth
import com.squareup.picasso.Picasso
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.net.HttpURLConnection
import java.net.URL

/**
 * A user of the app (table `user`) and, in the companion, the signed-in session: who is signed in,
 * sign-in and sign-out, the demo account, and the user calls to the app server (APP_API_URL,
 * through HttpApp). Every synced table is keyed by currentUserId, which is "DefaultUserId" while
 * nobody is signed in.
 *
 * Sign-in runs through the FirebaseAuth stand-in: the app server hands out a custom token, the
 * auth service signs in with it and keeps the user. An e-mail sign-in signs in the same way and
 * keeps its user in Setting.emailLoginUser as well.
 */
class User {
    var userId: String = stringEmpty
    var provider: String = stringEmpty
    var providerId: String = stringEmpty
    var name: String = stringEmpty
        @JvmName("nameProperty") get
        @JvmName("setNameProperty") set
    var avatar: String = stringEmpty
    var avatarLarge: String = stringEmpty
    var email: String = stringEmpty
    var biography: String = stringEmpty
    var location: String = stringEmpty
    var website: String = stringEmpty
    var birthday: Double = 0.0
    var searchable: Boolean = true
    var permission: String = stringEmpty
    var friend: Int = 0
    var follower: Int = 0
    var following: Int = 0
    var bullish: Int = 0
    var bearish: Int = 0
    var cash: Double = 0.0
    var accountAmount: Double = 0.0
    var marketAmount: Double = 0.0
    var returnRate: Double = 0.0
    var returnRateYtd: Double = 0.0
    var returnRateDay: Double = 0.0
    var returnRateWeek: Double = 0.0
    var returnRateMonth: Double = 0.0
    var returnRateYear: Double = 0.0
    var created: Double = 0.0

    fun getName(): String = name

    fun setName(value: String) {
        name = value
    }

    /** The small avatar for lists and profile cells; the large one when only that is known. */
    val avatarOptimized: String
        get() = avatar.ifEmpty { avatarLarge }

    /** How the account is shown in the settings: its e-mail, or its id when it has none. */
    val displayUserId: String
        get() = email.ifEmpty { userId }

    fun isCurrentUser(): Boolean = userId == currentUserId

    fun toDictionary(): JsonObject {
        val map = JsonObject()
        map["userId"] = userId
        map["provider"] = provider
        map["providerId"] = providerId
        map["name"] = name
        map["avatar"] = avatar
        map["avatarLarge"] = avatarLarge
        map["email"] = email
        map["biography"] = biography
        map["location"] = location
        map["website"] = website
        map["birthday"] = birthday
        map["searchable"] = if (searchable) 1 else 0
        map["permission"] = permission
        map["friend"] = friend
        map["follower"] = follower
        map["following"] = following
        map["bullish"] = bullish
        map["bearish"] = bearish
        map["cash"] = cash
        map["accountAmount"] = accountAmount
        map["marketAmount"] = marketAmount
        map["returnRate"] = returnRate
        map["returnRateYtd"] = returnRateYtd
        map["returnRateDay"] = returnRateDay
        map["returnRateWeek"] = returnRateWeek
        map["returnRateMonth"] = returnRateMonth
        map["returnRateYear"] = returnRateYear
        map["created"] = created
        return map
    }

    /**
     * Sends this user's settings that are kept in the cloud to the server and takes the server's
     * values back (the server keeps the values it already had and adds the missing ones), so every
     * device of the user ends with the same settings.
     */
    fun syncCompleteSettings() {
        val settingList = Setting.instance.dictionary.values.filter { Setting.settingKeyInCloud(it.key) }.map { mapOf("key" to it.key, "value" to it.value) }
        val request = mapOf(
            "controller" to "user",
            "action" to "syncSettings",
            "params" to mapOf("userId" to userId, "token" to Setting.instance.currentUserToken, "userSettingList" to settingList)
        )
        HttpApp.apiDictionaryRequest(request) { response ->
            @Suppress("UNCHECKED_CAST")
            UserSyncIncrementalSettings1(response.filterValues { it != null } as Map<String, Any>)
        }
    }

    /** Drops this user's settings on the server (after a reset of the local data). */
    fun resetSettings() {
        val request = mapOf(
            "controller" to "user",
            "action" to "resetSettings",
            "params" to mapOf("userId" to userId, "token" to Setting.instance.currentUserToken)
        )
        HttpApp.apiDictionaryRequest(request) { response ->
            @Suppress("UNCHECKED_CAST")
            UserResetSettings1(response.filterValues { it != null } as Map<String, Any>)
        }
    }

    companion object {
        /** The owner of the data written while nobody is signed in. */
        const val defaultUserId = "DefaultUserId"

        private var sessionUser: User? = null

        /** The signed-in user; a user with an empty id while signed out. */
        val currentUser: User
            @JvmName("currentUserProperty") get() {
                val user = sessionUser ?: loadSessionUser()
                sessionUser = user
                return user
            }

        fun getCurrentUser(): User = currentUser

        /** The signed-in user's id, or defaultUserId while signed out. */
        val currentUserId: String
            @JvmName("currentUserIdProperty") get() = if (isLogedIn()) currentUser.userId else defaultUserId

        fun getCurrentUserId(): String = currentUserId

        /** The session as it was saved: the e-mail login user, else the auth service's user. */
        private fun loadSessionUser(): User {
            val emailLoginUser = Setting.instance.emailLoginUser
            if (emailLoginUser.isNotEmpty()) {
                return fromDictionary(Util.jsonDecode(emailLoginUser))
            }
            val user = User()
            FirebaseAuth.getInstance().currentUser?.let { firebaseUser ->
                user.userId = firebaseUser.uid
                user.name = firebaseUser.displayName ?: stringEmpty
                user.email = firebaseUser.email ?: stringEmpty
                user.provider = "firebase"
            }
            return user
        }

        fun isLogedIn(): Boolean = currentUser.userId.isNotEmpty()

        fun isEmailLoginUser(): Boolean = Setting.instance.emailLoginUser.isNotEmpty()

        /** True while the shared demo account is the signed-in one. */
        fun isDemoUser(): Boolean = isLogedIn() && currentUser.userId == Setting.instance.demoUserId

        /** Makes an e-mail sign-in's user the current one and keeps it for the next launch. */
        fun resetCurrentUserWithEmailLoginUser(user: User) {
            Setting.instance.emailLoginUser = Util.jsonEncode(user.toDictionary())
            sessionUser = user
        }

        /**
         * Opens the sign-in. The sign-in service here is the app server's user/signin, which signs
         * this device's user in (or up) and hands out a custom token for the auth service; there
         * is no screen whose result would come back under requestCode, so a successful sign-in
         * goes on to userDidSignin at once, as MainActivity does for a result with that code.
         */
        fun createSignInIntent(requestCode: Int) {
            val request = mapOf(
                "controller" to "user",
                "action" to "signin",
                "params" to mapOf("deviceUuid" to AppUtil.deviceUuid)
            )
            HttpApp.apiDictionaryRequest(request) { response ->
                signInWithCustomToken(Util.dictionaryString(response, "customToken")) {
                    userDidSignin()
                }
            }
        }

        /**
         * Signs the auth service in with a custom token and keeps the user's id token, which the
         * server calls carry; runs completion only when the sign-in succeeded.
         */
        fun signInWithCustomToken(customToken: String, completion: () -> Unit) {
            FirebaseAuth.getInstance().signInWithCustomToken(customToken).addOnSuccessListener { result ->
                sessionUser = null
                result.user.getIdToken(false).addOnSuccessListener { CurrentUserTokenHandler(it) }
                completion()
            }
        }

        /**
         * After a sign-in: the data made while signed out becomes the user's (rows, asset files
         * and their last local write), then every table is synced with the user's copy on the
         * server (UserDidSignin3 and UserDidSignin3Done).
         */
        fun userDidSignin() {
            sessionUser = null
            DatabaseUtil.changeToCurrentUserFromLocalUser()
            DatabaseUtil.updateUserLastLocalUpdateFromLocalUser(currentUserId)
            UserDidSignin3()
        }

        /**
         * Signs into the shared demo account (user/demoSignin). The demo account does not take
         * the data made while signed out; its tables are synced down and the data reloaded
         * (DemoSignInCompletion) before completion runs.
         */
        fun signInAsDemoAccount(completion: () -> Unit) {
            val request = mapOf(
                "controller" to "user",
                "action" to "demoSignin",
                "params" to mapOf("deviceUuid" to AppUtil.deviceUuid)
            )
            HttpApp.apiDictionaryRequest(request) { response ->
                signInWithCustomToken(Util.dictionaryString(response, "customToken")) {
                    Setting.instance.demoUserId = currentUser.userId
                    DatabaseUtil.signinSyncTables(DemoSignInCompletion(completion))
                }
            }
        }

        /**
         * Signs out after sending the user's unsent changes. The user's rows go back to the
         * signed-out user, so the data stays on the device; the session, its token and the e-mail
         * login are dropped, the data reloaded and "userDidChanged" posted before completion.
         */
        fun signout(completion: () -> Unit) {
            if (!isLogedIn()) {
                completion()
                return
            }
            val userId = currentUserId
            DatabaseUtil.upSyncTables {
                FirebaseAuth.getInstance().signOut()
                Setting.instance.emailLoginUser = stringEmpty
                Setting.instance.currentUserToken = stringEmpty
                sessionUser = null
                DatabaseUtil.changeToLocalUserFromUser(userId)
                DatabaseUtil.dataInstanceReset()
                NotificationCenter.postNotification("userDidChanged")
                completion()
            }
        }

        /**
         * Syncs every table in full: the sync stamps are cleared first, so all rows are sent and
         * all of the user's rows on the server fetched again.
         */
        fun forceSyncTables(completion: () -> Unit) {
            DatabaseUtil.resetLastSyncTimestamp()
            DatabaseUtil.syncTables {
                DatabaseUtil.dataInstanceReset()
                completion()
            }
        }

        /** Exchanges the user's id token for a custom token of the web app (user/customToken). */
        fun loadFirebaseCustomToken(token: String, completion: (Error?, String) -> Unit) {
            val request = mapOf(
                "controller" to "user",
                "action" to "customToken",
                "params" to mapOf("token" to token)
            )
            HttpApp.apiDictionaryRequest(request, CustomTokenHandler(completion))
        }

        /**
         * Logs the web app in with a custom token (POST to WEBAPP_URL/session) and completes on the
         * main dispatcher with the answer's text and its `express.sid` session cookie ("" when
         * there is none).
         */
        fun customLogin(customToken: String, completion: (String, String) -> Unit) {
            CoroutineScope(Dispatchers.IO).launch {
                var text = stringEmpty
                var cookieValue = stringEmpty
                try {
                    val connection = URL(HttpStock.requestUrl("$WEBAPP_URL/session")).openConnection() as HttpURLConnection
                    try {
                        connection.requestMethod = "POST"
                        connection.doOutput = true
                        connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
                        connection.outputStream.use { it.write(Util.jsonEncode(mapOf("customToken" to customToken)).toByteArray(Charsets.UTF_8)) }
                        if (connection.responseCode in 200..299) {
                            text = connection.inputStream.use { String(it.readBytes(), Charsets.UTF_8) }
                            val cookie = connection.headerFields.entries.firstOrNull { it.key.equals("Set-Cookie", ignoreCase = true) }?.value.orEmpty().firstOrNull { it.startsWith("$WEBAPP_SESSION_ID=") }
                            cookieValue = cookie?.substringAfter("=")?.substringBefore(";") ?: stringEmpty
                        }
                    } finally {
                        connection.disconnect()
                    }
                } catch (e: Exception) {
                }
                withContext(Dispatchers.Main) {
                    completion(text, cookieValue)
                }
            }
        }

        /** Loads the current user's profile (user/profile) and hands it to CurrentUserNameAvatarUpdater. */
        fun loadCurrentUserNameAvatar() {
            if (!isLogedIn()) {
                return
            }
            val request = mapOf(
                "controller" to "user",
                "action" to "profile",
                "params" to mapOf("userId" to currentUserId)
            )
            HttpApp.apiDictionaryRequest(request) { response ->
                val userDictionary = Util.dictionaryDictionary(response, "user")
                CurrentUserNameAvatarUpdater(if (userDictionary.isEmpty()) null else fromDictionary(userDictionary))
            }
        }

        /** Shows an avatar picture from its URL; an empty URL clears the view. */
        fun updateAvatarImageView(imageView: ImageView, url: String) {
            if (url.isEmpty()) {
                imageView.setImageDrawable(null)
                return
            }
            Picasso.get().load(HttpStock.requestUrl(url)).into(imageView)
        }

        /** A user from a server "user" dictionary of the auth service; null when it names no user. */
        fun fromFirebaseUserDicionary(dictionary: Map<String, Any?>): User? {
            val user = fromDictionary(dictionary)
            if (user.userId.isEmpty()) {
                user.userId = Util.dictionaryString(dictionary, "uid")
            }
            return if (user.userId.isEmpty()) null else user
        }

        fun fromDictionary(dictionary: Map<String, Any?>): User {
            val user = User()
            user.userId = Util.dictionaryString(dictionary, "userId")
            user.provider = Util.dictionaryString(dictionary, "provider")
            user.providerId = Util.dictionaryString(dictionary, "providerId")
            user.name = Util.dictionaryString(dictionary, "name")
            user.avatar = Util.dictionaryString(dictionary, "avatar")
            user.avatarLarge = Util.dictionaryString(dictionary, "avatarLarge")
            user.email = Util.dictionaryString(dictionary, "email")
            user.biography = Util.dictionaryString(dictionary, "biography")
            user.location = Util.dictionaryString(dictionary, "location")
            user.website = Util.dictionaryString(dictionary, "website")
            user.birthday = Util.dictionaryDouble(dictionary, "birthday")
            user.searchable = if (dictionary.containsKey("searchable")) Util.dictionaryBoolean(dictionary, "searchable") else true
            user.permission = Util.dictionaryString(dictionary, "permission")
            user.friend = Util.dictionaryInt(dictionary, "friend")
            user.follower = Util.dictionaryInt(dictionary, "follower")
            user.following = Util.dictionaryInt(dictionary, "following")
            user.bullish = Util.dictionaryInt(dictionary, "bullish")
            user.bearish = Util.dictionaryInt(dictionary, "bearish")
            user.cash = Util.dictionaryDouble(dictionary, "cash")
            user.accountAmount = Util.dictionaryDouble(dictionary, "accountAmount")
            user.marketAmount = Util.dictionaryDouble(dictionary, "marketAmount")
            user.returnRate = Util.dictionaryDouble(dictionary, "returnRate")
            user.returnRateYtd = Util.dictionaryDouble(dictionary, "returnRateYtd")
            user.returnRateDay = Util.dictionaryDouble(dictionary, "returnRateDay")
            user.returnRateWeek = Util.dictionaryDouble(dictionary, "returnRateWeek")
            user.returnRateMonth = Util.dictionaryDouble(dictionary, "returnRateMonth")
            user.returnRateYear = Util.dictionaryDouble(dictionary, "returnRateYear")
            user.created = Util.dictionaryDouble(dictionary, "created")
            return user
        }

        fun fromDictionaryList(dictionaryList: List<Map<String, Any?>>): List<User> {
            return dictionaryList.map { fromDictionary(it) }
        }
    }
}
