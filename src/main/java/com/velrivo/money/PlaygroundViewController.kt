/*
 * Internal test screen titled "Playground" that calls startTests once its view loads.
 */
package com.velrivo.money

class PlaygroundViewController : AdViewController() {
    override fun updateNavigationTitle() {
        setNavigationTitle("Playground", "Internal")
    }

    override fun viewDidLoad() {
        super.viewDidLoad()
        startTests()
    }

    fun startTests() {
    }
}
