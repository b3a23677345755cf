package com.melnelix.adr.ui.app.drawer

/**
 * Click handler that reports the Sign Out action.
 */
internal class NavigationDrawerSignOutAction(
    private val onActionClick: (NavigationDrawerAction) -> Unit
) : () -> Unit {
    /**
     * Forwards the fixed Sign Out action on every click to the wrapped callback.
     */
    override fun invoke() = onActionClick(NavigationDrawerAction.SignOut)
}
