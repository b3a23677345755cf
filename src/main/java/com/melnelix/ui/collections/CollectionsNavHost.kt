/*
 * Draws the collections section for the controller's top route: the list of local then shared
 * collections, or the page of one collection. The collection lists come from the caller, so the
 * view route looks its collection up by id in both lists on every recomposition and shows an empty
 * page while it is missing. Row taps navigate inside this host. All other actions go to the
 * caller's callbacks: overflow menus, favorites, downloads, opening items and creating a
 * collection. Collection actions also get a flag saying whether the collection may be changed
 * locally.
 */
package com.melnelix.ui.collections

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.melnelix.data.models.Collection
import com.melnelix.data.models.ContentItem
import com.melnelix.data.models.Media
import com.melnelix.domain.models.CollectionDetail
import com.melnelix.domain.models.MediaDetail
import com.melnelix.domain.models.medias
import com.melnelix.ui.collections.components.ListRow
import com.melnelix.ui.collections.components.SectionTitle
import com.melnelix.ui.common.R
import com.melnelix.ui.common.components.AdrTopAppBar
import com.melnelix.ui.common.components.icons.OverflowMenuIconButton
import com.melnelix.ui.common.util.LocalLocalizer
import com.melnelix.ui.common.util.MediaViewerItem
import com.melnelix.ui.common.util.toMediaViewerItem
import dev.olshevski.navigation.reimagined.NavController
import dev.olshevski.navigation.reimagined.NavHost
import dev.olshevski.navigation.reimagined.navigate
import dev.olshevski.navigation.reimagined.pop
import java.util.UUID

/** The collections list and the view of one collection. */
@Composable
fun CollectionsNavHost(
    controller: NavController<CollectionsRouting>,
    localCollections: List<Collection>,
    sharedCollections: List<Collection>,
    onOpenNavigationDrawer: () -> Unit,
    onOpenContentItem: (ContentItem) -> Unit,
    onOpenMediaActions: (UUID, MediaViewerItem) -> Unit,
    onOpenCollectionActions: (UUID, Boolean) -> Unit,
    onOpenCreateNewCollection: () -> Unit,
    onMediaInFavoritesChange: (Media, Boolean) -> Unit,
    onDownloadMedias: (List<MediaViewerItem>) -> Unit,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    val localizer = LocalLocalizer.current
    NavHost(controller) { route ->
        when (route) {
            CollectionsRouting.List -> Scaffold(
                modifier = modifier,
                topBar = {
                    AdrTopAppBar(
                        navigationIcon = {
                            IconButton(onClick = onOpenNavigationDrawer) { Icon(painterResource(R.drawable.ic_menu), null) }
                        },
                        title = { Text(localizer.localizedStringResource(context, R.string.collections_title)) },
                        actions = {
                            IconButton(onClick = onOpenCreateNewCollection) {
                                Icon(painterResource(R.drawable.ic_add), localizer.localizedStringResource(context, R.string.collection_create_new))
                            }
                        }
                    )
                }
            ) { padding ->
                LazyColumn(modifier = Modifier.padding(padding)) {
                    // Both sections come from one table of (title, list, isLocal), and isLocal is
                    // what lets the actions dialog hide localOnly actions for shared collections.
                    listOf(
                        Triple(R.string.collections_list_title_local, localCollections, true),
                        Triple(R.string.collections_list_title_shared, sharedCollections, false),
                    ).forEach { (titleResId, collections, isLocal) ->
                        item { SectionTitle(localizer.localizedStringResource(context, titleResId)) }
                        // Keys must be unique across the whole LazyColumn, so an id present in
                        // both lists would make Compose throw.
                        items(collections, key = { it.id }) { collection ->
                            ListRow(
                                title = collection.name,
                                subtitle = collection.description,
                                icon = R.drawable.ic_collections,
                                onClick = { controller.navigate(CollectionsRouting.View(collection.id)) }
                            ) {
                                OverflowMenuIconButton(onClick = { onOpenCollectionActions(collection.id, isLocal) })
                            }
                        }
                    }
                }
            }

            is CollectionsRouting.View -> {
                // The local list is searched first, then the shared one. The result is null when
                // the id is in neither, which leaves the title empty and hides the download and
                // overflow actions.
                val collection = (localCollections + sharedCollections).find { it.id == route.collectionId }
                val medias = collection?.medias.orEmpty()
                // With only one backstack entry this view is the first screen of the host, so
                // there is no list below it to pop back to and the icon opens the drawer instead.
                val isRoot = controller.backstack.entries.size == 1
                Scaffold(
                    modifier = modifier,
                    topBar = {
                        AdrTopAppBar(
                            navigationIcon = {
                                IconButton(onClick = { if (isRoot) onOpenNavigationDrawer() else controller.pop() }) {
                                    Icon(painterResource(if (isRoot) R.drawable.ic_menu else R.drawable.ic_arrow_left), null)
                                }
                            },
                            title = { Text(collection?.name.orEmpty()) },
                            actions = {
                                if (collection != null) {
                                    // Download converts every media shown on this page, using the
                                    // current context, in one call.
                                    IconButton(onClick = { onDownloadMedias(medias.map { it.toMediaViewerItem(context) }) }) {
                                        Icon(painterResource(R.drawable.ic_download), null)
                                    }
                                    // Here editability comes from the collection's own isShared
                                    // flag, not from which list it was found in.
                                    OverflowMenuIconButton(onClick = { onOpenCollectionActions(collection.id, !collection.isShared) })
                                }
                            }
                        )
                    }
                ) { padding ->
                    LazyColumn(modifier = Modifier.padding(padding)) {
                        // isNullOrEmpty is true for a null collection, so this guard is what keeps
                        // the !! below from throwing.
                        if (!collection?.description.isNullOrEmpty()) {
                            item { Text(collection!!.description, style = MaterialTheme.typography.body2, modifier = Modifier.padding(16.dp)) }
                        }
                        // Only a CollectionDetail carries categories, so a plain Collection shows
                        // none; these rows are not keyed, unlike the medias.
                        items((collection as? CollectionDetail)?.categories.orEmpty()) { category ->
                            ListRow(category.name, icon = R.drawable.ic_category, onClick = { onOpenContentItem(category) })
                        }
                        items(medias, key = { it.id }) { media ->
                            val inFavorites = (media as? MediaDetail)?.inFavorites == true
                            ListRow(media.name, subtitle = media.description, onClick = { onOpenContentItem(media) }) {
                                // A tap asks for the opposite of the current state: with
                                // inFavorites true it calls onMediaInFavoritesChange(media,
                                // false). A media that isn't a MediaDetail counts as not in
                                // favorites, so every tap on it asks to add.
                                IconButton(onClick = { onMediaInFavoritesChange(media, !inFavorites) }) {
                                    // The secondary color marks a media in favorites, and
                                    // onSurface marks one that isn't.
                                    Icon(
                                        painterResource(R.drawable.ic_heart),
                                        null,
                                        tint = if (inFavorites) MaterialTheme.colors.secondary else MaterialTheme.colors.onSurface
                                    )
                                }
                                // The route's collection id goes with the media so the dialog can
                                // remove the media from this collection.
                                OverflowMenuIconButton(onClick = { onOpenMediaActions(route.collectionId, media.toMediaViewerItem(context)) })
                            }
                        }
                    }
                }
            }
        }
    }
}
