package com.melnelix.ui.common.util

import androidx.compose.runtime.Composable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.platform.LocalConfiguration

/** Width class of the window, with the Material breakpoints of 600dp and 840dp. */
enum class WindowSize { Compact, Medium, Expanded }

val LocalWindowSize = staticCompositionLocalOf { WindowSize.Compact }

@Composable
fun rememberWindowSizeClass(): WindowSize {
    val width = LocalConfiguration.current.screenWidthDp
    return when {
        width < 600 -> WindowSize.Compact
        width < 840 -> WindowSize.Medium
        else -> WindowSize.Expanded
    }
}
