package com.melnelix.adr.ui.app.drawer

/**
 * Click handler that reports the Help Center action.
 */
internal class NavigationDrawerHelpCenterAction(
    private val onActionClick: (NavigationDrawerAction) -> Unit
) : () -> Unit {
    /**
     * Forwards the fixed Help Center action on every click to the wrapped callback.
     */
    override fun invoke() = onActionClick(NavigationDrawerAction.HelpCenter)
}
