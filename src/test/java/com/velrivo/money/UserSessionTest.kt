package com.velrivo.money

import android.os.Looper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.LocalServer

/**
 * Signing in through the local sign-in service makes the data entered while signed out the
 * user's and opens the web app's session, and signing out hands the data back to the signed-out
 * user, so nothing entered is lost.
 */
@RunWith(RobolectricTestRunner::class)
class UserSessionTest {

    private val server = LocalServer().start()

    @After
    fun tearDown() {
        server.stop()
        System.clearProperty(HttpStock.serverUrlProperty)
    }

    @Test
    fun signInTakesTheLocalDataAndSignOutGivesItBack() {
        UiUtil.ctx = RuntimeEnvironment.getApplication()
        DatabaseUtil.prepareDatabase()
        System.setProperty(HttpStock.serverUrlProperty, server.baseUrl)
        val event = Event()
        Event.applyDefaultFields(event)
        event.amount = 12.0
        Event.update(event)
        assertEquals(User.defaultUserId, Event.loadById(event.eventId).userId)

        User.createSignInIntent(5178)
        idleUntil { User.isLogedIn() }

        assertTrue(User.isLogedIn())
        val userId = User.currentUserId
        assertEquals("device-" + AppUtil.deviceUuid, userId)
        assertEquals(userId, Event.loadById(event.eventId).userId)

        // The web app's session: the user's token buys a custom token, which logs the web app in
        // and gives its session cookie (the header name arrives in another case).
        var cookie: String? = null
        User.loadFirebaseCustomToken(Setting.instance.currentUserToken) { _, customToken ->
            User.customLogin(customToken) { _, cookieValue -> cookie = cookieValue }
        }
        idleUntil { cookie != null }
        assertTrue(cookie!!.isNotEmpty())

        var signedOut = false
        User.signout { signedOut = true }
        idleUntil { signedOut }

        assertFalse(User.isLogedIn())
        assertEquals(User.defaultUserId, Event.loadById(event.eventId).userId)
    }
}
