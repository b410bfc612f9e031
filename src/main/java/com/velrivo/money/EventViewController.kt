/*
 * Edits one money event (expense, income or transfer) as a form of cells, on top of
 * EntityEditViewController. prepareData keeps the caller's event as originalEvent, points event at
 * its clone and records a hash snapshot. buildSectionList creates the cells and rebinds the label
 * fields to them, and updateSingletonCells copies event values into those labels. Pickers and the
 * type tabs write straight into event and call entityUpdated. Unsaved changes are found by
 * comparing hashes, and saves, deletes and photo changes are reported through eventUpdatedBlock.
 * buildSectionList and createCellEventTypeView read event.type and event.util, so the event must
 * be prepared before the form is built.
 */
package com.velrivo.money

import android.view.Gravity
import android.view.View
import com.squareup.picasso.Picasso
import com.stfalcon.imageviewer.StfalconImageViewer
import yummypets.com.stevia.height
import java.io.File
import java.util.Date

/**
 * Subclasses can override applyChangesToEntity(entity) to copy more form fields into the event
 * before it is hashed or saved.
 */
open class EventViewController : EntityEditViewController() {

    /**
     * Numeric ids for form sections. In this class only Preview is used, to tag the PDF preview
     * section.
     */
    enum class SectionType(val value: Int) {
        Summary(1),
        Client(2),
        Items(3),
        ItemEdit(4),
        Balance(5),
        BalanceAction(6),
        Comment(7),
        Note(8),
        Signature(9),
        SignatureAction(10),
        Attachments(11),
        AttachmentAction(12),
        Template(13),
        TemplateAction(14),
        Preview(15);

        companion object {
            fun fromInt(value: Int): SectionType {
                // Any unknown value falls back to Summary, so fromInt(99) returns Summary rather
                // than failing.
                return values().firstOrNull { it.value == value } ?: Summary
            }
        }
    }

    /**
     * The working copy that every form control edits and that saveEntity writes.
     */
    var event: Event = Event()
    /**
     * The event as handed in, or as last loaded by a sync update. isNewCreated and downSyncUpdated
     * read it.
     */
    var originalEvent: Event = Event()
    /**
     * Hash of event taken at load, sync or save. hasUnsavedChange compares against it.
     */
    var hashText: String = stringEmpty
    /**
     * Receives the edited event and the kind of edit after a save, a delete, a related-records
     * delete or a new photo.
     */
    var eventUpdatedBlock: ((Event, EditType) -> Unit)? = null
    /**
     * Read only by prepareData, and only when the event is new, to preset its type.
     */
    var eventTypeForNew: EventType? = null

    override val isNewCreated: Boolean get() {
        // An empty eventId on the original means the event has never been stored, which makes this
        // a create screen.
        return originalEvent.eventId.isEmpty()
    }

    override fun updateNavigationTitle() {
        setNavigationTitle(entityName, AccountGroup.currentAccountGroup.genericName, isNewCreated())
    }

    override val entityName: String
        get() {
            return Language.moneyEventRecord
        }

    /**
     * On a new event the form opens with focus on the amount field.
     */
    override val focusedFieldIfNewCreated: TextField? get() {
        return textFieldAmount
    }

    override fun updateNavigationButtonRight() {
        // The right button is save while there are valid unsaved edits, and the overflow menu
        // otherwise.
        if (hasUnsavedValidChange) {
            setNavigationButtonRight(R.drawable.icon_gray_save) { saveButtonClicked() }
        } else {
            setNavigationButtonRight(R.drawable.icon_gray_menu_right) { showPopupMenuView() }
        }
    }

    override fun prepareData() {
        // The caller sets event before this runs. That object becomes the original, and later
        // edits go to the clone assigned next.
        originalEvent = event
        event = originalEvent.clone
        // Defaults apply only to new events. eventTypeForNew then overrides the default type.
        if (isNewCreated()){
            Event.applyDefaultFields(event)
            eventTypeForNew?.let {
                event.type = it
            }
            // Account preset: the first account of the current group if that group is single and
            // non-empty. Otherwise the sole global account, if there is exactly one. Otherwise
            // none is set.
            if (AccountGroup.currentAccountGroup.isSingle && AccountGroup.currentAccountGroup.accountList.isNotEmpty()){
                val account = AccountGroup.currentAccountGroup.accountList[0]
                event.accountId = account.accountId
            } else if (Account.hasSingleAccount) {
                val account = Account.accountList[0]
                event.accountId = account.accountId
            }
            // A new transfer gets the fixed transfer category, because its category cell is hidden
            // and cannot be chosen.
            if (event.type == EventType.Transfer) {
                event.categoryId = EventCategory.categoryTransfer.eventCategoryId
                event.category = EventCategory.categoryTransfer
            }
        }
        // The snapshot is taken after the defaults, so a freshly opened new event does not count
        // as changed.
        hashText = event.hashText
    }

