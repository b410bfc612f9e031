package com.velrivo.money

/**
 * Sends every Notification it is invoked with to the bound controller's languageChanged.
 */
internal class LanguageNotificationObserver(rec: BaseViewController) : Function1<Notification, Unit> by rec::languageChanged
