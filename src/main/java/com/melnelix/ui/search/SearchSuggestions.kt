/*
 * Declares a search-suggestions composable whose body draws nothing.
 */
package com.melnelix.ui.search

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
fun SearchSuggestions(
    modifier: Modifier = Modifier,
) {
}
