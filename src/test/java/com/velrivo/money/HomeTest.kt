/*
 * Drives the app's top level under Robolectric. Most tests push screens onto a plain root
 * controller that setUp places in a bare activity. The start-up tests instead build MainActivity
 * against a local quote server. Helpers run the main looper: idle runs posted work, and settle
 * also lets 500 ms of delayed work pass. Other helpers lay views out at a fixed size so their
 * children exist, then collect visible texts or all descendants to find and tap cells. Tests that
 * need the server go through withServer, and tearDown empties the store's owned purchases so one
 * test's purchase does not carry into the next.
 */
package com.velrivo.money

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import server.LocalServer
import java.io.File
import java.time.Duration

/**
 * The top level of the app: the start (MainActivity, home screen, the account setup a new install
 * opens over it, drawer menu, whose profile cell
 * follows a sign-in, a backup file opened with it), the screen each
 * menu or favorite id opens, the quick-action popup and its editor's catalogue, the "..." menu of a screen's actions, screens shown from the top level
 * (menu, quick actions), the purchase screens with the store's answer, the customization list, home's
 * customize screen (widgets, favorite actions) and the budget alert home shows after an expense.
 */
@RunWith(RobolectricTestRunner::class)
class HomeTest {

    /**
     * The controller that setUp places in the container. Pushes go through it, and assertions look
     * for the screens that open in root.parentFragmentManager.
     */
    private lateinit var root: BaseViewController

    /** A screen whose "..." menu offers one action that counts its runs. */
    class ActionScreen : BaseViewController() {
        /**
         * Counts how many times the menu action ran; the ellipsis test expects 1 after one tap.
         */
        var runs = 0
        /**
         * Returns a single action, so the action menu has one row, and its first child is the
         * Count action.
         */
        override fun buildActionItemList(): List<ActionItem?>? = listOf(ActionItem.create("Count", R.drawable.icon_gray_add) { runs += 1 })
    }

    @Before
    fun setUp() {
        // A bare FragmentActivity is enough for pushed screens. UiUtil is initialised with it
        // before any view is built, and the database is prepared before screens read accounts or
        // settings.
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        UiUtil.initUiUtil(activity)
        DatabaseUtil.prepareDatabase()
        val container = FrameLayout(activity).apply { id = View.generateViewId() }
        activity.setContentView(container)
        // The root goes on the back stack and is committed allowing state loss; idle then runs the
        // commit, so root is attached before any test pushes onto it.
        root = BaseViewController()
        activity.supportFragmentManager.beginTransaction().replace(container.id, root).addToBackStack(null).commitAllowingStateLoss()
        idle()
    }

    @After
    fun tearDown() {
        // Emptying the owned list and rechecking purchases resets the premium state, so the
        // purchase added by the in-app test does not make later tests premium.
        BillingClient.ownedPurchases.clear()
        InAppPurchaseUtil.checkPurchasedProductList()
    }

    /**
     * Runs every task already posted to the main looper without advancing its clock, so delayed
     * posts stay pending.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Pushes onto root and runs the looper so the screen's view exists before the caller inspects
     * it; returns the same screen, typed as given.
     */
    private fun <T : BaseViewController> push(screen: T): T {
        root.pushViewController(screen)
        idle()
        return screen
    }

