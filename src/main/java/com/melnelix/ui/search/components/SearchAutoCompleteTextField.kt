/*
 * Builds a search header in Compose: a single-line outlined text field followed by clickable
 * suggestion rows, grouped as tag hits and title hits. SearchAutoCompleteTextField places
 * QuerySearch as the first item of one LazyColumn, so the field scrolls together with the
 * suggestions. The query text and focus flag are hoisted: the caller supplies value and isFocused
 * and learns of changes through callbacks, while these composables keep only the list scroll
 * state. Choosing a suggestion or pressing the keyboard Search key clears view focus first and
 * then reports to the caller.
 */
package com.melnelix.ui.search.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import com.melnelix.data.models.QuerySuggestions
import com.melnelix.data.models.Tag
import com.melnelix.ui.common.R
import com.melnelix.ui.common.theme.color.AdrPaletteTokens

/**
 * Each suggestion section is added only when its list is non-empty, so null suggestions or two
 * empty lists leave just the field. onPredictionClick gets the tapped string plus true for a tag
 * hit or false for a title hit. itemContent decides how each string is drawn and by default shows
 * a null as empty text.
 */
@Composable
fun SearchAutoCompleteTextField(
    modifier: Modifier,
    value: String,
    onValueChange: (String) -> Unit = {},
    onSearch: (Set<Tag>) -> Unit,
    onNavigateUp: () -> Unit,
    onOverflowOptionsClick: () -> Unit,
    querySuggestions: QuerySuggestions?,
    onPredictionClick: (String?, Boolean) -> Unit,
    onFocusChange: (Boolean) -> Unit,
    isFocused: Boolean,
    isShowingResults: Boolean,
    itemContent: @Composable (String?) -> Unit = { text ->
        Text(text = text.orEmpty())
    },
) {
    // The host view is read so click and search callbacks can clear focus from the view hierarchy
    // before notifying the caller.
    val view = LocalView.current

    // Remembered so the scroll position survives recompositions when the suggestion lists change.
    val state = rememberLazyListState()

    LazyColumn(
        modifier =
        modifier.wrapContentHeight(),
        state = state,
    ) {
        item {
            // The keyboard Search action clears focus and then calls onSearch with an empty tag
            // set; no tags are ever passed from here.
            QuerySearch(
                searchQuery = value,
                isFocused = isFocused,
                onFocusChange = onFocusChange,
                isShowingResults = isShowingResults,
                onNavigateUp = onNavigateUp,
                onOverflowOptionsClick = onOverflowOptionsClick,
                onSearchQueryChange = onValueChange,
                onSearch = {
                    view.clearFocus()
                    onSearch(emptySet())
                },
            )
        }
        // A null suggestions object falls back to an empty list, which skips both the header and
        // the rows below.
        val tagHits = querySuggestions?.tagHits ?: listOf()
        if (tagHits.isNotEmpty()) {
            item {
                // The header is its own lazy item above the rows and is not clickable.
                Text(text = "Tag Hits")
            }
            items(
                items = tagHits,
            ) {
                // The whole padded, full-width row is the click target; true tells
                // onPredictionClick that this string came from tagHits.
                Row(
                    modifier =
                    Modifier
                        .padding(8.dp)
                        .fillMaxWidth()
                        .clickable(
                            onClick = {
                                view.clearFocus()
                                onPredictionClick(it, true)
                            },
                        ),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
                ) {
                    itemContent(it)
                }
            }
        }
        val titleHits = querySuggestions?.titleHits ?: listOf()
        if (titleHits.isNotEmpty()) {
            item {
                Text(text = "Title Hits")
            }
            items(
                items = titleHits,
            ) {
                // Same row layout as the tag hits, but false marks the string as a title hit.
                Row(
                    modifier =
                    Modifier
                        .padding(8.dp)
                        .fillMaxWidth()
                        .clickable(
                            onClick = {
                                view.clearFocus()
                                onPredictionClick(it, false)
                            },
                        ),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
                ) {
                    itemContent(it)
                }
            }
        }
    }
}

