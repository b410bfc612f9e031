/*
 * Zero-argument callback that calls toggleGainDayGain on the stored controller.
 */
package com.velrivo.money

private class PortfolioListViewControllerBuildSectionList2(
    private val controller: PortfolioListViewController,
) : () -> Unit {
    override fun invoke() {
        controller.toggleGainDayGain()
    }
}
