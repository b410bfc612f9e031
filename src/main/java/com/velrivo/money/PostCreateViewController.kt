/*
 * Lets the user write a text post about a stock quote, attach photos and submit it. The caller
 * sets fields such as stockQuote, content and draftArticle before viewDidLoad, which puts the
 * title and starting text on screen. Photos go from the picker, through the result launcher, to an
 * upload. Each uploaded URL is added to the end of the text as a markdown image link. Leaving the
 * screen goes through saveToDraftIfNeeded, which may save a DraftArticle. A successful post
 * deletes the draft and sets ignoreDraft, so the pop that follows skips the draft check.
 */
package com.velrivo.money

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.text.InputType
import android.view.Gravity
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.net.toFile
import com.github.dhaval2404.imagepicker.ImagePicker
import java.io.File
import yummypets.com.stevia.I
import yummypets.com.stevia.height
import yummypets.com.stevia.layout
import yummypets.com.stevia.minus
import yummypets.com.stevia.subviews

val CELL_MESSAGE_FONT_SIZE = 15.8

class PostCreateViewController : TableViewController() {
    /**
     * viewDidLoad reads stockQuote.symbol for the title and content for the starting text, so set
     * these before the view loads.
     */
    var stockQuote = StockQuote()
    var categoryId = stringEmpty
    var postType = stringEmpty

    var draftArticle = DraftArticle()
    var topicId = stringEmpty
    var postId = stringEmpty
    var postAuthorId = stringEmpty
    var subject = stringEmpty
    var content = stringEmpty
    var reference = stringEmpty
    var attachmentList = mutableListOf<String>()
    var attachmentUrlMapping = mutableMapOf<String, String>()
    var ignoreDraft = false
    /**
     * This renames the generated setter on the JVM. Without it, the setter would clash with the
     * explicit setArticlePublishedBlock(block) method below.
     */
    @set:JvmName("articlePublishedBlockValue")
    var articlePublishedBlock: (() -> Unit)? = null

    fun setArticlePublishedBlock(block: () -> Unit) {
        articlePublishedBlock = block
    }
    var draftArticleUpdatedBlock: (() -> Unit)? = null

    var textViewContent = UiUtil.getTextField()
    var textViewPreview = UiUtil.getLabelView()
    var lableTitlePlaceHolder = UiUtil.getLabelView()
    val buttonPreview = BorderButton()

    /**
     * This is registered as a field initializer, so registration happens while the screen is being
     * created, as the Activity Result API requires.
     */
    val processImageActivityResult: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        val resultCode: Int = result.resultCode
        val data = result.data

