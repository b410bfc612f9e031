package com.velrivo.money

import android.app.AlertDialog
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import server.LocalServer

/**
 * The user's screens as the data sync screen joins them: signed out it offers sign-in, the sign-in
 * screen signs a new address up through the local server, and the profile signs out again; an
 * e-mail account's events go up to the local server on a sync and come back after a local wipe.
 */
@RunWith(RobolectricTestRunner::class)
class UserScreensTest {

    private val server = LocalServer().start()

    @After
    fun tearDown() {
        server.stop()
        System.clearProperty(HttpStock.serverUrlProperty)
    }

    private lateinit var activity: FragmentActivity

    /** Shows the data sync screen, signed out, with the app pointed at the local server. */
    private fun showDataSync(): UserDataSyncViewController {
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        UiUtil.initUiUtil(activity)
        DatabaseUtil.prepareDatabase()
        System.setProperty(HttpStock.serverUrlProperty, server.baseUrl)
        val container = FrameLayout(activity).apply { id = View.generateViewId() }
        activity.setContentView(container)
        val dataSync = UserDataSyncViewController()
        activity.supportFragmentManager.beginTransaction().replace(container.id, dataSync).addToBackStack(null).commitAllowingStateLoss()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(dataSync.isVisible)
        assertFalse(User.isLogedIn())
        return dataSync
    }

    /** Signs a new address up on the sign-in screen that the data sync screen's second row opens. */
    private fun signUp(dataSync: UserDataSyncViewController, email: String) {
        val labelSync = dataSync.sectionList[1].list.first() as CellLabel
        assertEquals(Language.authSignIn, labelSync.label.text.toString())
        labelSync.performClick()
        idleUntil { activity.supportFragmentManager.fragments.any { it is UserSigninViewController && it.isVisible } }
        val signin = activity.supportFragmentManager.fragments.filterIsInstance<UserSigninViewController>().single()
        signin.cellEmail.textField.setText(email)
        signin.cellPassword.textField.setText("secret")
        signin.cellSignup.button.performClick()
        idleUntil { User.isLogedIn() && !signin.isAdded }
    }

    @Test
    fun theDataSyncScreenLeadsToSignUpAndTheProfileSignsOut() {
        val dataSync = showDataSync()
        signUp(dataSync, "ann@example.com")
        assertEquals("ann", User.currentUser.name)
        assertTrue(dataSync.isVisible)
        // Signed in, the second row offers the sync that a tap on it now starts.
        assertEquals(Language.forceSyncWithServer, (dataSync.sectionList[1].list.first() as CellLabel).label.text.toString())
        // The account line reaches the accessory, as the sync line does, so the address shows whole.
        val cell = dataSync.cellUserSync
        repeat(2) {
            cell.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(160, View.MeasureSpec.EXACTLY))
            cell.layout(0, 0, 720, 160)
        }
        assertEquals(cell.labelSync.right, cell.labelAccount.right)

        dataSync.showUserProfileViewController()
        idleUntil { activity.supportFragmentManager.fragments.any { it is UserProfileViewController && it.isVisible } }
        val profile = activity.supportFragmentManager.fragments.filterIsInstance<UserProfileViewController>().single()
        assertEquals("ann@example.com", profile.cellEmail.labelRight.text.toString())
        profile.cellSignout.button.performClick()
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idleUntil { !User.isLogedIn() && !profile.isAdded }
        assertFalse(User.isLogedIn())
    }

    @Test
    fun anEmailAccountsEventsGoUpOnSyncAndComeBackAfterALocalWipe() {
        val dataSync = showDataSync()
        signUp(dataSync, "bob@example.com")
        idleUntil { DatabaseSync.lastDownSync("event") > 0 }
        val event = Event()
        Event.applyDefaultFields(event)
        event.amount = 34.0
        Event.update(event)

        // The second row, signed in, asks to force a sync; the screen reports when it is done.
        fun forceSync() {
            (dataSync.sectionList[1].list.first() as CellLabel).performClick()
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            idleUntil { shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message?.toString() == Language.userForceSyncDataComplete }
            ShadowAlertDialog.getLatestAlertDialog().dismiss()
        }
        forceSync()
        // The server hands out the rows that reached it before the second it answers in.
        Thread.sleep(1100)
        InternalViewController().deleteSampleData()
        assertEquals(0.0, Event.loadById(event.eventId).amount, 0.0)

        forceSync()
        assertEquals(34.0, Event.loadById(event.eventId).amount, 0.0)
        assertEquals(User.currentUserId, Event.loadById(event.eventId).userId)
    }
}