    /**
     * Collects non-blank TextView texts depth first. A view that is not VISIBLE drops its whole
     * subtree, so text in a hidden banner or popup does not count; a tree with no visible text
     * gives an empty list.
     */
    private fun texts(view: View): List<String> {
        if (view.visibility != View.VISIBLE) return listOf()
        val own = if (view is TextView && view.text.isNotBlank()) listOf(view.text.toString()) else listOf()
        return own + if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) } else listOf()
    }

    /**
     * Measures and lays out at exactly 720 by 1280 pixels so lists and popups create their child
     * views; the !! requires the screen's view to be built already, as push ensures.
     */
    private fun laidOut(screen: BaseViewController): View {
        val view = screen.rootView!!
        val exactly = View.MeasureSpec.EXACTLY
        view.measure(View.MeasureSpec.makeMeasureSpec(720, exactly), View.MeasureSpec.makeMeasureSpec(1280, exactly))
        view.layout(0, 0, 720, 1280)
        return view
    }

    /**
     * Unlike idle, advances the looper clock by 500 ms, running delayed posts such as fades that
     * fall due in that time.
     */
    private fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

    /** Runs [test] with the local server started and the app pointed at it. */
    private fun withServer(test: () -> Unit) {
        // The property set next is what HttpStock reads to send requests to this server. The
        // finally stops the server and clears the property even when the test fails, so later
        // tests do not reach a stopped server.
        val server = LocalServer().start()
        System.setProperty(HttpStock.serverUrlProperty, server.baseUrl)
        try {
            test()
        } finally {
            server.stop()
            System.clearProperty(HttpStock.serverUrlProperty)
        }
    }

    /**
     * Returns the view itself followed by all its descendants depth first, whatever their
     * visibility, unlike texts.
     */
    private fun descendants(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { descendants(view.getChildAt(it)) } else listOf()

    @Test
    fun theStartShowsTheHomeScreenAndAMenuItemOpensItsScreen() {
        withServer {
            // MainActivity is built through its full start; settle lets its delayed start-up work
            // finish before home is read.
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            settle()
            val home = activity.rootViewController as HomeViewController
            assertTrue(home.isVisible)
            // Home is laid out so its table rows exist; it must show the home title, the recent
            // records section and the first favorite action.
            val shown = texts(laidOut(home))
            assertTrue(shown.contains(Language.homePage))
            assertTrue(shown.contains(Language.moneyRecentRecords))
            assertTrue(shown.contains(FavoriteAction.instanceAll.first().name))

            val menu = activity.menuViewController!!
            // The drawer menu is measured separately at 560 wide so its cells are created; tapping
            // the budgets cell must open the budget list over home and hide home.
            menu.measure(View.MeasureSpec.makeMeasureSpec(560, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY))
            menu.layout(0, 0, 560, 1280)
            descendants(menu).filterIsInstance<CellImageLabel>().first { it.label.text.toString() == Language.budgets }.performClick()
            settle()
            // single fails if the tap opened no budget list or more than one.
            val opened = home.parentFragmentManager.fragments.filterIsInstance<BudgetListViewController>().single()
            assertTrue(opened.isVisible)
            assertFalse(home.isVisible)
        }
    }

    @Test
    fun aBackupFileOpenedWithTheAppAsksToRestoreOnceNotOnEveryResume() {
        withServer {
            val file = File(RuntimeEnvironment.getApplication().filesDir, "money.stockideal")
            // The backup is written the way the app exports it: settings dictionaries,
            // JSON-encoded and then passed through simpleEncrypt, in the app's files directory.
            file.writeText(Util.simpleEncrypt(Util.jsonEncode(DatabaseUtil.settingToBackupDictionaryList())))
            // Launching with ACTION_VIEW on the file's URI is how a file opened with the app
            // arrives.
            val launch = Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.fromFile(file))).setup()
            // Two seconds of looper time let the activity read the file and post its restore
            // prompt.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
            val prompt = ShadowAlertDialog.getLatestAlertDialog()
            assertEquals(Language.backupMessageRestoreBackup, shadowOf(prompt).message.toString())
            prompt.dismiss()

            // Pausing and resuming replays the same intent to the running activity.
            launch.pause().resume()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
            // The latest dialog must still be the one dismissed above, so no second prompt was
            // shown for the same file.
            assertSame(prompt, ShadowAlertDialog.getLatestAlertDialog())
        }
    }

    @Test
    fun signingInShowsTheUserInTheDrawersProfileCell() {
        withServer {
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            settle()
            // Before sign-in, the profile cell shows the sign-in prompt text.
            val profile = activity.menuViewController!!.cellUserProfileMini
            assertEquals(Language.signinToSyncData, profile.labelName.text.toString())

            val home = activity.rootViewController as HomeViewController
            // While signed out, the profile id resolves to the sign-in screen.
            home.showViewController(HomeViewController.viewControllerById("profile"))
            settle()
            val signin = home.parentFragmentManager.fragments.filterIsInstance<UserSigninViewController>().single()
            signin.cellEmail.textField.setText("ann@example.com")
            signin.cellPassword.textField.setText("secret")
            signin.cellSignup.button.performClick()
            // Polls with a 10 s deadline. The sign-in and first sync finish off the main thread,
            // and each pass runs what they have posted to the main looper.
            val deadline = System.currentTimeMillis() + 10_000
            // The sign-in posts "userDidChanged", which the drawer's menu observes, once the first
            // sync is done, after the sign-in screen has closed.
            while (profile.labelName.text.toString() != "ann" && System.currentTimeMillis() < deadline) {
                Thread.sleep(10)
                idle()
            }
            // Checks both the signed-in state and the closed sign-in screen, since the name only
            // appears after the screen is gone.
            assertTrue(User.isLogedIn() && !signin.isAdded)
            assertEquals("ann", profile.labelName.text.toString())
        }
    }

    @Test
    fun homesSyncingBannerClearsWhenTheSignInSyncEnds() {
        withServer {
            try {
                val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
                settle()
                val home = activity.rootViewController as HomeViewController
                var syncEnded = false
                // Observes the same notification the drawer waits for; here it marks the end of
                // the sign-in sync.
                NotificationCenter.addObserver("userDidChanged", NotificationObserver { syncEnded = true })
                // Starts the sign-in flow straight from the activity rather than through the
                // profile screen.
                activity.createSignInIntent()
                idleUntil { syncEnded }
                assertTrue(syncEnded)
                // The banner reads "Syncing done" for a moment, then fades out and is removed.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
                // Texts are read from home's view without a fresh layout; the syncing text must be
                // gone.
                assertFalse(texts(home.rootView!!).contains(Language.dataSyncSyncingData))
                // messageView is null once the banner has been removed, not merely hidden.
                assertNull(home.messageView)
            } finally {
                // Signing out in finally, and waiting for it, leaves later tests signed out even
                // when an assertion above failed.
                var signedOut = false
                User.signout { signedOut = true }
                idleUntil { signedOut }
            }
        }
    }

    @Test
    fun everyMenuAndFavoriteIdOpensItsOwnScreen() {
        // Checks every quick-action id together with every favorite-action id.
        val ids = PopupItem.allPopupItemList.map { it.identifier } + FavoriteAction.buildAllFavoriteActionList().map { it.identifier }
        // Any id other than home that falls back to HomeViewController has no screen of its own.
        // The expected value is an empty list, so a failure names those ids.
        assertEquals(listOf<String>(), ids.filter { it != "home" && HomeViewController.viewControllerById(it) is HomeViewController })
        // An unknown id falls back to the home screen instead of failing.
        assertTrue(HomeViewController.viewControllerById("no such screen") is HomeViewController)
        // Both reference and knowledgeBase open the knowledge list.
        assertTrue(HomeViewController.viewControllerById("reference") is KnowledgeListViewController)
        assertTrue(HomeViewController.viewControllerById("knowledgeBase") is KnowledgeListViewController)
        // The reference list (json/reference.json) and the default places (json/place.json) load.
        val knowledge = KnowledgeListViewController()
        // reloadData fills titleUrlList from the reference list, and exactly one entry is
        // expected.
        knowledge.reloadData()
        assertEquals(listOf("https://www.vendor.example/EULA.htm"), knowledge.titleUrlList.map { it.url })
        // The default places come from their list in file order.
        assertEquals(listOf("Home", "Work"), Place.defaultPlaceList.map { it.name })

        // Signed out, the profile id opens sign-in; the purchase id follows the subscription switch.
        assertTrue(HomeViewController.viewControllerById("profile") is UserSigninViewController)
        // When on, the switch picks the subscription screen; when off, it picks the one-time
        // purchase screen. It is turned off last, so later tests see the off setting.
        Setting.instance.gateUniversalSubscription = true
        assertTrue(HomeViewController.viewControllerById("inapp") is SubscriptionViewController)
        Setting.instance.gateUniversalSubscription = false
        assertTrue(HomeViewController.viewControllerById("inapp") is InAppPurchaseViewController)
    }

    /**
     * Only direct Button children of the bottom toolbar, in child order. The tests use the last
     * one for quick actions, the one before it for the action menu, and indexes 2 and 3 on the
     * editor's toolbar.
     */
    private fun toolbarButtons(screen: BaseViewController) =
        screen.bottomToolbar!!.let { bar -> (0 until bar.childCount).map { bar.getChildAt(it) } }.filterIsInstance<android.widget.Button>()

    @Test
    fun theToolbarsLastButtonTogglesTheQuickActionsAndAQuickActionOpensItsScreen() {
        val screen = push(BaseViewController())
        // Popups are searched for only among the direct children of the content view, where the
        // quick-action popup is added.
        fun popups() = (0 until screen.contentView.childCount).map { screen.contentView.getChildAt(it) }.filterIsInstance<BottomPopupView>()

        // The same last button opens the popup on one tap and removes it on the next, so the count
        // goes 1, then 0.
        toolbarButtons(screen).last().performClick()
        settle()
        assertEquals(1, popups().size)
        toolbarButtons(screen).last().performClick()
        settle()
        assertEquals(0, popups().size)

        toolbarButtons(screen).last().performClick()
        settle()
        val popup = popups().single()
        // Layout must come before the search so the popup's item views exist.
        laidOut(screen)
        // Picks the first clickable view whose subtree holds the timeline label, so the item row
        // is tapped rather than the bare label.
        descendants(popup).first { item -> item.hasOnClickListeners() && descendants(item).any { it is TextView && it.text.toString() == Language.timeline } }.performClick()
        settle()
        // Choosing an item both closes the popup and opens its screen at the top level.
        assertEquals(0, popups().size)
        assertTrue(root.parentFragmentManager.fragments.filterIsInstance<TimelineViewController>().single().isVisible)
    }

    @Test
    fun theQuickActionEditorOffersOnlyTheActionsNotInUseAfterASaveAndAReset() {
        val screen = push(BaseViewController())
        toolbarButtons(screen).last().performClick()
        settle()
        // The popup's edit label opens the quick-action editor.
        descendants(screen.contentView).filterIsInstance<BottomPopupView>().single().labelEdit.performClick()
        settle()
        val editor = root.parentFragmentManager.fragments.filterIsInstance<PopupListViewController>().single()
        // The editor's add button opens the catalogue of the actions not in use.
        fun catalogue(): PopupSelectViewController {
            // Each call taps the add button and pushes a new catalogue, so last is the newest one.
            toolbarButtons(editor)[2].performClick()
            idle()
            return root.parentFragmentManager.fragments.filterIsInstance<PopupSelectViewController>().last()
        }
        // Names of the items in the first section, which lists only actions not yet in use.
        fun offered(select: PopupSelectViewController) = select.sectionList[0].list.map { (it as PopupItem).name }

        val select = catalogue()
        // Timeline is a default quick action, so it is in use and is not offered.
        assertFalse(offered(select).contains(Language.timeline))
        // Tapping Accounts in the catalogue saves it as the last quick action.
        descendants(laidOut(select)).filterIsInstance<CellLabel>().first { it.label.text.toString() == Language.accounts }.performClick()
        idle()
        assertEquals(Language.accounts, PopupItem.instanceAll.last().name)
        val offeredAfterSave = offered(catalogue())
        // Once saved, Accounts is in use, so a new catalogue leaves it out.
        assertFalse(offeredAfterSave.contains(Language.accounts))
        assertFalse(offeredAfterSave.contains(Language.timeline))
        // "Reset to Default" brings the default actions back, and the catalogue leaves them out.
        toolbarButtons(editor)[3].performClick()
        idle()
        // After the reset, the quick actions are exactly the default ids in order, so Accounts is
        // gone again.
        assertEquals(PopupItem.defaultPopupItemIdentifierList, PopupItem.instanceAll.map { it.identifier })
        assertFalse(offered(catalogue()).contains(Language.timeline))
    }

    @Test
    fun theToolbarsEllipsisButtonOpensTheActionMenuAndAnActionRunsAndClosesIt() {
        val screen = push(ActionScreen())
        // dropLast(1).last() is the button just before the quick-action toggle, which is the
        // ellipsis.
        toolbarButtons(screen).dropLast(1).last().performClick()
        idle()
        // The action menu is expected to be the content view's last child.
        val menu = screen.contentView.getChildAt(screen.contentView.childCount - 1) as PopupMenuView
        assertTrue(texts(laidOut(screen)).contains("Count"))

        // The menu's first row is the single Count action.
        menu.contentView.getChildAt(0).performClick()
        idle()
        assertEquals(1, screen.runs)
        // Compared by identity, so the check is that this menu view is no longer among the content
        // view's children.
        assertFalse((0 until screen.contentView.childCount).any { screen.contentView.getChildAt(it) === menu })
    }

    @Test
    fun aScreenShownFromTheTopLevelGoesRightAboveTheRootScreen() {
        // Builds a stack of root, first and second.
        val first = push(BaseViewController())
        val second = BaseViewController()
        first.pushViewController(second)
        idle()

        val shown = InAppPurchaseViewController()
        // Shown from a pushed screen, the purchase screen replaces first and second, removing both
        // from the fragment manager. It sits directly above root, so the stack holds more than one
        // controller.
        second.showViewController(shown)
        idle()
        assertFalse(first.isAdded)
        assertFalse(second.isAdded)
        assertTrue(shown.isVisible)
        assertTrue(root.hasMultipleViewControllerInStack)
        shown.popViewController()
        idle()
        // Popping the shown screen leaves root visible.
        assertTrue(root.isVisible)

        // A screen of the root's own kind is the root: going back to it is all that happens.
        push(InAppPurchaseViewController()).showViewController(BaseViewController())
        idle()
        assertTrue(root.isVisible)
        // Root is both visible and the root of the stack, so no new screen was added.
        assertTrue(root.isRootViewControllerInStack())
    }

    @Test
    fun theInAppPurchaseScreenShowsTheStoresAnswerAndRestoresAPurchase() {
        // Rechecking first makes the screen start from the store's current answer, which is empty.
        InAppPurchaseUtil.checkPurchasedProductList()
        val screen = push(InAppPurchaseViewController())
        // With nothing owned, the premium cell reads not purchased.
        assertEquals(Language.inappNotPurchased, screen.cellPremiumApp.labelRight.text.toString())

        // Only a test can make the store report a purchase.
        BillingClient.ownedPurchases.add(Purchase(listOf(INAPPID_PREMIUM_APP_ONETIME), BillingClient.ProductType.INAPP))
        // After restore, the one-time product must mark both the app cell and the subscription
        // cell as purchased and make InApp.isPremiumApp true.
        screen.cellRestorePurchases.performClick()
        idle()
        assertEquals(Language.inappPurchased, screen.cellPremiumApp.labelRight.text.toString())
        assertEquals(Language.inappPurchased, screen.cellPremiumSubscription.labelRight.text.toString())
        assertTrue(InApp.isPremiumApp)
    }

    /** The table's rows, after a layout of the whole list. */
    private fun rows(screen: TableViewController): List<View> {
        val exactly = View.MeasureSpec.EXACTLY
        // A 20000 pixel height lets the RecyclerView create a view for every row, not only for
        // those that fit a screen's height.
        screen.recyclerView.measure(View.MeasureSpec.makeMeasureSpec(720, exactly), View.MeasureSpec.makeMeasureSpec(20000, exactly))
        screen.recyclerView.layout(0, 0, 720, 20000)
        return (0 until screen.recyclerView.childCount).map { screen.recyclerView.getChildAt(it) }
    }

    /** The home screen over the root, for an account of the user's own (no first-run setup). */
    private fun home(): HomeViewController {
        // A saved account with default fields, named and priced in USD, is made current so home
        // does not open the first-run setup.
        val account = Account().also { Account.applyDefaultFields(it); it.name = "Wallet"; it.currency = "USD"; Account.update(it) }
        Account.setAsCurrentAccount(account)
        return push(HomeViewController())
    }

    @Test
    fun aCustomizationRowOpensItsScreen() {
        val screen = push(CustomizationViewController())
        // The payees favorite action supplies the row label to look for; the !! requires its entry
        // in the map.
        val payees = FavoriteAction.sharedAllFavoriteActionDictionary["payees"]!!
        // single fails if no row, or more than one row, carries that name.
        rows(screen).filterIsInstance<CellIconLabel>().single { it.label.text.toString() == payees.name }.performClick()
        idle()
        assertTrue(root.parentFragmentManager.fragments.filterIsInstance<PayeeListViewController>().single().isVisible)
    }

    @Test
    fun homesCustomizeScreenHidesAWidgetAndAddsTheTappedFavoriteAction() {
        val home = home()
        // The week value cell is present at the start.
        assertTrue(home.sectionList.any { it.list.contains(home.cellWeekValueView) })
        // The footer's right button opens home's customize screen.
        home.tableFooterView.buttonRight.performClick()
        idle()
        val select = root.parentFragmentManager.fragments.filterIsInstance<HomeSelectViewController>().single()
        val timelineWidget = HomeWidget.sharedUserHomeWidgetList.single { it.type == HomeWidgetType.TimelineChart }
        val payees = FavoriteAction.sharedAllFavoriteActionDictionary["payees"]!!
        // Toggling the timeline chart widget's switch hides that widget; the last check shows its
        // cell on home is cellWeekValueView.
        rows(select).filterIsInstance<CellLabelSwitch>().single { it.label.text.toString() == timelineWidget.name }.switchField.performClick()
        // Tapping the payees row adds it as a favorite action and returns home.
        rows(select).filterIsInstance<CellIconLabel>().single { it.label.text.toString() == payees.name }.performClick()
        settle()
        assertTrue(home.isVisible)
        assertTrue(FavoriteAction.instanceAll.any { it.identifier == "payees" })
        assertFalse(home.sectionList.any { it.list.contains(home.cellWeekValueView) })
    }

    @Test
    fun homesResetToDefaultShowsAWidgetHiddenBefore() {
        // Starts from the default widgets, so the timeline widget is shown whatever earlier tests
        // changed.
        HomeWidget.resetToDefault()
        val home = home()
        home.tableFooterView.buttonRight.performClick()
        idle()
        val select = root.parentFragmentManager.fragments.filterIsInstance<HomeSelectViewController>().single()
        val timelineWidget = HomeWidget.sharedUserHomeWidgetList.single { it.type == HomeWidgetType.TimelineChart }
        rows(select).filterIsInstance<CellLabelSwitch>().single { it.label.text.toString() == timelineWidget.name }.switchField.performClick()
        // Popping the customize screen returns home with the widget hidden.
        select.popViewController()
        settle()
        assertFalse(home.sectionList.any { it.list.contains(home.cellWeekValueView) })
        // Home's own reset brings the hidden widget back.
        home.resetToDefault()
        idle()
        assertTrue(home.sectionList.any { it.list.contains(home.cellWeekValueView) })
    }

    @Test
    fun anExpenseThatTakesABudgetToItsAlertLevelAsksToOpenTheBudget() {
        val home = home()
        // A budget of 50 with its 100 percent alert on, saved by Budget.update.
        val budget = Budget().also { Budget.applyDefaultFields(it); it.name = "Cap"; it.amount = 50.0; it.alert100 = true; Budget.update(it) }
        // Opens the expense editor over home.
        home.showEventViewController()
        idle()
        val edit = root.parentFragmentManager.fragments.filterIsInstance<EventViewController>().single()
        // An expense of 60 against the budget of 50 goes past its 100 percent level, so saving
        // raises the budget alert.
        edit.textFieldAmount.setText("60")
        edit.saveButtonClicked()
        idle()
        val alert = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(Language.budgetAlertMessage, shadowOf(alert).message.toString())
        // The positive button opens the budget screen, whose budgetId must match the saved
        // budget's.
        alert.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(budget.budgetId, root.parentFragmentManager.fragments.filterIsInstance<BudgetViewController>().single().budget.budgetId)
    }

    @Test
    fun aNewInstallOpensTheAccountSetupWhoseButtonNamesTheAccountAndReturnsHome() {
        withServer {
            // A clean install: the current account is the unsaved placeholder (earlier tests here
            // saved theirs).
            Account.currentAccount = Account.createPlaceholderAccount()
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            settle()
            val home = activity.rootViewController as HomeViewController
            // With only the placeholder account, the start opens the account setup over home;
            // single fails if it did not.
            val setup = home.parentFragmentManager.fragments.filterIsInstance<AccountSetupViewController>().single()
            setup.textFieldName.setText("Wallet")
            // The setup's footer button saves the account under the typed name, closes the setup
            // and returns home.
            setup.tableFooterView.button.performClick()
            settle()
            assertEquals("Wallet", Account.currentAccount.name)
            assertTrue(home.isVisible)
        }
    }
}
