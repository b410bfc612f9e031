package com.velrivo.money

import android.view.View

/**
 * Picks the tags of a stock: one row per tag with a check mark where the stock carries it; a tap
 * toggles it. Presented modally (present mode) the right button sends: the picks are stored and
 * the send block runs; leaving by back runs the cancel block and stores nothing.
 */
class TagCollectionListViewController : TableViewController() {

    private var presentMode: Boolean = false
    private var tagCollectionList: MutableList<TagCollection> = mutableListOf()
    private var cancelBlock: (() -> Unit)? = null
    private var sendBlock: (() -> Unit)? = null

    fun setPresentMode(presentMode: Boolean) {
        this.presentMode = presentMode
    }

    fun setTagCollectionList(tagCollectionList: List<TagCollection>) {
        this.tagCollectionList = tagCollectionList.toMutableList()
    }

    fun getTagCollectionList(): List<TagCollection> = tagCollectionList

    fun setCancelBlock(cancelBlock: () -> Unit) {
        this.cancelBlock = cancelBlock
    }

    fun setSendBlock(sendBlock: () -> Unit) {
        this.sendBlock = sendBlock
    }

    override fun viewDidLoad() {
        super.viewDidLoad()
        if (presentMode) {
            setNavigationButtonRight(R.drawable.icon_gray_confirm) { send() }
        }
    }

    override fun updateNavigationTitle() {
        super.updateNavigationTitle()
        setNavigationTitle(Language.tags, tagCollectionList.firstOrNull()?.symbol ?: stringEmpty)
    }

    /** Stores the picks, then hands over to the send block. */
    fun send() {
        TagCollection.saveTagCollectionList(tagCollectionList)
        sendBlock?.invoke()
    }

    override fun popViewController() {
        if (presentMode && cancelBlock != null) {
            cancelBlock?.invoke()
        } else {
            super.popViewController()
        }
    }

    override fun buildSectionList() {
        super.buildSectionList()
        buildSingleSection(tagCollectionList as MutableList<Any>)
    }

    override fun viewForItemInSection(section: TableSection): View {
        return CellLabel()
    }

    override fun cellViewBindItem(viewHolder: ItemViewHolder, item: Any, section: TableSection, row: Int) {
        val tagCollection = item as? TagCollection ?: return
        val cell = viewHolder.view as CellLabel
        cell.label.text = tagCollection.tag.name
        cell.accessoryViewType = if (tagCollection.selected) AccessoryViewType.CheckBox else AccessoryViewType.None
        cell.updateAccessoryView()
        cell.cellSelectedBlock = {
            tagCollection.selected = !tagCollection.selected
            buildReloadTable()
        }
    }
}
