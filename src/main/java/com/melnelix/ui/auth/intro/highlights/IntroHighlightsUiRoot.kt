/*
 * Pages through four highlights in a HorizontalPager. Each page is an IntroPage with its image, a
 * "Step n of 4" title, its text, a row of dots marking the current page and one button. The button
 * scrolls with animation to the next page, or on the last page calls onClose. The close icon calls
 * onClose from any page.
 */
package com.melnelix.ui.auth.intro.highlights

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.melnelix.ui.auth.intro.IntroButton
import com.melnelix.ui.auth.intro.IntroPage
import com.melnelix.ui.common.components.icons.CloseIconButton
import com.melnelix.ui.common.theme.AdrTheme
import com.melnelix.ui.common.util.LocalLocalizer
import com.melnelix.ui.common.util.localizeResource
import kotlinx.coroutines.launch

/** The first-run highlights, one page each: swipe or Next through them; Done or close ends them. */
@Composable
fun IntroHighlightsUiRoot(onClose: () -> Unit, modifier: Modifier = Modifier) {
    val localizer = LocalLocalizer.current
    val context = LocalContext.current
    // Image name to description; the last two descriptions are the app's labelled resources.
    val highlights = listOf(
        "content_img" to localizer.localize("Find all your sales content in one place."),
        "experience_img" to localizer.localize("Present it at its best, online or offline."),
        "contents_img" to localizer.localizedStringResource(context, localizeResource("step_three_tutorial_description")),
        "insights_img" to localizer.localizedStringResource(context, localizeResource("step_four_tutorial_description")),
    )
    // The page count comes from the list, so each added entry adds one page and one dot.
    val pagerState = rememberPagerState { highlights.size }
    // animateScrollToPage suspends, so the click handler launches it in this scope, which is tied
    // to the composition.
    val coroutineScope = rememberCoroutineScope()

    Box(modifier.fillMaxSize()) {
        HorizontalPager(state = pagerState, modifier = Modifier.fillMaxSize()) { page ->
            val isLast = page == highlights.lastIndex
            IntroPage(
                imageName = highlights[page].first,
                title = localizer.localize("Step ${page + 1} of ${highlights.size}"),
                text = highlights[page].second,
            ) {
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp), modifier = Modifier.padding(bottom = 16.dp)) {
                    highlights.indices.forEach {
                        // The dots compare against pagerState.currentPage rather than this page's
                        // index, so they update on every page as the pager settles.
                        val color = if (it == pagerState.currentPage) AdrTheme.colorScheme.secondaryVariant
                        else AdrTheme.colorScheme.onBackground.copy(alpha = 0.3f)
                        Box(Modifier.size(8.dp).background(color, CircleShape))
                    }
                }
                IntroButton(localizer.localize(if (isLast) "Done" else "Next"), {
                    if (isLast) onClose() else coroutineScope.launch { pagerState.animateScrollToPage(page + 1) }
                })
            }
        }
        // It is drawn after the pager inside the Box, so it stays over every page at the top end.
        CloseIconButton(onClick = onClose, modifier = Modifier.align(Alignment.TopEnd).padding(top = 24.dp))
    }
}
