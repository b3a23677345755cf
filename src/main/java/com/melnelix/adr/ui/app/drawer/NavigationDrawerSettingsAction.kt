package com.melnelix.adr.ui.app.drawer

/**
 * Click handler that reports the Settings action.
 */
internal class NavigationDrawerSettingsAction(
    private val onActionClick: (NavigationDrawerAction) -> Unit
) : () -> Unit {
    /**
     * Forwards the fixed Settings action on every click to the wrapped callback.
     */
    override fun invoke() = onActionClick(NavigationDrawerAction.Settings)
}
