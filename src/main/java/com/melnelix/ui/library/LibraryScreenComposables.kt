package com.melnelix.ui.library

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable

@Composable
private fun LibraryTitle() {
    // Heading text takes the theme's h5 style, so it follows theme changes.
    Text(text = "Library", style = MaterialTheme.typography.h5)
}

@Composable
private fun RowScope.LibraryTopBarAction() {

}
