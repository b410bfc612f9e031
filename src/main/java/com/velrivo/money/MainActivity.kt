/*
 * Hosts the app's single screen. onCreate prepares utilities and the database before the activity
 * itself is created, then builds the drawer, starts the ad and analytics SDKs and handles any
 * notification extras. Later screens are swapped in as fragments through setViewController, which
 * tracks the shown one in rootViewController. Each resume that does not follow a sign-in reruns
 * startup work and shows an open ad; after a delay it also offers to restore a backup file whose
 * URI arrived in the intent. Lifecycle changes reach other code as named notifications through
 * NotificationCenter.
 */
package com.velrivo.money

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.AssetFileDescriptor
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.facebook.ads.AudienceNetworkAds
import com.google.android.gms.ads.MobileAds
import com.google.firebase.analytics.FirebaseAnalytics
import com.mbridge.msdk.out.MBridgeSDKFactory
import java.io.File

class MainActivity : AppCompatActivity() {

    /**
     * Set in initAdmob. Until then both logging methods do nothing because they use ?. on it.
     */
    var firebaseAnalytics: FirebaseAnalytics? = null

    var drawerLayout: DrawerLayout? = null
    /**
     * Screen currently shown; onBackPressed tests it and setViewController replaces it.
     */
    var rootViewController: BaseViewController? = null
    var fragmentManager: FragmentManager? = null
    var menuViewController: MenuViewController? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme must be set before super.onCreate so it applies to the views inflated
        // afterwards.
        setTheme(R.style.AppTheme_NoActionBar)

        // initUtil and initDatabase run before super.onCreate, so they are ready ahead of any
        // fragment restore that super.onCreate performs.
        initUtil()
        initDatabase()
        super.onCreate(savedInstanceState)

        // An instance that is not the root of its task finishes at once, so only the task's root
        // runs the setup below.
        if (!isTaskRoot) {
            finish()
            return
        }

