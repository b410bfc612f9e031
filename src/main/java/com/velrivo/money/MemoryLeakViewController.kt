/*
 * Declares a view controller that adds nothing to BaseViewController.
 */
package com.velrivo.money

class MemoryLeakViewController : BaseViewController()
