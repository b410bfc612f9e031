/*
 * Shows the notification history as a table grouped by day. reloadData resets the paging state,
 * clears notificationList and calls loadMoreData. buildDateItemListList groups notificationList
 * into dateItemListList, and buildSectionList turns each group into one titled section. Cells bind
 * NotificationItem rows, and tapping a stock quote notification opens that symbol's quote detail.
 */
package com.velrivo.money

import android.view.View

class NotificationListViewController: TableViewController() {
    var user: User? = null
        private set
    var page: Int = 0
    var hasMore: Boolean = false
    var isLoading: Boolean = false
    val notificationList = mutableListOf<NotificationItem>()
    val dateItemListList = mutableListOf<DateItemList>()

    override fun viewDidLoad() {
        super.viewDidLoad()

        setNavigationTitle(Language.stockMenuNotificationHistory, Language.stockMenuNotifications)

        reloadData()
    }

    fun reloadData() {
        page = 0
        hasMore = true
        isLoading = false

        notificationList.clear()

        loadMoreData()
    }

    fun loadMoreData() {
    }

    fun buildDateItemListList() {
        dateItemListList.clear()

        // Groups keep the order in which their day first appears, and items keep list order. For
        // example, items created at 09:00 and 17:00 on one day and 08:00 the next give two groups,
        // holding two items and one.
        for (item in notificationList) {
            val date = Util.dateDay(item.created)
            var itemList = dateItemListList.firstOrNull { it.date == date }
            if (itemList == null) {
                itemList = DateItemList()
                itemList.date = date
                itemList.itemList = mutableListOf()
                dateItemListList.add(itemList)
            }
            itemList.itemList.add(item)
        }
    }

    override fun buildSectionList() {
        super.buildSectionList()

        for (item in dateItemListList) {
            val title = Util.smartDateText(item.date)
            addListSection(0, title, item.itemList as MutableList<Any>)
        }
    }

    override fun viewForItemInSection(section: TableSection): View {
        return CellNotification()
    }

    override fun cellViewBindItem(viewHolder: ItemViewHolder, item: Any, section: TableSection, row: Int) {
        val item = item as? NotificationItem ?: return
        val cell = viewHolder.view as CellNotification
        cell.setNotification(item)
        cell.updateView()

        // The listener is set on every bind, so a reused cell's old listener is replaced.
        // StockOrder items get a listener that does nothing.
        cell.setOnClickListener {
            if (item.type == NotificationType.StockQuote) {
                val quoteItem = StockQuote()
                quoteItem.symbol = item.symbol

                val vc = StockQuoteDetailViewController()
                vc.setStockQuote(quoteItem)
                pushReplaceViewController(vc)
            }
        }
    }
}