        // When the idle timer setting is disabled, the screen stays on while this window is
        // visible.
        if (Setting.instance.idleTimerDisabled) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }

        setContentView(R.layout.activity_main)

        initStatusbar()
        initDrawer()
        initAdmob()
        initAudienceNetworkAds()
        initAnalytics()
        AppUtil.initApp()

        processNotificationIfNeeded(intent)
        InAppPurchaseUtil.checkPurchasedProductList()
    }

    override fun onResume() {
        super.onResume()

        when {
            // onActivityResult sets this flag just before the resume that follows sign-in.
            // Clearing it here skips the startup work, the open ad and the foreground notice for
            // that one resume.
            isResumeFromFirebaseSignin -> isResumeFromFirebaseSignin = false
            else -> {
                AppUtil.initApp()
                BaseSetting.checkForUpdate()
                AppUtil.setAppStartTime(Util.timestamp())
                AppOpenAdManager().showAdIfAvailable()
                NotificationCenter.postNotification("AppEnterForeground")

                // Runs 1188 ms later, so handleIntent re-checks that the activity is still alive.
                // handleIntent clears the intent's data, so a later resume does not handle it again.
                UiUtil.delay(1188) {
                    handleIntent()
                }
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()

        // True only when the root controller is a HomeViewController and it reports being at the
        // root of its stack.
        val isdMainController = (rootViewController is HomeViewController)
            && (rootViewController as? HomeViewController)?.isRootViewControllerInStack() == true

        when {
            isdMainController -> {
                // Launches the home screen in a new task, which moves this app to the background.
                val startMain = Intent(Intent.ACTION_MAIN)

                startMain.addCategory(Intent.CATEGORY_HOME)
                startMain.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(startMain)
            }
            else -> {
                // ignored
            }
        }
    }

    /**
     * Shared by onActivityResult, onResume and onPause, and set only after a successful sign-in
     * result.
     */
    var isResumeFromFirebaseSignin = false

    override fun onPause() {
        super.onPause()

        when {
            // The flag is cleared here too, so a pause that arrives while it is still set does not
            // post AppEnterBackground.
            isResumeFromFirebaseSignin -> isResumeFromFirebaseSignin = false
            else -> NotificationCenter.postNotification("AppEnterBackground")
        }
    }

    private fun handleIntent() {
        // Assumes UiUtil.ctx holds this activity. The checks stop the work if the activity is
        // finishing or destroyed by the time the delay ends.
        val activity = UiUtil.ctx as MainActivity

        if (activity.isFinishing) return
        if (activity.isDestroyed) return

        val data: Uri = intent.data ?: return
        intent.data = null
        // A URI without a path is dropped, after its data has already been cleared.
        val path = data.path ?: return

        // Only paths containing ".stockideal" are treated as backups; any other path is ignored.
        if (path.contains(".stockideal")) {
            val file = File(path)
            // 20 * 1024 * 1024 = 20,971,520 bytes. The size is the larger of the local file length
            // and the length the content resolver reports for the URI.
            val maxBytes = 20 * 1024 * 1024
            val uriLength = runCatching {
                contentResolver.openAssetFileDescriptor(data, "r")?.use { it.length }
            }.getOrNull() ?: AssetFileDescriptor.UNKNOWN_LENGTH

            // UNKNOWN_LENGTH is -1 and File.length() is 0 for a missing file, so if neither size
            // is known the check passes. A 25 MB file (26,214,400 bytes) returns here.
            if (maxOf(file.length(), uriLength) > maxBytes) return

            val text = Util.textFromFileUri(data, contentResolver)

            when {
                // If the read yields empty text, no dialog is shown.
                text.isNotEmpty() -> {
                    val alertDialogBuilder = AlertDialog.Builder(UiUtil.ctx)
                    alertDialogBuilder.setTitle("Restore backup data?")
                    alertDialogBuilder.setMessage(Language.backupMessageRestoreBackup)

                    alertDialogBuilder.setPositiveButton(android.R.string.ok) { _, _ ->
                        DatabaseUtil.restoreDatabaseSetting(text) {
                            val positiveDialog = AlertDialog.Builder(activity)
                            positiveDialog.setMessage(Language.backupRestoreSuccessful)
                            positiveDialog.setPositiveButton(android.R.string.ok) { _, _ -> }
                            positiveDialog.show()
                        }
                    }
                    alertDialogBuilder.setNegativeButton(android.R.string.cancel) { _, _ -> }
                    alertDialogBuilder.show()
                }
            }
        }
    }

    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(newBase)
        // ignore the system font scale
        val newConfig = Configuration(newBase?.resources?.configuration)
        // With fontScale at 1f, sp sizes render like dp whatever the user's text size setting.
        newConfig.fontScale = 1f
        applyOverrideConfiguration(newConfig)
    }


    fun processNotificationIfNeeded(intent: Intent) {
        // Runs only when the intent carries extras, and either value in the map may be null.
        intent.extras?.let {
            val symbol = intent.getStringExtra("symbol")
            val message = intent.getStringExtra("message")

            val userInfo = mapOf(
                "symbol" to symbol,
                "message" to message
            )

            UiUtil.runInMainThread {
                // Posted from the main thread 2800 ms after this call.
                UiUtil.delay(2800) {
                    NotificationCenter.postNotification("deviceAlertUpdated", userInfo)
                }
            }
        }
    }

    fun initStatusbar() {
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.statusBarColor = Color.background

        when {
            Color.isDarkMode -> Unit // no-op
            else -> window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
    }

    fun initAnalytics() {
        FirebaseAnalytics.getInstance(this)
    }

    fun initAdmob() {
        val context = this
        val mbridgeSDK = MBridgeSDKFactory.getMBridgeSDK()

        mbridgeSDK.setConsentStatus(UiUtil.ctx, 1)
        mbridgeSDK.setDoNotTrackStatus(false)

        // The callback runs once mediation initialization completes. Ads are muted and the
        // initialized flag is set only then, so the flag stays false until that point.
        MobileAds.initialize(context) { initializationStatus ->
            MobileAds.setAppVolume(0f)
            MobileAds.setAppMuted(true)

            val statusMap = initializationStatus.adapterStatusMap

            for (adapterClass in statusMap.keys) {
                statusMap[adapterClass]
            }

            AppUtil.setAdMediationInitialized(true)
        }

        firebaseAnalytics = FirebaseAnalytics.getInstance(context)
    }

    fun initAudienceNetworkAds() {
        AudienceNetworkAds.initialize(this)
    }

    fun initDrawer() {
        drawerLayout = findViewById(R.id.drawer_layout)
        val drawerView = findViewById<CoordinatorLayout>(R.id.drawer_menu)

        // loadView runs before the menu is added to the drawer container, where it fills its
        // parent.
        val menu = MenuViewController().apply { loadView() }
        menuViewController = menu

        drawerView.addView(menu, LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
    }

    fun initDatabase() {
        DatabaseUtil.prepareDatabase()
    }

    fun initUtil() {
        UiUtil.initUiUtil(this)

        when {
            UiUtil.isPhone() -> requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            else -> requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        }
    }

    fun showDrawer() {
        findViewById<DrawerLayout>(R.id.drawer_layout).openDrawer(Gravity.START)
    }

    fun hideDrawer() {
        findViewById<DrawerLayout>(R.id.drawer_layout).closeDrawer(Gravity.START)
    }

    fun setViewController(viewController: BaseViewController) {
        val currVC = rootViewController

        // Nothing happens unless the current controller is a Fragment, since only a Fragment can
        // be hidden in the transaction.
        if (currVC !is Fragment) {
            return
        }

        fragmentManager?.apply {
            val transaction = beginTransaction()
            transaction.hide(currVC)
            val parent = currVC.parentFragment

            // The new controller takes the container of the current one's parent fragment, or id 0
            // when it has no parent.
            transaction.replace(parent?.id ?: 0, viewController)
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
            // Adding the transaction to the back stack lets Back undo the replace.
            transaction.addToBackStack(null)
            // Commits even after state is saved; the transaction may then be lost if the activity
            // is recreated.
            transaction.commitAllowingStateLoss()

            // Updated only when fragmentManager is non-null, because this line sits inside the
            // apply block.
            this@MainActivity.rootViewController = viewController
        }
    }

    fun logFirebasePageview(page: String?) {
        if (page == null) return

        val bundle = android.os.Bundle()

        // The page name is sent as the content type of a select_content event.
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, page)
        firebaseAnalytics?.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle)
    }

    fun logFirebaseEvent(event: String) {
        val bundle = android.os.Bundle()
        // The event name is sent as the item id of a view_item event.
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, event)
        firebaseAnalytics?.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle)
    }

    /**
     * Matched in onActivityResult to recognise the sign-in result.
     */
    val firebaseSigninRequestCode = 5178

    fun createSignInIntent() {
        User.createSignInIntent(firebaseSigninRequestCode)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when {
            // Only a successful result for this request code counts; cancels and other requests
            // are ignored.
            requestCode == firebaseSigninRequestCode && resultCode == RESULT_OK -> {
                isResumeFromFirebaseSignin = true
                User.userDidSignin()
            }
            else -> {
                // ignored
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String?>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        when {
            // Only the first result is checked. An empty array, as for a cancelled request, posts
            // nothing.
            grantResults.isNotEmpty()
                && grantResults[0] == PackageManager.PERMISSION_GRANTED -> {
                NotificationCenter.postNotification("permissionGranted")
            }
            else -> {
                // ignored
            }
        }
    }

}