/**
 * Stateless field: the text, focus and results flags all come from the caller, and every edit,
 * clear or focus change is only reported back through the callbacks.
 */
@Composable
fun QuerySearch(
    modifier: Modifier = Modifier,
    isFocused: Boolean,
    onFocusChange: (Boolean) -> Unit,
    isShowingResults: Boolean,
    onNavigateUp: () -> Unit,
    onOverflowOptionsClick: () -> Unit,
    onSearchQueryChange: (String) -> Unit,
    onSearch: () -> Unit,
    searchQuery: String,
) {
    val textStyle = MaterialTheme.typography.body1

    val keyboardActions =
        KeyboardActions(
            onSearch = { onSearch() },
        )

    // The IME action is set to Search so the keyboard's action key triggers the onSearch handler
    // above; no other IME action is handled.
    val keyboardOptions = KeyboardOptions.Default.copy(imeAction = ImeAction.Search)

    // The background is transparent while focused and a dark fill otherwise; the cursor and
    // focused border use the accent token.
    val colors =
        TextFieldDefaults.outlinedTextFieldColors(
            backgroundColor = if (isFocused) Color.Transparent else Color(0xFF2C2C2C),
            cursorColor = AdrPaletteTokens.accentBlue,
            focusedBorderColor = AdrPaletteTokens.accentBlue,
            unfocusedBorderColor = AdrPaletteTokens.neutral25,
        )

    OutlinedTextField(
        value = searchQuery,
        onValueChange = onSearchQueryChange,
        modifier =
        modifier
            .defaultMinSize(minHeight = 48.dp)
            .fillMaxWidth()
            .padding(8.dp)
            .onFocusChanged {
                // Every focus change is reported, but the icons read the isFocused parameter, so
                // they only switch once the caller passes the new value back in.
                onFocusChange(it.isFocused)
            },
        textStyle = textStyle,
        placeholder = { Text("Search...") },
        leadingIcon = {
            if (!isFocused && isShowingResults) {
                // The back arrow replaces the search icon only when the field is unfocused and
                // results are showing.
                IconButton(onClick = onNavigateUp) {
                    Icon(
                        imageVector = Icons.Default.ArrowBack,
                        modifier = Modifier.size(18.dp),
                        contentDescription = null,
                        tint = Color.White,
                    )
                }
            } else {
                // Decorative search icon with no click handler, drawn at half alpha while the
                // query is empty and fully white once there is text.
                Icon(
                    painterResource(id = R.drawable.ic_search),
                    modifier = Modifier.size(18.dp),
                    contentDescription = null,
                    tint = if (searchQuery.isEmpty()) Color.White.copy(alpha = 0.5f) else Color.White,
                )
            }
        },
        trailingIcon = {
            when {
                // Clears the current query
                isFocused && searchQuery.isNotEmpty() ->
                    IconButton(onClick = { onSearchQueryChange("") }) {
                        // Shown only while focused with non-empty text; it sends an empty string
                        // through onSearchQueryChange, so the text clears only if the caller
                        // applies that value.
                        Icon(
                            imageVector = Icons.Default.Close,
                            modifier = Modifier.size(18.dp),
                            contentDescription = null,
                            tint = Color.White.copy(alpha = 0.5f),
                        )
                    }

                // The overflow button appears in the same state as the back arrow; when the field
                // is focused with empty text, or unfocused with no results, neither branch matches
                // and no trailing icon is drawn.
                !isFocused && isShowingResults ->
                    IconButton(onClick = onOverflowOptionsClick) {
                        Icon(
                            imageVector = Icons.Default.MoreVert,
                            modifier = Modifier.size(18.dp),
                            contentDescription = null,
                            tint = Color.White.copy(alpha = 0.5f),
                        )
                    }
            }
        },
        keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions,
        singleLine = true,
        colors = colors,
    )
}