    override fun downSyncUpdated(notification: Notification) {
        // New events have nothing stored to compare with, so sync notifications are ignored for
        // them.
        if (!isNewCreated()) {
            val event = Event.loadById(this.event.eventId)
            // The stored copy is compared with the original, not the working copy. Local edits
            // alone therefore never trigger a reload.
            if (event.hashText != originalEvent.hashText) {
                // With valid unsaved edits the user decides. "No" keeps the edits, and "yes"
                // discards them for the synced version.
                if (hasUnsavedValidChange) {
                    showYesNoAlertMessage(Language.dataSync, Language.dataSyncMessage, {}) { applySyncUpdate(event) }
                } else {
                    applySyncUpdate(event)
                }
            }
        }
    }

    fun applySyncUpdate(updatedEvent: Event) {
        // Replaces the original, the working clone and the hash snapshot together. After
        // reloadData the form shows the synced data with no pending changes.
        originalEvent = updatedEvent
        event = updatedEvent.clone
        hashText = event.hashText
        reloadData()
    }

    override fun invokeUpdatedBlock(editType: EditType) {
        eventUpdatedBlock?.invoke(event, editType)
    }

    override fun saveEntity() {
        // Transfers always get the transfer category id before the write, whatever the category
        // cell holds.
        if (event.type == EventType.Transfer) {
            event.categoryId = EventCategory.categoryTransfer.eventCategoryId
        }
        Event.update(event)
        // Taking the snapshot after the write makes hasUnsavedChange false until the next edit.
        hashText = event.hashText
        // The edit type is chosen before applyChangesToOriginal, because isNewCreated reads
        // originalEvent.
        val type = if (isNewCreated()) {
            EditType.Created
        } else {
            EditType.Updated
        }
        applyChangesToOriginal()
        invokeUpdatedBlock(type)
    }

    override fun deleteEntity() {
        Event.delete(event)
        invokeUpdatedBlock(EditType.Deleted)
    }

    override val hasUnsavedChange: Boolean
        get() {
            // Form values are applied to a clone, so checking for changes does not alter event.
            // For example, if the saved amount is 10 and the field shows 12, the clone's hash
            // differs and the result is true.
            val clone = event.clone
            applyChangesToEntity(clone)
            return clone.hashText != hashText
        }

    override fun applyChangesToEntity() {
        applyChangesToEntity(event)
    }

    /**
     * Copies only the tab-selected type and the amount text into the entity. All other fields are
     * written into event directly by their pickers.
     */
    open fun applyChangesToEntity(entity: Event = event) {
        // Tabs are Expense, Income and Transfer at indices 0 to 2. The code maps them to EventType
        // values 1 to 3, so tab 2 becomes fromInt(3).
        entity.type = EventType.fromInt(eventTypTabView.selectedIndex + 1)
        if (entity.type == EventType.Transfer) {
            // A transfer keeps its value in transferAmount and any other type in amount.
            // updateSingletonCells reads the same field back.
            entity.transferAmount = TextUtil.doubleValue(textFieldAmount.txt)
        } else {
            entity.amount = TextUtil.doubleValue(textFieldAmount.txt)
        }
    }

