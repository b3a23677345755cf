/*
 * Gives the wrapped screen a snackbar state through a composition local and draws those snackbars
 * over it.
 */
package com.melnelix.adr.ui.app.home

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.SnackbarHost
import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.melnelix.ui.common.util.snackbar.LocalSnackbarHostState

/**
 * Shows the snackbars of its content at the bottom; the content finds the host's state through
 * LocalSnackbarHostState.
 */
@Composable
fun HomeSnackbarHost(modifier: Modifier = Modifier, content: @Composable () -> Unit) {
    // remember keeps one state across recompositions. Each HomeSnackbarHost in the tree gets its
    // own state, and content sees the nearest one.
    val snackbarHostState = remember { SnackbarHostState() }
    CompositionLocalProvider(LocalSnackbarHostState provides snackbarHostState) {
        Box(modifier.fillMaxSize()) {
            content()
            // It is placed after content in the Box, so snackbars are drawn on top.
            SnackbarHost(snackbarHostState, Modifier.align(Alignment.BottomCenter))
        }
    }
}
