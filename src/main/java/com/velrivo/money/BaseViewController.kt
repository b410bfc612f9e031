package com.velrivo.money

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.InputType
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import yummypets.com.stevia.I
import yummypets.com.stevia.bottom
import yummypets.com.stevia.constrainBottomToTopOf
import yummypets.com.stevia.constrainTopToBottomOf
import yummypets.com.stevia.fillHorizontally
import yummypets.com.stevia.height
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.right
import yummypets.com.stevia.subviews
import yummypets.com.stevia.top
import yummypets.com.stevia.width
import java.util.Calendar
import java.util.Date

/**
 * The base of every screen: an iOS-style view controller on an androidx Fragment. It builds the
 * navigation bar, the content area and the bottom toolbar, pushes and pops screens through the
 * fragment manager of the container it sits in, and offers alerts, pickers and messages.
 *
 * Life cycle, in order: viewDidCreate (no views yet), viewDidLoad (once, after the views exist),
 * viewWillAppear / viewDidResume (each time the screen shows, also on return from a pushed screen),
 * viewWillDisappear (when it is covered or left), viewDidUnload (once, when it is torn down).
 */
open class BaseViewController : Fragment() {

    /**
     * The app context. Screens read it while they are being constructed, before the fragment is
     * attached, so it does not come from the fragment.
     */
    val ctx: Context get() = UiUtil.ctx

    /**
     * Never null for screens: before the fragment is attached it is the app context, so the
     * builders that take a Context can be given `context` directly.
     */
    override fun getContext(): Context = super.getContext() ?: UiUtil.ctx

    @get:JvmName("titleValue") @set:JvmName("titleValue")
    var title: String = stringEmpty
    fun getTitle(): String = title
    fun setTitle(value: String) { title = value }

    @get:JvmName("subtitleValue") @set:JvmName("subtitleValue")
    var subtitle: String = stringEmpty
    fun getSubtitle(): String = subtitle
    fun setSubtitle(value: String) { subtitle = value }

    /**
     * Asks this screen to stay in portrait while it is shown, whatever the device's usual
     * orientation is. Set before it is pushed or presented.
     */
    var orientationPortrait = false

    /**
     * Space in dp above the table that a screen fills with its own header. Read once, when the
     * view is built, so screens set it in viewDidCreate before calling super.
     */
    var topMargin = 0

    /**
     * Set on a screen before it is pushed: the screen it is pushed from leaves the stack, so back
     * skips it (a setup step that hands over to sign-in, for example).
     */
    var shouldRemovePreviousViewController = false

    @get:JvmName("navigationBarValue")
    val navigationBar = NavigationBarView()
    fun getNavigationBar(): NavigationBarView = navigationBar

    /**
     * The area between the navigation bar and the bottom toolbar. Screens add their views here.
     */
    @get:JvmName("contentViewValue")
    val contentView = ConstraintLayout(UiUtil.ctx)
    fun getContentView(): ConstraintLayout = contentView

    /**
     * The screen's whole view, null until the view is first built.
     */
    var rootView: ConstraintLayout? = null

    var bottomToolbar: BottomToolbar? = null
    var bannerLoadingView: BannerLoadingView? = null
    var messageView: AnimatedMessageView? = null

    var navigationButtonRightAction: (() -> Unit)? = null

    private val delayTaskHandler = Handler(Looper.getMainLooper())
    private val delayTaskList = mutableListOf<Runnable>()
    private var loadingCount = 0
    private var orientationBeforeShow: Int? = null

    /** The "..." menu while it is open. */
    private var actionPopupMenuView: PopupMenuView? = null

    private var languageObserver: NotificationObserver? = NotificationObserver(LanguageNotificationObserver(this))