    override fun checkInputValid(alert: Boolean): Boolean {
        val message = Language.messageInputValidData
        // The amount must be numeric and greater than zero, so "0", "-5" and "" are all rejected.
        var valid = textFieldAmount.txt.isNotEmpty() && TextUtil.isNumberText(textFieldAmount.txt) && (TextUtil.doubleValue(textFieldAmount.txt) > 0)
        // At this point valid reflects only the amount, so the keyboard opens only when the amount
        // itself is bad.
        if (!valid and alert) {
            textFieldAmount.showKeyboard()
        }
        // Account and category are checked through their labels' text, which is empty when nothing
        // has been chosen.
        if (labelAccount.text.isEmpty()) {
            valid = false
        }
        if (labelCategory.text.isEmpty()) {
            valid = false
        }
        // A transfer also needs both accounts set, and they must be different accounts.
        if (event.type == EventType.Transfer) {
            if (event.accountId.isEmpty()) { valid = false }
            if (event.transferAccountId.isEmpty()) { valid = false }
            if (event.accountId == event.transferAccountId) { valid = false }
        }
        // One generic message covers every failed check.
        if (!valid and alert) {
            showSimpleAlertMessage(message)
        }
        return valid
    }

    override fun updateSingletonCells() {
        updateCellDate()
        if (event.type == EventType.Transfer) {
            // Shows transferAmount for transfers and amount otherwise, matching
            // applyChangesToEntity.
            textFieldAmount.txt = Util.trimmedNumberFormat(event.transferAmount)
        } else {
            textFieldAmount.txt = Util.trimmedNumberFormat(event.amount)
        }
        labelAmountCurrency.text = event.currency
        labelCategory.text = event.category.name
        labelTags.attributedText = event.eventTagListAttributedText
        labelPayee.text = Payee.payeeById(event.payeeId).name
        labelPlace.text = Place.placeById(event.placeId).name
        labelPaymentType.text = PaymentType.text(event.paymentType)
        labelPaymentStatus.text = PaymentStatus.text(event.paymentStatus)
        textViewNote.text = event.note
        cellImage.updateView(event.photoUrl)
        if (event.type == EventType.Transfer) {
            // A transfer shows its from and to accounts. Other types show their single account.
            labelAccount.text = event.accountTransferFrom.name
            labelAccountTransfer.text = event.accountTransferTo.name
        } else {
            labelAccount.text = event.account.name
        }
        // Posting to contentView defers the image preparation and layout render to a later pass on
        // the view's queue. The preview cell is updated only after the local images are ready.
        contentView.post {
            event.prepareLocalImages {
                cellLayoutRenderView.updateView(event.layoutRender)
            }
        }
        updateCellVisibility()
    }

