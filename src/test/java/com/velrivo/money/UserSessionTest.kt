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
 * user's, and signing out hands it back to the signed-out user, so nothing entered is lost.
 */
@RunWith(RobolectricTestRunner::class)
class UserSessionTest {

    private val server = LocalServer().start()

    @After
    fun tearDown() {
        server.stop()
        System.clearProperty(HttpStock.serverUrlProperty)
    }

    private fun idleUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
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

        var signedOut = false
        User.signout { signedOut = true }
        idleUntil { signedOut }

        assertFalse(User.isLogedIn())
        assertEquals(User.defaultUserId, Event.loadById(event.eventId).userId)
    }
}
