/*
 * Zero-argument callback that calls hidePopupMenuViewDisplayField on the stored controller each
 * time.
 */
package com.velrivo.money

private class PortfolioListViewControllerCreatePopupMenuViewDisplayField1(
    private val controller: PortfolioListViewController,
) : () -> Unit {
    override fun invoke() {
        controller.hidePopupMenuViewDisplayField()
    }
}