    /**
     * Sections appear in the order they are added. Each label field is rebound to its cell's
     * label, so later updates reach the visible cells.
     */
    override fun buildSectionList() {
        super.buildSectionList()
        createCellEventTypeView()
        addDateTimeCell()
        addSingleCellSection(cellEventTypeView)
        addAmountCurrentCell()
        val cellAccount = CellLeftRight()
        cellAccount.alignment = LeftRightAlignment.LongRight
        cellAccount.accessoryViewType = AccessoryViewType.Disclosure
        cellAccount.labelLeft.text = Language.moneyAccount
        cellAccount.cellSelectedBlock = { showAccountFromSelectViewController() }
        labelAccount = cellAccount.labelRight
        addSingleCellSection(cellAccount)
        // The transfer-to and category cells are fields rather than locals because
        // updateCellVisibility resizes them when the type changes.
        cellAccountTransfer.alignment = LeftRightAlignment.LongRight
        cellAccountTransfer.accessoryViewType = AccessoryViewType.Disclosure
        cellAccountTransfer.labelLeft.text = Language.moneyTransferToAccount
        cellAccountTransfer.cellSelectedBlock = { showAccountToSelectViewController() }
        labelAccountTransfer = cellAccountTransfer.labelRight
        addSingleCellSection(cellAccountTransfer)
        cellCategory.alignment = LeftRightAlignment.LongRight
        cellCategory.accessoryViewType = AccessoryViewType.Disclosure
        cellCategory.labelLeft.text = Language.category
        cellCategory.cellSelectedBlock = { showCategorySelectViewController() }
        labelCategory = cellCategory.labelRight
        addSingleCellSection(cellCategory)
        val cellPayee = CellLeftRight()
        cellPayee.alignment = LeftRightAlignment.LongRight
        cellPayee.accessoryViewType = AccessoryViewType.Disclosure
        cellPayee.labelLeft.text = Language.moneyPayee
        cellPayee.cellSelectedBlock = { showPayeeSelectViewController() }
        labelPayee = cellPayee.labelRight
        addSingleCellSection(cellPayee)
        val cellPaymentType = CellLeftRight()
        cellPaymentType.alignment = LeftRightAlignment.Even
        cellPaymentType.accessoryViewType = AccessoryViewType.Disclosure
        cellPaymentType.labelLeft.text = Language.moneyPaymentType
        cellPaymentType.cellSelectedBlock = { showPaymentTypeSelectViewController() }
        labelPaymentType = cellPaymentType.labelRight
        addSingleCellSection(cellPaymentType)
        val cellPaymentStatus = CellLeftRight()
        cellPaymentStatus.alignment = LeftRightAlignment.Even
        cellPaymentStatus.accessoryViewType = AccessoryViewType.Disclosure
        cellPaymentStatus.labelLeft.text = Language.moneyPaymentStatus
        cellPaymentStatus.cellSelectedBlock = { showPaymentStatusSelectViewController() }
        labelPaymentStatus = cellPaymentStatus.labelRight
        addSingleCellSection(cellPaymentStatus)
        val cellPlace = CellLeftRight()
        cellPlace.alignment = LeftRightAlignment.LongRight
        cellPlace.accessoryViewType = AccessoryViewType.Disclosure
        cellPlace.labelLeft.text = Language.moneyPlace
        cellPlace.cellSelectedBlock = { showPlaceSelectViewController() }
        labelPlace = cellPlace.labelRight
        addSingleCellSection(cellPlace)
        val cellTags = CellTitleLabelView()
        cellTags.accessoryViewType = AccessoryViewType.None
        // Tag changes come back through the tag list controller. The cell has no accessory, but it
        // is still tappable.
        cellTags.cellSelectedBlock = { shwoEventTagListViewController() }
        cellTags.labelTitle.text = Language.tags
        labelTags = cellTags.labelText
        addSingleCellSection(cellTags)
        // Note edits are written straight into event from the cell callback.
        addNoteCell { changedText -> event.note = changedText }
        addImageAndControlCell()
        // The PDF preview exists only for events whose util is None and only while the show-PDF
        // setting is on. togglePdfCell rebuilds the table to apply a change.
        if (event.util == EventUtil.None) {
            if (Setting.instance.eventShowPdf) {
                cellLayoutRenderView.layoutRenderViewClickedBlock = { showQuickLookPreviewController() }
                addSingleCellSection(SectionType.Preview.value, cellLayoutRenderView)
            }
        }
    }

    fun updateCellVisibility() {
        // Height 0 hides a cell while keeping it in the table. A transfer shows the to-account
        // cell and hides category, and every other type does the reverse.
        if (event.type == EventType.Transfer) {
            cellAccountTransfer.height(46)
            cellCategory.height(0)
        } else {
            cellAccountTransfer.height(0)
            cellCategory.height(46)
        }
    }

    val eventTypTabView: AutoScrollTabView get() {
        return cellEventTypeView.autoScrollTabView
    }

    /**
     * These are placeholders. buildSectionList replaces them with the labels of the cells it
     * creates.
     */
    var labelDate = UiUtil.labelView
    var labelTime = UiUtil.labelView

    var textFieldAmount: TextField = UiUtil.textField
    var labelAmountCurrency = UiUtil.labelView
    var labelAccount = UiUtil.labelView
    var labelAccountTransfer = UiUtil.labelView
    var labelCategory = UiUtil.labelView
    var labelTags = UiUtil.labelView
    var labelPayee = UiUtil.labelView
    var labelPaymentType = UiUtil.labelView
    var labelPaymentStatus = UiUtil.labelView
    var labelPlace = UiUtil.labelView

    val cellEventTypeView = CellAutoScrollTabView()
    val cellImage = CellImageAutoHeightView()
    val cellImageAdd = CellImagePlaceholderAdd()
    val cellImageRemoveAndReplace = CellLeftRightAction()
    var cellAccountTransfer = CellLeftRight()
    var cellCategory = CellLeftRight()
    val cellLayoutRenderView = CellLayoutRenderView()

