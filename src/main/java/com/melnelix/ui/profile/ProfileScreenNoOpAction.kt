/*
 * Shared callable that does nothing, for wherever a profile screen action is required.
 */
package com.melnelix.ui.profile

object ProfileScreenNoOpAction : () -> Unit {
    override operator fun invoke() {}
}
