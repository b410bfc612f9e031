package com.velrivo.money

/**
 * The tag picker of a stock that the stock detail's StockShowTagsAction presents: it is handed the
 * stock's tags, the present mode and the blocks that close it on cancel and on send.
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

    fun setCancelBlock(cancelBlock: () -> Unit) {
        this.cancelBlock = cancelBlock
    }

    fun setSendBlock(sendBlock: () -> Unit) {
        this.sendBlock = sendBlock
    }
}