    fun createCellEventTypeView() {
        // This list fixes the tab order that applyChangesToEntity maps to EventType values.
        val scrollTabEventList = mutableListOf(EventType.Expense, EventType.Income, EventType.Transfer)
        val titleList = scrollTabEventList.map { EventType.text(it) }.toMutableList()
        cellEventTypeView.autoScrollTabView.tabTitleList = titleList
        cellEventTypeView.autoScrollTabView.fillWidth = true
        // A tab tap updates event.type at once and toggles the transfer and category cells. The
        // amount is not moved between amount and transferAmount until applyChangesToEntity runs.
        cellEventTypeView.autoScrollTabView.tabSelectedBlock = { index, _, _ ->
            val eventType = scrollTabEventList[index]
            event.type = eventType
            updateCellVisibility()
            entityUpdated()
        }
        // indexOf gives -1 if event.type is not one of the three tab types.
        eventTypTabView.selectedIndex = scrollTabEventList.indexOf(event.type)
    }

    fun addDateTimeCell() {
        val cell = CellDateTime()
        cell.labelSubtitle.text = Language.time
        addSingleCellSection(cell)
        labelDate = cell.labelDate
        labelTime = cell.labelTime
        cell.labelDateClicked = { showDatePicker() }
        cell.labelTimeClicked = { showTimePicker() }
    }

    fun addAmountCurrentCell() {
        val cell = CellAmountUnit()
        cell.label.text = Language.amount
        cell.textField.hint = Language.amount
        cell.labelUnitClickedBlock = { showCurrencyListViewController() }
        textFieldAmount = cell.textField
        // Every keystroke marks the entity changed, so the save button state follows the amount
        // text.
        textFieldAmount.setTextViewChanged { entityUpdated() }
        labelAmountCurrency = cell.labelUnit
        // The field accepts decimal input only.
        textFieldAmount.inputType = AppUtil.inputTypeDecimal
        addSingleCellSection(cell)
    }

    fun addImageAndControlCell() {
        addImageCell()
        addImageAddCell()
        addImageViewCell()
        // Sets the initial cell heights for the current photo state once all three cells exist.
        updateImageCells()
    }

    override fun updateImageCells() {
        // With no photo only the "add" row shows at height 40. With a photo the remove and replace
        // row shows at height 40 instead, and the image cell's bottom separator appears.
        if (event.photo.isEmpty()) {
            cellImage.separatorBottom.hidden = true
            cellImageAdd.cellHeight = 40
            cellImageRemoveAndReplace.height(0)
        } else {
            cellImage.separatorBottom.hidden = false
            cellImageAdd.height(0)
            cellImageRemoveAndReplace.cellHeight = 40
        }
        // Height changes take effect only after a new layout pass, so each cell is asked to lay
        // out again.
        cellImage.requestLayout()
        cellImageAdd.requestLayout()
        cellImageRemoveAndReplace.requestLayout()
        cellImage.updateView(event.photoUrl)
    }

    fun addImageCell() {
        // A tap opens the picker when there is no photo and the full-screen viewer when there is
        // one.
        cellImage.cellSelectedBlock = {
            if (event.photo.isEmpty()) {
                showImagePickerViewController()
            } else {
                showImageView(event.photoUrl)
            }
        }
        addSingleCellSection(cellImage)
    }

    fun addImageAddCell() {
        cellImageAdd.labelAdd.textAlignment = View.TEXT_ALIGNMENT_CENTER
        cellImageAdd.labelAdd.gravity = Gravity.CENTER_VERTICAL
        cellImageAdd.labelAdd.text = Language.addPhoto
        cellImageAdd.cellSelectedBlock = { showImagePickerViewController() }
        addSingleCellSection(cellImageAdd)
    }

    fun addImageViewCell() {
        cellImageRemoveAndReplace.leftRightActionView.labelLeft.text = Language.remove
        cellImageRemoveAndReplace.leftRightActionView.labelRight.text = Language.replace
        cellImageRemoveAndReplace.leftRightActionView.actionLeftClickedBlock = { alertRemoveImage() }
        cellImageRemoveAndReplace.leftRightActionView.actionRightClickedBlock = { alertReplaceImage() }
        addSingleCellSection(cellImageRemoveAndReplace)
    }

    fun showImageView(imageUrl: String) {
        showImageListView(arrayListOf(imageUrl))
    }

