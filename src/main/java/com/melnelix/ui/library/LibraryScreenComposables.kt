/*
 * Draws the library home screen from the library view model's UI state as one lazy grid.
 * Full-width rows hold the theme banner, a carousel strip, the digital sales rooms entry,
 * notifications, new media and collections, and categories fill the adaptive columns. Section
 * headings appear only when their list has items. Carousel buttons go through one dispatcher,
 * which either calls a navigation callback right away or first looks up a media item or category
 * in a coroutine. The lambdas passed in handle all navigation; the screen only reads state and
 * calls view model lookups.
 */
package com.melnelix.ui.library

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.Button
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.core.text.HtmlCompat
import com.melnelix.data.models.Carousel
import com.melnelix.data.models.CarouselAction
import com.melnelix.data.models.ContentItem
import com.melnelix.domain.models.CarouselCategoryActionDetail
import com.melnelix.ui.common.R
import com.melnelix.ui.common.components.AdrTopAppBar
import com.melnelix.ui.common.util.LocalLocalizer
import com.melnelix.ui.common.util.LocalWindowSize
import com.melnelix.ui.common.util.MediaViewerConfiguration
import com.melnelix.ui.common.util.WindowSize
import com.melnelix.ui.common.util.hiltViewModel
import com.melnelix.ui.common.util.toMediaViewerConfiguration
import com.melnelix.ui.library.components.ContentTile
import com.melnelix.ui.library.components.FileImage
import com.melnelix.ui.library.components.MenuIconButton
import com.melnelix.ui.library.components.SectionTitle
import com.melnelix.ui.library.components.localizedString
import java.util.UUID
import kotlinx.coroutines.launch

@Composable
private fun LibraryTitle() {
    Text(text = "Library", style = MaterialTheme.typography.h5)
}

@Composable
private fun RowScope.LibraryTopBarAction() {

}

/**
 * The library home: carousels, the digital sales rooms entry, unread notifications, new media,
 * collections and the content group's categories.
 */
