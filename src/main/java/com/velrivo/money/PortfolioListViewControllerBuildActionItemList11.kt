/*
 * Calls toggleExpandAll on the stored controller, the same call as BuildActionItemList10.
 */
package com.velrivo.money

private class PortfolioListViewControllerBuildActionItemList11(
    private val controller: PortfolioListViewController,
) : () -> Unit {
    override fun invoke() {
        controller.toggleExpandAll()
    }
}