    fun showImageListView(imageUrlList: List<String>, initialImageUrl: String? = null) {
        // An empty list shows nothing.
        if (imageUrlList.isNotEmpty()) {
            // Each URL is loaded into the viewer's image view by Picasso as the page is shown.
            val builder = StfalconImageViewer.Builder<String>(context, imageUrlList) { view, imageUrl ->
                Picasso.get().load(imageUrl).into(view)
            }
            // The start position is set only when initialImageUrl is in the list. Otherwise the
            // viewer opens at its first image.
            if (initialImageUrl != null) {
                if (imageUrlList.contains(initialImageUrl)) {
                    val imageIndex = imageUrlList.indexOf(initialImageUrl)
                    builder.withStartPosition(imageIndex)
                }
            }
            builder.show()
        }
    }

    fun alertRemoveImage() {
        showConfirmAlertMessage(Language.photo, Language.confirmRemovePhoto) {
            // Only the event's photo id is cleared. The change counts as an edit and is stored on
            // the next save.
            event.photo = stringEmpty
            updateImageCells()
            entityUpdated()
        }
    }

    fun alertReplaceImage() {
        showConfirmAlertMessage(Language.photo, Language.confirmReplacePhoto) {
            // The picked image later reaches processCroppedImage.
            showImagePickerViewController()
        }
    }

    override fun buildActionItemList(): List<ActionItem> {
        val actionItemList = ArrayList<ActionItem>()
        // Events whose util is None can apply a document template. Other events instead get an
        // action that deletes their related records.
        if (event.util == EventUtil.None) {
            actionItemList.add(ActionItem.create(Language.moneyApplyDocumentTemplate, R.drawable.icon_gray_textfield) { showTemplateListViewController() })
        } else {
            actionItemList.add(
                ActionItem.create(
                    TextUtil.textPrefixDelete(
                        Language.moneyRelatedRecords
                    ), R.drawable.icon_gray_recycle_bin) { alertDeleteRelatedEvents() })
        }
        // Save and the PDF toggle are always offered. Delete is offered only for events that are
        // already stored.
        actionItemList.add(ActionItem.create(Language.save, R.drawable.icon_gray_save) { saveButtonClicked() })
        val togglePdf= String.format("%s %s", Language.showHide, Language.pdf)
        actionItemList.add(ActionItem.create(togglePdf, R.drawable.icon_gray_eye) { togglePdfCell() })
        if (!isNewCreated()) {
            val delete = String.format("%s %s", Language.delete, entityName)
            actionItemList.add(ActionItem.create(delete, R.drawable.icon_gray_delete) { alertDeleteEntity() })
        }
        return actionItemList
    }

    override fun initBottomToolbar() {
        val toolbarItems = ArrayList<ToolbarItem>()
        // Mirrors the action menu: a template button for util None, and otherwise a button listing
        // the related records.
        if (event.util == EventUtil.None) {
            toolbarItems.add(ToolbarItem(R.drawable.icon_gray_textfield) { showTemplateListViewController() })
        } else {
            toolbarItems.add(ToolbarItem(R.drawable.icon_gray_expand) { showRelatedEventListViewController() })
        }
        toolbarItems.add(ToolbarItem(R.drawable.icon_gray_save) { saveButtonClicked() })
        buildBottomToolbar(toolbarItems, false)
    }

    fun togglePdfCell() {
        // The flag is a shared setting, so it also affects other event screens. The rebuild
        // re-runs buildSectionList, which reads it.
        Setting.instance.eventShowPdf = !Setting.instance.eventShowPdf
        buildReloadTable()
    }

    override fun processCroppedImage(file: File) {
        // The new asset id comes from the file name. The previous id is passed along so that
        // upload and local copy can account for the image being replaced.
        val assetId = AssetUtil.assetIdWithUrl(file.name)
        val preAssetId = event.photo
        event.photo = assetId
        AssetSync.upSyncAssetFile(file, assetId, preAssetId)
        AssetUtil.copyToCurrentUserAssetFolder(file, assetId, preAssetId)
        cellImage.updateView(event.photoUrl)
        // The listener is told Updated as soon as the photo changes, without waiting for the user
        // to save the form.
        invokeUpdatedBlock(EditType.Updated)
    }
    
    // MARK: - DateTime
    override fun datetimePickerCurrentDate(): Date {
        // The date and time pickers start from the event's current date.
        return event.date
    }

    override fun datetimePickerDateChanged(date: Date) {
        // Both pickers write the full Date. The labels are refreshed and the entity is marked
        // changed.
        event.date = date
        updateCellDate()
        entityUpdated()
    }