        if (resultCode == Activity.RESULT_OK) {
            // Uri.toFile only accepts file-scheme URIs. The !! throws if the result carries no
            // URI.
            val filePath: String = data?.data!!.toFile().absolutePath
            var photoData = File(filePath).readBytes()
            // A picked file of 1,200,000 bytes is decoded and compressed again. A file of 500,000
            // bytes is uploaded as read.
            if (photoData.size > 800000) {
                val image = BitmapFactory.decodeFile(filePath)
                photoData = AssetUtil.compressedBitmap(image, 800000, 3000)
            }

            // An empty URL counts as a failed upload, and the text is left unchanged.
            FinaUtil.uploadPhoto(photoData){ imageUrl ->
                if (imageUrl.isNotEmpty()) {
                    updatePhotoUploadResult(imageUrl)
                }
            }
        }
        // Clears the flag set in showPhotoPickerViewController 3 seconds after the picker returns,
        // picked or cancelled.
        UiUtil.delay(3000L) {
            AppUtil.ignoreDataSyncOnResume = false
        }
    }

    override fun viewDidLoad() {
        super.viewDidLoad()

        // Set title
        val title = String.format("Replying to %s", stockQuote.symbol)

        if (User.isLogedIn()) {
            setNavigationTitle(title, User.currentUser.name)
        } else {
            setNavigationTitle(title, "Create Post")
        }

        // The confirm button and the Post button both run the same startCreatePost flow.
        setNavigationButtonRight(R.drawable.icon_gray_confirm, ::startCreatePost)

        // Set up post creation interface
        createActionView()

        Setting.instance.draftAutoSave

        // Add initial message
        textViewContent.txt = content
        textViewContent.showKeyboard()

        // User login
        UiUtil.delay(100L) { showLoginAlertIfNeeded() }
    }

    fun reloadData() {
    }

    /**
     * Every back navigation goes through the draft check. The parent pop is reached only from the
     * branches of saveToDraftIfNeeded.
     */
    override fun popViewController() {
        saveToDraftIfNeeded()
    }

    fun saveToDraftIfNeeded() {
        // A draft is considered only when the text differs from content, the user is signed in and
        // the field is not empty. In the draftRemind branch, the screen is not popped here. The
        // alert's action opens the in-app purchase screen and neither saves nor pops.
        if (!ignoreDraft && isModified() && Setting.instance.draftAutoSave) {
            if (User.isLogedIn() && textViewContent.txt.isNotEmpty()) {
                if (Setting.instance.draftRemind) {
                    showConfirmAlertMessage("Would you like to save it to draft?") {
                        showInAppPurchaseViewController()
                    }
                } else {
                    saveToDraft()
                    super.popViewController()
                }
            } else {
                super.popViewController()
            }
        } else {
            super.popViewController()
        }
    }

    fun isModified(): Boolean {
        // Content holds the text placed in the field at load time, or the text last submitted.
        // Leaving the starting text unchanged therefore never produces a draft.
        return content != textViewContent.txt
    }

    fun saveToDraft() {
        draftArticle.categoryId = categoryId
        draftArticle.topicId = topicId
        draftArticle.postId = postId
        draftArticle.postAuthorId = postAuthorId
        draftArticle.username = User.currentUser.name

        draftArticle.date = Util.time()
        draftArticle.content = textViewContent.txt
        draftArticle.reference = reference
        DraftArticle.save(draftArticle)

        // This lets the screen that opened this one refresh its draft list.
        draftArticleUpdatedBlock?.invoke()
    }

    /**
     * viewDidLoad copies content into the text field, so call this before the view loads.
     */
    fun loadDraft() {
        categoryId = draftArticle.categoryId
        topicId= draftArticle.topicId
        postId= draftArticle.postId
        postAuthorId= draftArticle.postAuthorId
        subject= draftArticle.subject
        content = draftArticle.content
        reference = draftArticle.reference
    }

    fun createActionView() {
        val actionView = LayoutView()
        val buttonPhoto = BorderButton().apply { setText("Photo") }
        buttonPhoto.setOnClickListener { showPhotoPickerViewController() }

        val buttonPost = BorderButton().apply { setText("Post") }
        buttonPost.setOnClickListener { startCreatePost() }

        getContentView().subviews(actionView, textViewContent, textViewPreview, lableTitlePlaceHolder)

        val margin = 2
        // The text area ends this far above the bottom of the screen: 30 for premium users, 60
        // otherwise.
        val ADVIEW_HEIGHT = if (InApp.isPremiumApp) 30 else 60

        // The editor and the preview share one frame. previewPost shows one and hides the other.
        layout(margin, I - actionView - I, margin, I - textViewContent - I, ADVIEW_HEIGHT)
        layout(margin, I - actionView - I, margin, I - textViewPreview - I, ADVIEW_HEIGHT)
        actionView.height(32)

        val viewList = mutableListOf<View>(buttonPhoto, buttonPost)
        UiUtil.tileHorizontalViewList(viewList, actionView, 2)

        // Config
        textViewContent.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE or InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
        textViewContent.setGravity(Gravity.TOP)
        textViewContent.setOverScrollMode(View.OVER_SCROLL_ALWAYS)
        textViewContent.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET)
        textViewContent.setVerticalScrollBarEnabled(true)
        textViewContent.setVerticalFadingEdgeEnabled(true)
        textViewContent.setSingleLine(false)
    }



    /**
     * If the reference text appears anywhere in the field, every copy of it is removed. Otherwise
     * it is added once at the end. Nothing happens while reference is empty.
     */
    fun toggleReferenceText() {
        if (reference.isNotEmpty()) {
            val currentText = textViewContent.txt
            if (currentText.contains(reference)) {
                val text = currentText.replace(reference, "")
                textViewContent.txt = text
            } else {
                textViewContent.txt = currentText + reference
            }
        }
    }

    fun showLoginAlertIfNeeded() {
        if (!User.isLogedIn()) {
            showUserSigninViewController()
        }
    }

    fun isUserLoggedin(): Boolean {
        return User.isLogedIn()
    }

    fun isPostValid(): Boolean {
        val content = textViewContent.txt.trim()
        // A trimmed length of 3 gives the "longer post" message, 6 gives "Please input valid
        // data!", and 8 passes.
        val valid = content.length >= 8
        if (!valid) {
            val message = if (content.length < 5) "Please enter a longer post. Posts should contain at least 8 character(s)." else "Please input valid data!"
            showSimpleAlertMessage(message)
        }
        return valid
    }

    fun startCreatePost() {
        if (isUserLoggedin() && isPostValid()) {
            textViewContent.clearFocus()
            // Updating content here makes isModified false while the request is in flight.
            content = textViewContent.txt

            showAnimatedMessage("posting ...")

            FinaUtil.createPost(stockQuote.symbol, content){ responseDictionary ->
                val result = Util.dictionaryString(responseDictionary, "result")
                if (result != "success") {
                    showAnimatedMessage("error happended, please try again later!")
                } else {
                    showAnimatedMessage("success!")
                    DraftArticle.delete(draftArticle)

                    articlePublishedBlock?.invoke()
                    // The flag is set before popping, so saveToDraftIfNeeded goes straight to the
                    // parent pop instead of offering a draft.
                    ignoreDraft = true
                    popViewController()
                }
            }
        }
    }

    fun showPhotoPickerViewController() {
        // This stops data syncing when the screen resumes from the picker. The result callback
        // clears it after a delay.
        AppUtil.ignoreDataSyncOnResume = true
        ImagePicker.with(this)
            .crop()
            .compress(1024)
            .maxResultSize( 800, 800)
            .createIntent { intent ->
                processImageActivityResult.launch(intent)
            }
    }

    fun updatePhotoUploadResult(photoUrl: String) {
        // An uploaded URL u becomes a newline, then "![](u) ", then another newline, added at the
        // end of the text rather than at the cursor.
        val formattedPhotoUrl =String.format("\n![](%s) \n", photoUrl)
        insertTextToTextViewContent(formattedPhotoUrl)
    }

    fun insertTextToTextViewContent(text: String) {
        textViewContent.txt = textViewContent.txt + text
    }

    fun previewPost() {
        // The preview is rebuilt each time it is shown: the text is converted from markdown to
        // HTML, then to a styled string.
        if (textViewPreview.getHidden()) {
            buttonPreview.setText("Edit")
            textViewContent.setHidden(true)
            textViewPreview.setHidden(false)

            val content = textViewContent.txt
            val contentHtml = FinaUtil.markdownToHtml(content)
            textViewPreview.setText(AttributedLabelUtil.htmlToAttributedString(contentHtml))
        } else {
            buttonPreview.setText("Preview")
            textViewContent.setHidden(false)
            textViewPreview.setHidden(true)
        }
    }

    /**
     * Ads are never shown on this screen.
     */
    override fun shouldShowAd(): Boolean {
        return false
    }
}
