/*
 * Pushes the Search route onto the home navigation stack when invoked as a no-argument callback.
 */
package com.melnelix.adr.ui.app.home

import dev.olshevski.navigation.reimagined.NavController
import dev.olshevski.navigation.reimagined.navigate

class NavigateSearch(private val navController: NavController<HomeRouting>) : () -> Unit {
    override fun invoke() {
        navController.navigate(HomeRouting.Search)
    }
}