    fun updateCellDate() {
        labelDate.text = Util.dateFriendlyText(event.date)
        // Uses a 12-hour pattern, so 15:05 shows as "3:05 PM".
        labelTime.text = Util.dateFormat(event.date, "h:mm a")
    }

    // MARK: - Select view controllers
    fun showCurrencyListViewController() {
        val controller = CurrencyListViewController()
        // event.currency stores a currency id. The label shows that id, not a display name.
        controller.selectedCurrency = Currency.currencyById(event.currency)
        controller.currencySelectedBlock = { selectedCurrency ->
            event.currency = selectedCurrency.currencyId
            labelAmountCurrency.text = selectedCurrency.currencyId
            entityUpdated()
        }
        pushViewController(controller)
    }

    fun showAccountFromSelectViewController() {
        val controller =AccountListViewController()
        if (event.type == EventType.Transfer) {
            // For transfers the "from" account lives in accountTransferFrom. Other types use
            // accountId.
            controller.selectedAccount = event.accountTransferFrom
        } else {
            controller.selectedAccount = event.account
        }
        controller.accountSelectedBlock = { selectedAccount ->
            if (event.type == EventType.Transfer) {
                event.accountTransferFrom = selectedAccount
            } else {
                event.accountId = selectedAccount.accountId
            }
            labelAccount.text = selectedAccount.name
            entityUpdated()
        }
        pushViewController(controller)
    }

    fun showAccountToSelectViewController() {
        val controller = AccountListViewController()
        // Used only for transfers, since the to-account cell has zero height otherwise.
        controller.selectedAccount = event.accountTransferTo
        controller.accountSelectedBlock = { selectedAccount ->
            event.accountTransferTo = selectedAccount
            labelAccountTransfer.text = event.accountTransferTo.name
            entityUpdated()
        }
        pushViewController(controller)
    }

    fun showCategorySelectViewController() {
        val controller = CategoryListViewController()
        // Income events open the picker on the income category. Other types use the picker's
        // default.
        if (event.type == EventType.Income) {
            controller.eventCategory = EventCategory.incomeCategory
        }
        // The category is looked up again by id, so event.category matches the stored record.
        controller.eventCategorySelectedBlock = { selectedEventCategory ->
            event.categoryId = selectedEventCategory.eventCategoryId
            event.category = EventCategory.eventCategoryById(event.categoryId)
            labelCategory.text = event.category.name
            entityUpdated()
        }
        pushViewController(controller)
    }

    fun shwoEventTagListViewController() {
        val controller = EventTagListViewController()
        // The picker gets its own list, so event's tags change only when its callback runs.
        controller.selectedEventTagList = event.eventTagList.toMutableList()
        controller.eventTagListUpdatedBlock = { selectedTagList ->
            event.eventTagList = selectedTagList
            labelTags.attributedText = EventTag.tagListAttributedText(event.eventTagList)
            entityUpdated()
        }
        pushViewController(controller)
    }

    fun showPayeeSelectViewController() {
        val controller = PayeeListViewController()
        controller.selectedPayee = Payee.payeeById(event.payeeId)
        controller.payeeSelectedBlock = { selectedPayee ->
            event.payeeId = selectedPayee.payeeId
            labelPayee.text = selectedPayee.name
            entityUpdated()
        }
        pushViewController(controller)
    }

    fun showPaymentTypeSelectViewController() {
        val paymentTypeList = ArrayList<KeyValuePair>()
        // Keys are decimal strings of the enum values. The current key uses the same format, so
        // the selected row matches.
        paymentTypeList.add(KeyValuePair(String.format("%d", PaymentType.Cash.value), PaymentType.text(PaymentType.Cash)))
        paymentTypeList.add(KeyValuePair(String.format("%d", PaymentType.DebitCard.value), PaymentType.text(PaymentType.DebitCard)))
        paymentTypeList.add(KeyValuePair(String.format("%d", PaymentType.CreditCard.value), PaymentType.text(PaymentType.CreditCard)))
        paymentTypeList.add(KeyValuePair(String.format("%d", PaymentType.Transfer.value), PaymentType.text(PaymentType.Transfer)))
        paymentTypeList.add(KeyValuePair(String.format("%d", PaymentType.Voucher.value), PaymentType.text(PaymentType.Voucher)))
        paymentTypeList.add(KeyValuePair(String.format("%d", PaymentType.MobilePayment.value), PaymentType.text(PaymentType.MobilePayment)))
        paymentTypeList.add(KeyValuePair(String.format("%d", PaymentType.WebPayment.value), PaymentType.text(PaymentType.WebPayment)))
        val controller =  KeyValueSelectViewController()
        controller.optionList = paymentTypeList
        controller.selectedKey = String.format("%d", event.paymentType.value)
        controller.title = Language.moneyPaymentType
        // The key is parsed back to an int and mapped to PaymentType with fromInt.
        controller.keySelectedBlock = { selectedKey ->
            event.paymentType = PaymentType.fromInt(TextUtil.intValue(selectedKey))
            labelPaymentType.text = PaymentType.text(event.paymentType)
            entityUpdated()
        }
        pushViewController(controller)
    }

