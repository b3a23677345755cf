/*
 * Opens a collection by pushing a ViewCollection route for the given id onto the home navigation
 * stack.
 */
package com.melnelix.adr.ui.app.home

import dev.olshevski.navigation.reimagined.NavController
import dev.olshevski.navigation.reimagined.navigate

import java.util.UUID

class CollectionOpenHandler(
    private val navController: NavController<HomeRouting>,

) : (UUID) -> Unit {
    override fun invoke(collectionId: UUID) {
        navController.navigate(HomeRouting.ViewCollection(collectionId))
    }
}
