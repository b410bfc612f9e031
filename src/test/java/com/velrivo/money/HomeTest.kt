package com.velrivo.money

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
import org.robolectric.Shadows.shadowOf

/**
 * The top level of the app: the "..." menu of a screen's actions, screens shown from the top level
 * (menu, quick actions), and the purchase screens with the store's answer.
 */
@RunWith(RobolectricTestRunner::class)
class HomeTest {

    private lateinit var root: BaseViewController

    /** A screen whose "..." menu offers one action that counts its runs. */
    class ActionScreen : BaseViewController() {
        var runs = 0
        override fun buildActionItemList(): List<ActionItem?>? = listOf(ActionItem.create("Count", R.drawable.icon_gray_add) { runs += 1 })
    }

    @Before
    fun setUp() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        UiUtil.initUiUtil(activity)
        val container = FrameLayout(activity).apply { id = View.generateViewId() }
        activity.setContentView(container)
        root = BaseViewController()
        activity.supportFragmentManager.beginTransaction().replace(container.id, root).addToBackStack(null).commitAllowingStateLoss()
        idle()
    }

    @After
    fun tearDown() {
        BillingClient.ownedPurchases.clear()
        InAppPurchaseUtil.checkPurchasedProductList()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun <T : BaseViewController> push(screen: T): T {
        root.pushViewController(screen)
        idle()
        return screen
    }

    private fun texts(view: View): List<String> {
        if (view.visibility != View.VISIBLE) return listOf()
        val own = if (view is TextView && view.text.isNotBlank()) listOf(view.text.toString()) else listOf()
        return own + if (view is ViewGroup) (0 until view.childCount).flatMap { texts(view.getChildAt(it)) } else listOf()
    }

    private fun laidOut(screen: BaseViewController): View {
        val view = screen.rootView!!
        val exactly = View.MeasureSpec.EXACTLY
        view.measure(View.MeasureSpec.makeMeasureSpec(720, exactly), View.MeasureSpec.makeMeasureSpec(1280, exactly))
        view.layout(0, 0, 720, 1280)
        return view
    }

    @Test
    fun theToolbarsLastButtonOpensTheActionMenuAndAnActionRunsAndClosesIt() {
        val screen = push(ActionScreen())
        screen.bottomToolbar!!.let { bar -> (0 until bar.childCount).map { bar.getChildAt(it) } }
            .filterIsInstance<android.widget.Button>().last().performClick()
        idle()
        val menu = screen.contentView.getChildAt(screen.contentView.childCount - 1) as PopupMenuView
        assertTrue(texts(laidOut(screen)).contains("Count"))

        menu.contentView.getChildAt(0).performClick()
        idle()
        assertEquals(1, screen.runs)
        assertFalse((0 until screen.contentView.childCount).any { screen.contentView.getChildAt(it) === menu })
    }

    @Test
    fun aScreenShownFromTheTopLevelGoesRightAboveTheRootScreen() {
        val first = push(BaseViewController())
        val second = BaseViewController()
        first.pushViewController(second)
        idle()

        val shown = InAppPurchaseViewController()
        second.showViewController(shown)
        idle()
        assertFalse(first.isAdded)
        assertFalse(second.isAdded)
        assertTrue(shown.isVisible)
        assertTrue(root.hasMultipleViewControllerInStack)
        shown.popViewController()
        idle()
        assertTrue(root.isVisible)

        // A screen of the root's own kind is the root: going back to it is all that happens.
        push(InAppPurchaseViewController()).showViewController(BaseViewController())
        idle()
        assertTrue(root.isVisible)
        assertTrue(root.isRootViewControllerInStack())
    }

    @Test
    fun theInAppPurchaseScreenShowsTheStoresAnswerAndRestoresAPurchase() {
        InAppPurchaseUtil.checkPurchasedProductList()
        val screen = push(InAppPurchaseViewController())
        assertEquals(Language.inappNotPurchased, screen.cellPremiumApp.labelRight.text.toString())

        // Only a test can make the store report a purchase.
        BillingClient.ownedPurchases.add(Purchase(listOf(INAPPID_PREMIUM_APP_ONETIME), BillingClient.ProductType.INAPP))
        screen.cellRestorePurchases.performClick()
        idle()
        assertEquals(Language.inappPurchased, screen.cellPremiumApp.labelRight.text.toString())
        assertEquals(Language.inappPurchased, screen.cellPremiumSubscription.labelRight.text.toString())
        assertTrue(InApp.isPremiumApp)
    }
}
