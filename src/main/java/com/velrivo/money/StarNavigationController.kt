package com.velrivo.money

/**
 * A navigation stack to present modally: it starts at its root screen, which then pushes and pops
 * within it as usual. UiUtil.present shows it over another screen; the root screen closes it with
 * dismissViewController (UiUtil.close).
 */
class StarNavigationController(val rootViewController: BaseViewController) {

    @get:JvmName("modalPresentationStyleValue") @set:JvmName("modalPresentationStyleValue")
    var modalPresentationStyle = ModalPresentationStyle.fullScreen

    fun setModalPresentationStyle(style: ModalPresentationStyle) {
        modalPresentationStyle = style
    }
}