@Composable
fun LibraryScreen(
    onOpenNavigationDrawer: () -> Unit,
    onRequestPushNotificationPermission: () -> Unit,
    onContentItemClick: (ContentItem) -> Unit,
    onViewCollection: (UUID) -> Unit,
    onOpenMedia: (MediaViewerConfiguration) -> Unit,
    onViewNotification: (Int) -> Unit,
    onOpenUrl: (String) -> Unit,
    onOpenDigitalSalesRooms: () -> Unit,
    onCheckForUpdates: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The view model comes from hiltViewModel, so it outlives recompositions; state is re-read
    // whenever the uiState flow emits.
    val viewModel: LibraryViewModel = hiltViewModel()
    val state by viewModel.uiState.collectAsState()
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // With Unit as the key, this effect runs once when the screen enters composition and not on
    // each recomposition.
    LaunchedEffect(Unit) {
        onRequestPushNotificationPermission()
        onCheckForUpdates(true)
    }
    // Media and Category actions need suspending view model lookups, so they run in a scope tied
    // to this composition; if a lookup returns null, nothing opens.
    val onCarouselAction: (CarouselAction) -> Unit = { action ->
        when (action) {
            is CarouselAction.Media -> scope.launch {
                viewModel.getMedia(action.mediaId)?.let { onOpenMedia(it.toMediaViewerConfiguration(context)) }
            }
            is CarouselAction.Category -> scope.launch {
                ((action as? CarouselCategoryActionDetail)?.category ?: viewModel.getCategory(action.categoryId))?.let(onContentItemClick)
            }
            is CarouselAction.Collection -> onViewCollection(action.collectionId)
            is CarouselAction.Notification -> onViewNotification(action.notificationId)
            is CarouselAction.ExternalUrl -> onOpenUrl(action.url)
        }
    }
    Scaffold(
        modifier = modifier,
        topBar = {
            AdrTopAppBar(
                navigationIcon = { MenuIconButton(onOpenNavigationDrawer) },
                title = { LibraryTitle() },
                actions = { LibraryTopBarAction() },
            )
        },
    ) { padding ->
        LazyVerticalGrid(GridCells.Adaptive(160.dp), Modifier.padding(padding)) {
            // The banner appears only when both the theme and its image are non-null.
            state.theme?.image?.let { image -> fullWidth { FileImage(image, Modifier.fillMaxWidth().height(120.dp)) } }
            fullWidth {
                LazyRow {
                    // fillParentMaxWidth makes each card as wide as the row's viewport, so the
                    // strip shows one carousel at a time and scrolls sideways.
                    items(state.carousels) { CarouselCard(it, onCarouselAction, Modifier.fillParentMaxWidth()) }
                }
            }
            // The digital sales rooms entry is always shown, whatever the state holds.
            fullWidth {
                Row(
                    Modifier.clickable(onClick = onOpenDigitalSalesRooms).padding(16.dp).fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    Icon(painterResource(R.drawable.ic_digital_sales_room), contentDescription = null)
                    Text(localizedString(R.string.dsr_title), style = MaterialTheme.typography.subtitle1)
                }
            }
            // Calling items with an empty list adds nothing, so only the heading needs this
            // emptiness check.
            if (state.notifications.isNotEmpty()) fullWidth { SectionTitle(localizedString(R.string.notification_title)) }
            // Each notification takes the whole line, so notifications stack as rows and do not
            // split into columns.
            items(state.notifications, span = { GridItemSpan(maxLineSpan) }) { notification ->
                Row(
                    Modifier.clickable { onViewNotification(notification.id) }.padding(16.dp, 8.dp).fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    Icon(painterResource(R.drawable.ic_bell), contentDescription = null)
                    // The message is parsed as HTML and turned back into plain text, so markup
                    // tags are not shown raw.
                    Text(HtmlCompat.fromHtml(notification.message, HtmlCompat.FROM_HTML_MODE_COMPACT).toString(), maxLines = 2)
                }
            }
            if (state.newMedias.isNotEmpty()) fullWidth {
                Column {
                    SectionTitle(localizedString(R.string.new_media_title))
                    LazyRow {
                        itemsIndexed(state.newMedias) { index, media ->
                            ContentTile(media, {
                                // The viewer gets the whole new-media list and starts at the
                                // tapped tile; for example, tapping the third tile sets
                                // initMediaIndex to 2.
                                onOpenMedia(MediaViewerConfiguration(state.newMedias.toMediaViewerConfiguration(context)) { initMediaIndex = index })
                            }, Modifier.width(160.dp))
                        }
                    }
                }
            }
            if (state.collections.isNotEmpty()) fullWidth {
                Column {
                    SectionTitle(localizedString(R.string.collections_title))
                    LazyRow {
                        items(state.collections) { collection ->
                            OutlinedButton(onClick = { onViewCollection(collection.id) }, modifier = Modifier.padding(horizontal = 4.dp)) {
                                Icon(painterResource(R.drawable.ic_collections), contentDescription = null)
                                Text(collection.name, Modifier.padding(start = 8.dp))
                            }
                        }
                    }
                }
            }
            // This heading goes through the localizer with a literal key, unlike the other
            // headings, which use string resources.
            if (state.categories.isNotEmpty()) fullWidth { SectionTitle(LocalLocalizer.current.localize("Categories")) }
            // Categories take one cell each, so they form the adaptive columns; for example, a
            // 400dp-wide grid fits two 200dp columns, since each must be at least 160dp.
            items(state.categories) { category -> ContentTile(category, { onContentItemClick(category) }) }
        }
    }
}

/**
 * maxLineSpan is the current column count, so the content fills a whole line however many columns
 * the width allows.
 */
private fun LazyGridScope.fullWidth(content: @Composable () -> Unit) =
    item(span = { GridItemSpan(maxLineSpan) }) { content() }

/** A carousel slide: its image (the phone one on compact screens), title, description and actions. */
@Composable
private fun CarouselCard(carousel: Carousel, onAction: (CarouselAction) -> Unit, modifier: Modifier) {
    // On compact screens the phone image is used and falls back to the general image when missing;
    // other sizes always use the general image.
    val image = if (LocalWindowSize.current == WindowSize.Compact) carousel.phoneImageFileRecord ?: carousel.imageFileRecord else carousel.imageFileRecord
    Box(modifier.height(220.dp).padding(8.dp).clip(MaterialTheme.shapes.medium)) {
        FileImage(image, Modifier.matchParentSize())
        // A translucent black strip at the bottom sits behind the white text, so the text stays
        // readable over any image.
        Column(Modifier.align(Alignment.BottomStart).fillMaxWidth().background(Color.Black.copy(alpha = 0.4f)).padding(12.dp)) {
            Text(carousel.title, style = MaterialTheme.typography.h6, color = Color.White)
            Text(carousel.description, style = MaterialTheme.typography.body2, color = Color.White, maxLines = 2)
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // Null actions are dropped, so a card shows zero, one or two buttons, with the
                // primary one first.
                listOfNotNull(carousel.primaryAction, carousel.secondaryAction).forEach { action ->
                    Button(onClick = { onAction(action) }) { Text(action.text) }
                }
            }
        }
    }
}