    fun showPaymentStatusSelectViewController() {
        val paymentStatusList = ArrayList<KeyValuePair>()
        paymentStatusList.add(KeyValuePair(String.format("%d", PaymentStatus.Cleared.value), PaymentStatus.text(
            PaymentStatus.Cleared)))
        paymentStatusList.add(KeyValuePair(String.format("%d", PaymentStatus.Reconciled.value), PaymentStatus.text(
            PaymentStatus.Reconciled)))
        paymentStatusList.add(KeyValuePair(String.format("%d", PaymentStatus.Uncleared.value), PaymentStatus.text(
            PaymentStatus.Uncleared)))
        val controller = KeyValueSelectViewController()
        controller.optionList = paymentStatusList
        // Uses the same decimal key format as the option list so the current status is
        // preselected.
        controller.selectedKey = String.format("%d", event.paymentStatus.value)
        controller.title = Language.moneyPaymentStatus
        controller.keySelectedBlock = { selectedKey ->
            event.paymentStatus = PaymentStatus.fromInt(TextUtil.intValue(selectedKey))
            labelPaymentStatus.text = PaymentStatus.text(event.paymentStatus)
            entityUpdated()
        }
        pushViewController(controller)
    }

    fun showPlaceSelectViewController() {
        val controller = PlaceListViewController()
        // No place is preselected. A pick stores the place id and shows its name.
        controller.placeSelectedBlock = { selectedPlace ->
            event.placeId = selectedPlace.placeId
            labelPlace.text = selectedPlace.name
            entityUpdated()
        }
        pushViewController(controller)
    }

    fun showTemplateListViewController() {
        val controller = TemplateListViewController()
        controller.eventSelectedBlock = { eventSelected ->
            eventSelected.applyToEvent(event)
            reloadData()
            entityUpdated()
        }
        pushViewController(controller)
    }

    fun showRelatedEventListViewController() {
        val controller = EventListViewController()
        // Lists the events that carry this event's id as their template id.
        controller.eventList = Event.findEventListByTemplateId(event.eventId, true)
        controller.title = Language.moneyRelatedRecords
        pushViewController(controller)
    }

    fun alertDeleteRelatedEvents() {
        showConfirmAlertMessage(stringEmpty, Language.moneyDeleteRelatedRecords) {
            // Deletes the related events and reports the edit as Deleted to the listener.
            Event.deleteUtilRelatedEvents(event)
            invokeUpdatedBlock(EditType.Deleted)
        }
    }

    // MARK: - Document
    fun showQuickLookPreviewController() {
        // The loading view stays up while images are prepared and the PDF renders. It is hidden in
        // the final callback.
        showLoadingView()
        event.prepareLocalImages {
            generatePdfBytes { pdfBytes ->
                hideLoadingView()
                val controller = PdfViewController()
                controller.byteArray = pdfBytes
                controller.title = Language.record
                // The PDF screen uses the event's account name as its subtitle.
                controller.subtitle = event.account.name
                pushViewController(controller)
            }
        }
    }

    fun generatePdfBytes(completionBlock: (ByteArray) -> Unit) {
        // Renders the event's layout to PDF bytes and passes them to completionBlock.
        event.layoutRender.renderPdfBytes(completionBlock)  //ByteArray
    }

}

/** The setter form of eventUpdatedBlock that the template list calls. */
fun EventViewController.setEventUpdatedBlock(value: ((Event, EditType) -> Unit)?) {
    // Passing null clears the callback, so later saves and deletes notify no one.
    eventUpdatedBlock = value
}
