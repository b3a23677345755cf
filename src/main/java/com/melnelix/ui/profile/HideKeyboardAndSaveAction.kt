/*
 * Callable action that first saves the profile edits, then hides the software keyboard.
 */
package com.melnelix.ui.profile

import androidx.compose.ui.platform.SoftwareKeyboardController

class HideKeyboardAndSaveAction(val onSaveProfileEdits: () -> Unit, val keyboardController: SoftwareKeyboardController?) :
    () -> Unit {
    override operator fun invoke() {
        onSaveProfileEdits()
        // Skipped when no keyboard controller is available.
        keyboardController?.hide()
    }
}