    /**
     * Sends the system back button through popViewController, so screens that override it (to
     * ask about unsaved changes) see every back navigation. On the root screen it stays out of
     * the way and the activity decides.
     */
    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            if (!isRootViewControllerInStack()) {
                popViewController()
            }
        }
    }

    /////////////////////////////////// Fragment life cycle /////////////////////////////////////////

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requireActivity().onBackPressedDispatcher.addCallback(this, backPressedCallback)
        viewDidCreate()
    }

    /**
     * The views are built once. When the fragment manager asks again (after a replace is undone by
     * back), the same views are handed back, so screens keep their state.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val existing = rootView
        if (existing != null) {
            (existing.parent as? ViewGroup)?.removeView(existing)
            return existing
        }
        val view = loadView()
        NotificationCenter.addObserver("LanguageChanged", languageObserver)
        viewDidLoad()
        return view
    }

    override fun onResume() {
        super.onResume()
        if (!isHidden) {
            screenWillAppear()
        }
    }

    override fun onPause() {
        super.onPause()
        if (!isHidden) {
            screenWillDisappear()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            screenWillDisappear()
        } else {
            screenWillAppear()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        stopDelayTasks()
        NotificationCenter.removeObserver("LanguageChanged", languageObserver)
        languageObserver = null
        viewDidUnload()
    }

    private fun screenWillAppear() {
        backPressedCallback.isEnabled = true
        if (orientationPortrait) {
            activity?.let {
                orientationBeforeShow = it.requestedOrientation
                it.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        }
        viewWillAppear()
        viewDidResume()
    }

    private fun screenWillDisappear() {
        backPressedCallback.isEnabled = false
        orientationBeforeShow?.let { previous ->
            activity?.requestedOrientation = previous
            orientationBeforeShow = null
        }
        viewWillDisappear()
    }

    /////////////////////////////////// Life cycle hooks ///////////////////////////////////////////

    open fun viewDidCreate() { }

    open fun viewDidLoad() { }

    open fun viewWillAppear() { }

    open fun viewDidResume() { }

    open fun viewWillDisappear() { }

    open fun viewDidUnload() { }

    /**
     * Called when the app language changes; the default shows the title again in the new
     * language.
     */
    open fun languageChanged() {
        updateNavigationTitle()
    }

    fun languageChanged(notification: Notification) {
        languageChanged()
    }

    /////////////////////////////////////// Building views ///////////////////////////////////////////

    /**
     * Builds the navigation bar, the content area and the toolbar, then shows the title.
     * Subclasses add their content in viewDidLoad, which runs right after.
     */
    open fun loadView(): View {
        val root = ConstraintLayout(ctx)
        root.setBackgroundColor(Color.background)
        root.isClickable = true
        rootView = root

        root.subviews(navigationBar, contentView)
        navigationBar.top(0).height(44).fillHorizontally()
        navigationBar.imageViewLeft.setOnClickListener { navLeftClicked() }
        navigationBar.labelTitle.setOnClickListener { navigationTitleClicked() }
        navigationBar.imageViewLeft.setImageResource(
            if (isRootViewControllerInStack()) R.drawable.icon_gray_column else R.drawable.icon_gray_arrow_left
        )
        contentView.fillHorizontally().width(0).height(0)
        contentView.constrainTopToBottomOf(navigationBar, 0)
        contentView.bottom(0)

        initBottomToolbar()
        updateNavigationTitle()
        return root
    }

    /////////////////////////////////////// Navigation ///////////////////////////////////////////////

    /**
     * True when this screen has screens above the root in its stack.
     */
    val hasMultipleViewControllerInStack: Boolean
        get() = (fragmentManagerOrNull()?.backStackEntryCount ?: 0) > 1

    /**
     * True when only the root screen is left (or nothing at all).
     */
    fun isRootViewControllerInStack(): Boolean {
        return (fragmentManagerOrNull()?.backStackEntryCount ?: 0) <= 1
    }

    /**
     * Goes back to the root screen, dropping every screen pushed over it.
     */
    fun clearFragmentManagerBackStack() {
        val manager = fragmentManagerOrNull() ?: return
        if (manager.backStackEntryCount > 1) {
            val rootEntry = manager.getBackStackEntryAt(0)
            manager.popBackStack(rootEntry.id, 0)
        }
    }

    /**
     * Shows a new screen on top of this one, in the same container, and records it in the back
     * stack; this screen stays alive underneath and comes back on pop.
     */
    fun pushViewController(viewController: BaseViewController) {
        val manager = fragmentManagerOrNull() ?: return
        var from: BaseViewController = this
        if (viewController.shouldRemovePreviousViewController && !isRootViewControllerInStack()) {
            manager.popBackStackImmediate()
            from = manager.findFragmentById(id) as? BaseViewController ?: return
        }
        manager.beginTransaction().apply {
            hide(from)
            add(from.id, viewController)
            setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
            addToBackStack(null)
            commitAllowingStateLoss()
        }
    }

    /**
     * Puts a new screen in this one's place instead of on top of it. Back still returns here.
     */
    fun pushReplaceViewController(viewController: BaseViewController) {
        val manager = fragmentManagerOrNull() ?: return
        manager.beginTransaction().apply {
            replace(id, viewController)
            setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
            addToBackStack(null)
            commitAllowingStateLoss()
        }
    }

    /**
     * Goes back one screen. Every back navigation comes through here, so overrides can ask before
     * leaving and call super to leave.
     */
    open fun popViewController() {
        endEditing()
        fragmentManagerOrNull()?.popBackStack()
    }

    fun popToRootViewController() {
        endEditing()
        clearFragmentManagerBackStack()
    }

    /**
     * Shows a screen modally over this one (it fades in rather than slides); it closes with
     * dismissViewController.
     */
    fun presentViewController(viewController: BaseViewController) {
        val manager = fragmentManagerOrNull() ?: return
        manager.beginTransaction().apply {
            hide(this@BaseViewController)
            add(id, viewController)
            setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
            addToBackStack(null)
            commitAllowingStateLoss()
        }
    }

    open fun dismissViewController() {
        endEditing()
        fragmentManagerOrNull()?.popBackStack()
    }

    /**
     * Shows a screen from the top level, as the drawer menu does: the stack goes back to its root
     * screen and the new screen is pushed right above it, so screens opened this way never stack
     * deeper than one level. A screen of the root's own kind is not pushed; going back to the root
     * shows it. The drawer closes.
     */
    fun showViewController(viewController: BaseViewController) {
        val manager = fragmentManagerOrNull() ?: return
        val containerId = id
        if (manager.backStackEntryCount > 1) {
            manager.popBackStackImmediate(manager.getBackStackEntryAt(0).id, 0)
        }
        val root = manager.findFragmentById(containerId) as? BaseViewController
        if (root != null && root.javaClass != viewController.javaClass) {
            root.pushViewController(viewController)
        }
        activity?.findViewById<DrawerLayout>(R.id.drawer_layout)?.closeDrawer(GravityCompat.START)
    }

    /**
     * The left navigation button: back on a pushed screen, the drawer menu on the root screen.
     */
    fun navLeftClicked() {
        if (isRootViewControllerInStack()) {
            showRootMenu()
        } else {
            popViewController()
        }
    }

    fun showRootMenu() {
        activity?.findViewById<DrawerLayout>(R.id.drawer_layout)?.openDrawer(GravityCompat.START)
    }

    fun showWebViewController(url: String) {
        showWebViewController(url, null, null)
    }

    /**
     * Opens a web page in the app, with the given navigation title.
     */
    fun showWebViewController(url: String, title: String?, subtitle: String?) {
        val controller = WebViewController()
        controller.url = url
        controller.title = title ?: stringEmpty
        controller.subtitle = subtitle ?: stringEmpty
        pushViewController(controller)
    }

    /**
     * Opens a news article in the app. Opening it marks it read, and readBlock is told so the
     * list can show the article as read. Without a title the article's own title is shown.
     */
    fun showWebViewController(url: String, title: String?, news: StockQuoteNews, readBlock: (Boolean) -> Unit) {
        StockQuoteNews.markStockQuoteNewsAsRead(news)
        readBlock(news.isRead)
        showWebViewController(url, title ?: news.title, news.source)
    }

    /**
     * The plans to buy: the universal subscription when it is switched on, otherwise the in-app
     * purchase list.
     */
    fun showInAppPurchaseViewController() {
        if (Setting.instance.gateUniversalSubscription) {
            pushViewController(SubscriptionViewController())
        } else {
            pushViewController(InAppPurchaseViewController())
        }
    }

    fun rateAppInAppStore() {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + ctx.packageName))
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        ctx.startActivity(intent)
    }

    private fun fragmentManagerOrNull(): FragmentManager? {
        return if (isAdded) parentFragmentManager else null
    }

    /////////////////////////////////////// Navigation bar ///////////////////////////////////////////

    /**
     * Shows the screen's title; overrides pass their own text to setNavigationTitle.
     */
    open fun updateNavigationTitle() {
        setNavigationTitle(title, subtitle)
    }

    /**
     * Shows a title and subtitle and keeps them as the screen's title, so the title survives
     * when the bar is filled again at load (screens may set it in viewDidCreate).
     */
    fun setNavigationTitle(title: String, subtitleString: String = stringEmpty) {
        this.title = title
        this.subtitle = subtitleString
        showNavigationTitle(title, subtitleString)
    }

    /**
     * Edit screens show the title as an "add" title for a new record and as an "edit" title for
     * an existing one.
     */
    fun setNavigationTitle(title: String, subtitle: String, isNewCreated: Boolean) {
        val text = if (isNewCreated) TextUtil.textPrefixAdd(title) else TextUtil.textPrefixEdit(title)
        showNavigationTitle(text, subtitle)
    }

    private fun showNavigationTitle(title: String, subtitle: String) {
        navigationBar.labelTitle.text = title
        navigationBar.labelSubtitle.text = subtitle
    }

    /**
     * Sets or replaces the right bar button.
     */
    fun setNavigationButtonRight(icon: Int, action: () -> Unit) {
        navigationButtonRightAction = action
        navigationBar.imageViewRight.apply {
            setImageResource(icon)
            visibility = View.VISIBLE
            setOnClickListener { if (isEnabled) navigationButtonRightAction?.invoke() }
        }
    }

    fun setNavigationButtonRightEnabled(enabled: Boolean) {
        navigationBar.imageViewRight.isEnabled = enabled
        navigationBar.imageViewRight.alpha = if (enabled) 1f else 0.3f
    }

    open fun navigationTitleClicked() { }

    ////////////////////////////////////// Toolbar and menus /////////////////////////////////////////

    /**
     * Builds this screen's bottom toolbar; the default offers a refresh.
     */
    open fun initBottomToolbar() {
        val toolbarItemList = arrayListOf(
            ToolbarItem(R.drawable.icon_gray_refresh, InitBottomToolbarToolbarItemListEmptyRefresh(this))
        )
        buildBottomToolbar(toolbarItemList)
    }

    /**
     * Lays out the bottom toolbar with the given items. With showStandardItems the bar also gets
     * the back (or menu) button first and the "..." menu of the screen's actions last.
     */
    fun buildBottomToolbar(items: List<ToolbarItem?>, showStandardItems: Boolean = true) {
        val allItems = mutableListOf<ToolbarItem>()
        if (showStandardItems) {
            allItems.add(
                if (isRootViewControllerInStack()) ToolbarItem(R.drawable.icon_gray_column, BuildBottomToolbarShowRootMenu(this))
                else ToolbarItem(R.drawable.icon_gray_arrow_left, BuildBottomToolbarNavLeftClicked(this))
            )
        }
        allItems.addAll(items.filterNotNull())
        if (showStandardItems) {
            allItems.add(ToolbarItem(R.drawable.icon_gray_ellipsis, BuildBottomToolbarShowPopupMenuView(this)))
            allItems.add(ToolbarItem(R.drawable.icon_gray_arrow_up, BuildBottomToolbarToggleBottomPopupView(this)))
        }
        // Items are kept by some screens and passed again, so their views leave the old bar first.
        allItems.forEach {
            (it.button.parent as? ViewGroup)?.removeView(it.button)
            (it.iconLabel.parent as? ViewGroup)?.removeView(it.iconLabel)
        }

        val root = rootView ?: return
        bottomToolbar?.let { root.removeView(it) }
        val toolbar = BottomToolbar()
        root.subviews(toolbar)
        toolbar.height(44).fillHorizontally().bottom(0)
        toolbar.loadView(allItems)
        contentView.constrainBottomToTopOf(toolbar, 0)
        bottomToolbar = toolbar
    }

    /**
     * The actions of the "..." menu; the default offers a refresh.
     */
    open fun buildActionItemList(): List<ActionItem?>? {
        return arrayListOf(
            ActionItem.create(Language.refresh, R.drawable.icon_gray_refresh, BuildActionItemListEmptyRefresh(this))
        )
    }

    /**
     * Opens the "..." menu over the content with this screen's actions (buildActionItemList). A
     * tap on an action or outside the menu closes it.
     */
    fun showPopupMenuView() {
        hidePopupMenuView()
        val popupMenuView = PopupMenuView()
        popupMenuView.alpha = 0f
        popupMenuView.actionItemList = buildActionItemList()?.filterNotNull() ?: listOf()
        popupMenuView.buttonCloseClicked = { hidePopupMenuView() }
        contentView.subviews(popupMenuView)
        layout(0, I - popupMenuView - I, 0)
        actionPopupMenuView = popupMenuView
        UiUtil.showAnimatedView(popupMenuView, 300)
        popupMenuView.bringToFront()
    }

    /**
     * Closes the popup that is open; the view goes once it has faded out.
     */
    fun hidePopupMenuView() {
        bottomPopupView?.let { popup ->
            bottomPopupView = null
            UiUtil.hideAnimatedView(popup, 300) { contentView.removeView(popup) }
        }
        val popupMenuView = actionPopupMenuView ?: return
        actionPopupMenuView = null
        UiUtil.hideAnimatedView(popupMenuView, 300) {
            contentView.removeView(popupMenuView)
        }
    }

    fun showUserSigninViewController() {
        pushViewController(UserSigninViewController())
    }

    /**
     * The signed-in user's profile; signed out, the sign-in screen instead.
     */
    fun showUserProfileViewController() {
        if (User.isLogedIn()) {
            pushViewController(UserProfileViewController())
        } else {
            showUserSigninViewController()
        }
    }

    /** The quick-action popup while it is open. */
    private var bottomPopupView: BottomPopupView? = null

    /** The activity the screens live in. */
    fun getMainActivity(): MainActivity = UiUtil.ctx as MainActivity

    /**
     * Shows the quick actions at the bottom of the content, or closes them when they are open.
     */
    fun toggleBottomPopupView() {
        if (bottomPopupView != null) {
            hidePopupMenuView()
            return
        }
        val popup = BottomPopupView()
        popup.alpha = 0f
        popup.popupItemClickedBlock = CreateBottomPopupViewPopupItemClicked(this)
        popup.closeClickedBlock = CreateBottomPopupViewHidePopupMenuView(this)
        contentView.subviews(popup)
        popup.fillHorizontally().bottom(0)
        bottomPopupView = popup
        UiUtil.showAnimatedView(popup, 300)
        popup.bringToFront()
    }

    /**
     * A quick action: a catalogue id opens its screen from the top level (closing the popup);
     * "rateApp", "menu" and "hide" rate the app, open the drawer and close the popup.
     */
    fun popupItemClicked(popupItem: PopupItem) {
        when (popupItem.identifier) {
            "rateApp" -> rateAppInAppStore()
            "menu" -> showRootMenu()
            "hide" -> hidePopupMenuView()
            else -> {
                hidePopupMenuView()
                showViewController(HomeViewController.viewControllerById(popupItem.identifier))
            }
        }
    }

    /** The comparison strip's items are quick actions of the same catalogue. */
    fun bottomPopupItemClicked(popupItem: PopupItem) {
        popupItemClicked(popupItem)
    }

    /**
     * A round button floating over the content near the bottom right.
     */
    fun createBottomCircleIconView(icon: Int, action: () -> Unit) {
        val button = ImageView(ctx)
        button.setImageResource(icon)
        button.setPadding(UiUtil.toPixelInt(14), UiUtil.toPixelInt(14), UiUtil.toPixelInt(14), UiUtil.toPixelInt(14))
        button.background = android.graphics.drawable.GradientDrawable().apply {
            shape = android.graphics.drawable.GradientDrawable.OVAL
            setColor(Color.cellHeader)
            setStroke(1, Color.lightGray)
        }
        button.setOnClickListener { action() }
        contentView.subviews(button)
        button.width(52).height(52).right(20).bottom(24)
        button.bringToFront()
    }

    /**
     * The default refresh action.
     */
    open fun emptyRefresh() { }

    //////////////////////////////////////// Messages and alerts /////////////////////////////////////

    /**
     * A short message that fades out by itself.
     */
    fun showAnimatedMessage(text: String) {
        val view = AnimatedMessageView()
        contentView.subviews(view)
        view.height(44).bottom(60)
        view.fillHorizontally(40)
        view.showAnimatedMessage(text)
    }

    fun showSimpleAlertMessage(message: String) {
        AlertDialog.Builder(activity ?: ctx)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok) { _, _ -> }
            .show()
    }

    fun showConfirmAlertMessage(message: String, action: () -> Unit) {
        showConfirmAlertMessage(stringEmpty, message, action)
    }

    /**
     * OK and Cancel; the action runs only on OK.
     */
    fun showConfirmAlertMessage(title: String, message: String, action: () -> Unit) {
        val builder = AlertDialog.Builder(activity ?: ctx)
        if (title.isNotEmpty()) builder.setTitle(title)
        builder.setMessage(message)
            .setPositiveButton(android.R.string.ok) { _, _ -> action() }
            .setNegativeButton(android.R.string.cancel) { _, _ -> }
            .show()
    }

    /**
     * No and Yes, in the order the buttons read from left to right.
     */
    fun showYesNoAlertMessage(title: String, message: String, noAction: () -> Unit, yesAction: () -> Unit) {
        AlertDialog.Builder(activity ?: ctx)
            .setTitle(title)
            .setMessage(message)
            .setNegativeButton(android.R.string.no) { _, _ -> noAction() }
            .setPositiveButton(android.R.string.yes) { _, _ -> yesAction() }
            .show()
    }

    fun showTextFieldAlertMessage(title: String, message: String, onSave: (String) -> Unit) {
        showTextFieldAlertMessage(title, message, stringEmpty, stringEmpty, onSave)
    }

    /**
     * A prompt with one text field, prefilled with text and hinted with placeholder. onSave gets
     * the text as typed.
     */
    fun showTextFieldAlertMessage(title: String, message: String, text: String, placeholder: String, onSave: (String) -> Unit) {
        val field = EditText(activity ?: ctx)
        field.inputType = InputType.TYPE_CLASS_TEXT
        field.setText(text)
        field.hint = placeholder
        val builder = AlertDialog.Builder(activity ?: ctx)
        if (title.isNotEmpty()) builder.setTitle(title)
        builder.setMessage(message)
            .setView(field)
            .setPositiveButton(android.R.string.ok) { _, _ -> onSave(field.text.toString()) }
            .setNegativeButton(android.R.string.cancel) { _, _ -> }
            .show()
    }

    /**
     * A single-choice list; selected gets the 0-based index of the chosen entry.
     */
    fun showSelectListMessage(title: String, list: List<String>, selected: (Int) -> Unit) {
        AlertDialog.Builder(activity ?: ctx)
            .setTitle(title)
            .setItems(list.toTypedArray()) { _, which -> selected(which) }
            .setNegativeButton(android.R.string.cancel) { _, _ -> }
            .show()
    }

    /**
     * Stock features that this app leaves to the separate stock app end here.
     */
    fun showDownloadStockAppAlert() {
        showSimpleAlertMessage("This feature is available in the stock app.")
    }

    /**
     * A status banner that stays until updateAndHideMessageView; used for sync progress.
     */
    fun showMessage(text: String) {
        val view = messageView ?: AnimatedMessageView().also {
            contentView.subviews(it)
            it.height(32).top(8).fillHorizontally(40)
            messageView = it
        }
        view.show(text)
    }

    fun updateMessageView(text: String) {
        val view = messageView
        if (view == null) {
            showMessage(text)
        } else {
            view.labelText.text = text
        }
    }

    fun updateAndHideMessageView(text: String) {
        updateMessageView(text)
        val view = messageView ?: return
        messageView = null
        UiUtil.delay(1800) {
            UiUtil.hideAnimatedView(view, 2000) { contentView.removeView(view) }
        }
    }

    /**
     * A loading banner over the content. Calls may nest over several loads; the banner goes when
     * the last one hides it.
     */
    fun showLoadingView() {
        loadingCount += 1
        val view = bannerLoadingView ?: BannerLoadingView().also {
            contentView.subviews(it)
            it.height(74).top(0).fillHorizontally()
            bannerLoadingView = it
        }
        view.showLoadingView()
        view.bringToFront()
    }

    fun hideLoadingView() {
        loadingCount = maxOf(0, loadingCount - 1)
        if (loadingCount == 0) {
            bannerLoadingView?.let {
                it.hideLoadingView()
                contentView.removeView(it)
            }
            bannerLoadingView = null
        }
    }

    //////////////////////////////////////// Input and pickers ////////////////////////////////////////

    fun showKeyboard(view: View) {
        view.requestFocus()
        val manager = ctx.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        manager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    /**
     * Ends text editing: the focused field loses focus and the keyboard goes away.
     */
    fun endEditing() {
        val root = rootView ?: return
        val focused = root.findFocus() ?: return
        val manager = ctx.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        manager.hideSoftInputFromWindow(focused.windowToken, 0)
        focused.clearFocus()
    }

    fun showDatePicker() {
        openDatePicker(datetimePickerCurrentDate()) { datetimePickerDateChanged(it) }
    }

    /**
     * The tag tells screens with several dates which one is being picked.
     */
    fun showDatePicker(tag: Int) {
        openDatePicker(datetimePickerCurrentDate(tag)) { datetimePickerDateChanged(it, tag) }
    }

    /**
     * Changes only the time of day of the current date.
     */
    fun showTimePicker() {
        val calendar = Calendar.getInstance()
        calendar.time = datetimePickerCurrentDate() ?: Date()
        TimePickerDialog(activity ?: ctx, { _, hour, minute ->
            calendar.set(Calendar.HOUR_OF_DAY, hour)
            calendar.set(Calendar.MINUTE, minute)
            datetimePickerDateChanged(calendar.time)
        }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), true).show()
    }

    /**
     * The picker opens at the current date (now when it is null) and keeps its time of day.
     */
    private fun openDatePicker(current: Date?, changed: (Date) -> Unit) {
        val calendar = Calendar.getInstance()
        calendar.time = current ?: Date()
        DatePickerDialog(activity ?: ctx, { _, year, month, day ->
            calendar.set(year, month, day)
            changed(calendar.time)
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show()
    }

    open fun datetimePickerCurrentDate(): Date? = null

    /**
     * Screens with one date need not tell the tags apart; an unset date opens at the current time.
     */
    open fun datetimePickerCurrentDate(tag: Int): Date = datetimePickerCurrentDate() ?: Date()

    open fun datetimePickerDateChanged(date: Date) { }

    open fun datetimePickerDateChanged(date: Date, tag: Int) { }

    /////////////////////////////////////////////// Misc ////////////////////////////////////////////

    /**
     * Runs block every delay milliseconds on the main thread until the screen is torn down.
     */
    fun startDelayTask(block: () -> Unit, delay: Long) {
        val task = object : Runnable {
            override fun run() {
                block()
                delayTaskHandler.postDelayed(this, delay)
            }
        }
        delayTaskList.add(task)
        delayTaskHandler.postDelayed(task, delay)
    }

    fun startDelayTask(block: () -> Unit, delay: Int) {
        startDelayTask(block, delay.toLong())
    }

    private fun stopDelayTasks() {
        delayTaskList.forEach { delayTaskHandler.removeCallbacks(it) }
        delayTaskList.clear()
    }

    /**
     * Loads and shows an AdMob interstitial when one is due: interstitials are switched on
     * (Setting.admobInterstitial) and at least admobInterstitialLimitHour hours have passed since
     * the last one. A shown ad moves the last date on and keeps the one before as the previous
     * date.
     */
    fun createAdmobInterstitial() {
        val setting = Setting.instance
        if (!setting.admobInterstitial) {
            return
        }
        val dueDate = Util.datetimeAddHour(setting.admobInterstitialLastDate, setting.admobInterstitialLimitHour)
        if (Util.time().before(dueDate)) {
            return
        }
        InterstitialAd.load(ctx, AdUtil.admobInterstitialAdUintId, AdUtil.createAdmobAdRequest(), object : InterstitialAdLoadCallback() {
            override fun onAdLoaded(interstitialAd: InterstitialAd) {
                val hostActivity = activity ?: return
                setting.admobInterstitialPreviousDate = setting.admobInterstitialLastDate
                setting.admobInterstitialLastDate = Util.time()
                interstitialAd.show(hostActivity)
            }
        })
    }

    /**
     * Whether this screen shows the ad banner.
     */
    open fun shouldShowAd(): Boolean = true

    /**
     * Whether this screen may ask the user for a rating.
     */
    open fun allowRating(): Boolean = true

    /**
     * A tap on an internal (debug) control; screens that have one handle it.
     */
    open fun internalClicked() { }
}
