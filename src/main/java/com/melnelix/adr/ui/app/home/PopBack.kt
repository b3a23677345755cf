/*
 * Pops the top entry off the home navigation back stack when invoked as a no-argument callback.
 */
package com.melnelix.adr.ui.app.home

import dev.olshevski.navigation.reimagined.NavController
import dev.olshevski.navigation.reimagined.pop

class PopBack(private val navController: NavController<HomeRouting>) : () -> Unit {
    override fun invoke() {
        navController.pop()
    }
}
