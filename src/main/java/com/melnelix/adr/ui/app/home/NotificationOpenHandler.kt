/*
 * Opens a notification by pushing a ViewNotification route carrying the given integer id onto the
 * home navigation stack.
 */
package com.melnelix.adr.ui.app.home

import dev.olshevski.navigation.reimagined.NavController
import dev.olshevski.navigation.reimagined.navigate

class NotificationOpenHandler(
    private val navController: NavController<HomeRouting>,

    ) : (Int) -> Unit {
    override fun invoke(notificationId: Int) {
        navController.navigate(HomeRouting.ViewNotification(notificationId))
    }
}
