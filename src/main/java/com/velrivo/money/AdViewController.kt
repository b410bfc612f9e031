package com.velrivo.money

/**
 * A screen without a table: its content area hosts one full-size view of the subclass's own (a
 * web page, a playground). Whether it carries the ad banner is up to shouldShowAd, as on every
 * screen.
 */
open class AdViewController : BaseViewController()
