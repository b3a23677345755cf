/*
 * Provides a modifier that drops focus from an element once the on-screen keyboard closes after
 * having opened while that element was focused. Two remembered flags carry the state: isFocused
 * follows onFocusEvent, and keyboardAppearedSinceLastFocused is reset on each new focus and set
 * once the keyboard is seen open. Keyboard visibility is observed only while focused, through a
 * produceState fed by a global layout listener.
 */
package com.melnelix.ui.common.util

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.focus.onFocusEvent
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalView

/**
 * A modifier that clears [LocalFocusManager]'s focus when the element is focused
 * and the keyboard is dismissed after having appeared.
 */
fun Modifier.clearFocusOnKeyboardDismiss(): Modifier = composed {
    var isFocused = remember {
        mutableStateOf(false)
    }
    val keyboardAppearedSinceLastFocused = remember {
        mutableStateOf(false)
    }
    // Observation is composed only while focused; when focus leaves, the produceState leaves
    // composition and its layout listener is removed.
    if (isFocused.value) {
        val isKeyboardOpen by rememberIsKeyboardOpen()


        val focusManager = LocalFocusManager.current

        // Restarts on every change of isKeyboardOpen. Because of the flag, a keyboard that was
        // already closed when focus arrived does not clear focus; only an open-then-closed
        // sequence does.
        LaunchedEffect(isKeyboardOpen) {
            if (isKeyboardOpen) {
                keyboardAppearedSinceLastFocused.value = true
            } else if (keyboardAppearedSinceLastFocused.value) {
                focusManager.clearFocus()
            }
        }
    }
    onFocusEvent {
        // Repeated events with an unchanged focus state are ignored, so they cannot reset the flag
        // partway through a focus session.
        if (isFocused.value != it.isFocused) {
            isFocused.value = it.isFocused
            if (isFocused.value) {
                keyboardAppearedSinceLastFocused.value = false
            }
        }
    }
}

@Composable
private fun rememberIsKeyboardOpen(): State<Boolean> {
    val view = LocalView.current
    // The initial value is computed synchronously, so the first composition has an answer before
    // any layout callback fires.
    return produceState(initialValue = view.isKeyboardOpen()) {
        val viewTreeObserver = view.viewTreeObserver
        val listener = ViewTreeObserver.OnGlobalLayoutListener { value = view.isKeyboardOpen() }

        viewTreeObserver.addOnGlobalLayoutListener(listener)

        awaitDispose { viewTreeObserver.removeOnGlobalLayoutListener(listener) }
    }
}

/**
 * Uses some heuristics to estimate if the keyboard is open on screen based on the current view's
 * height.
 */
private fun View.isKeyboardOpen(): Boolean {
    val visibleBounds = Rect().also(::getWindowVisibleDisplayFrame)
    val heightDiff = rootView.height - visibleBounds.bottom
    // Example: root height 2000 and visible bottom 1200 give a difference of 800, which exceeds
    // 300, so the keyboard counts as open; a 100-pixel system bar alone stays below the threshold.
    return heightDiff > rootView.height * 0.15
}
