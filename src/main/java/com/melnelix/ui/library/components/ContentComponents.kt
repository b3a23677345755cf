/*
 * Provides the shared pieces of the library's media screens. These are localized strings, images
 * loaded from a downloaded file or its URL, thumbnails with an icon for each kind, grid tiles and
 * list rows with an optional checkbox, icon buttons, a per-media actions dialog, and
 * MediaListScreen, which ties them together. MediaListScreen owns only which media's dialog is
 * open; selection, the list and every action come from the caller through parameters and
 * callbacks. Optional callbacks double as switches: a null callback hides its action in both the
 * dialog and the selection bar.
 */
package com.melnelix.ui.library.components

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.BottomAppBar
import androidx.compose.material.Checkbox
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.melnelix.data.models.Category
import com.melnelix.data.models.ContentItem
import com.melnelix.data.models.FileRecord
import com.melnelix.data.models.Media
import com.melnelix.data.models.getFile
import com.melnelix.data.util.MediaType
import com.melnelix.data.util.mediaType
import com.melnelix.ui.common.R
import com.melnelix.ui.common.components.AdrTopAppBar
import com.melnelix.ui.common.components.dialogs.ContextDialogAction
import com.melnelix.ui.common.components.dialogs.media.MediaAction
import com.melnelix.ui.common.components.dialogs.media.MediaActionsDialog
import com.melnelix.ui.common.components.icons.OverflowMenuIconButton
import com.melnelix.ui.common.util.LocalLocalizer
import com.melnelix.ui.common.util.MediaViewerConfiguration
import com.melnelix.ui.common.util.MediaViewerItem
import com.melnelix.ui.common.util.toMediaViewerConfiguration
import com.melnelix.ui.common.util.toMediaViewerItem

/** The string resource, or the backend label named like it. */
@Composable
fun localizedString(@StringRes resId: Int): String =
    LocalLocalizer.current.localizedStringResource(LocalContext.current, resId)

/** The downloaded file when it exists, else the file's download URL. */
@Composable
fun FileImage(record: FileRecord?, modifier: Modifier = Modifier, contentScale: ContentScale = ContentScale.Crop, @DrawableRes placeholderResId: Int? = null) {
    val context = LocalContext.current
    // One placeholder painter serves while loading, after a failed load and when the model is
    // null.
    val placeholder = placeholderResId?.let { painterResource(it) }
    // A downloaded file is shown if it exists on disk, otherwise the download URL is loaded. For
    // example, a media not yet downloaded loads from its URL, and a null record shows the
    // placeholder.
    AsyncImage(
        model = record?.let { it.getFile(context).takeIf { file -> file.exists() } ?: it.downloadUrl },
        contentDescription = null,
        modifier = modifier,
        placeholder = placeholder,
        error = placeholder,
        fallback = placeholder,
        contentScale = contentScale,
    )
}

/**
 * Anything that is not a Media, such as a category, casts to null and gets the category icon;
 * media kinds without a case of their own get the document icon.
 */
@DrawableRes
private fun ContentItem.iconResId(): Int = when ((this as? Media)?.mediaType) {
    null -> R.drawable.ic_category
    MediaType.Audio -> R.drawable.ic_asset_audio
    MediaType.Video -> R.drawable.ic_asset_video
    MediaType.Image -> R.drawable.ic_asset_image
    MediaType.Pdf -> R.drawable.ic_asset_pdf
    MediaType.ExternalPresentation -> R.drawable.ic_asset_powerpoint
    MediaType.WebLink, MediaType.WebBundle -> R.drawable.ic_asset_link
    else -> R.drawable.ic_asset_document
}

/** A category's or media's thumbnail, with its kind's icon while there is none. */
@Composable
fun ContentThumbnail(item: ContentItem, modifier: Modifier = Modifier) = FileImage(
    record = (item as? Media)?.mediaThumbnail ?: (item as? Category)?.thumbnailFile,
    modifier = modifier.clip(RoundedCornerShape(4.dp)),
    placeholderResId = item.iconResId(),
)

/** A tile of a grid or ribbon; selected is null outside selection mode. */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun ContentTile(item: ContentItem, onClick: () -> Unit, modifier: Modifier = Modifier, selected: Boolean? = null, onLongClick: (() -> Unit)? = null) =
    Column(modifier.combinedClickable(onLongClick = onLongClick, onClick = onClick).padding(4.dp)) {
        // The checkbox is laid over the top end corner of the thumbnail.
        Box {
            // The thumbnail fills the tile's width at 16:9.
            ContentThumbnail(item, Modifier.fillMaxWidth().aspectRatio(16f / 9f))
            // Read-only, as onCheckedChange is null: checking happens through the tile's click.
            if (selected != null) Checkbox(checked = selected, onCheckedChange = null, modifier = Modifier.align(Alignment.TopEnd))
        }
        // Long names are cut at two lines with an ellipsis.
        Text(item.name, maxLines = 2, overflow = TextOverflow.Ellipsis, style = MaterialTheme.typography.body2)
    }

/** A row of a media list; selected is null outside selection mode. */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun MediaRow(media: Media, onClick: () -> Unit, onMore: (() -> Unit)?, selected: Boolean? = null, onLongClick: (() -> Unit)? = null) = Row(
    Modifier.fillMaxWidth().combinedClickable(onLongClick = onLongClick, onClick = onClick).padding(horizontal = 16.dp, vertical = 8.dp),
    verticalAlignment = Alignment.CenterVertically,
) {
    // Read-only like the tile's checkbox; the row's click goes to the caller's selection handling.
    if (selected != null) Checkbox(checked = selected, onCheckedChange = null)
    ContentThumbnail(media, Modifier.size(72.dp, 48.dp))
    // A weight of 1 gives the name all the width left after the thumbnail, keeping the overflow
    // button at the end.
    Text(media.name, Modifier.weight(1f).padding(horizontal = 12.dp), maxLines = 2, overflow = TextOverflow.Ellipsis)
    // MediaListScreen passes null in selection mode, so the overflow button is hidden there.
    if (onMore != null) OverflowMenuIconButton(onClick = onMore)
}

/**
 * A heading-styled section title with the list's horizontal inset.
 */
@Composable
fun SectionTitle(text: String, modifier: Modifier = Modifier) =
    Text(text, modifier.padding(horizontal = 16.dp, vertical = 8.dp), style = MaterialTheme.typography.h6)

/**
 * The label serves only as the icon's content description.
 */
@Composable
fun ActionIconButton(@DrawableRes iconResId: Int, label: String, onClick: () -> Unit, enabled: Boolean = true) =
    IconButton(onClick = onClick, enabled = enabled) { Icon(painterResource(iconResId), contentDescription = label) }

/**
 * Resolves the action's icon and its localized label.
 */
@Composable
fun ActionIconButton(action: ContextDialogAction, onClick: () -> Unit, enabled: Boolean = true) =
    ActionIconButton(action.iconResId, localizedString(action.labelResId), onClick, enabled)

/** The media actions dialog for one media; an action whose callback is missing is left out. */
@Composable
fun MediaActions(
    media: Media,
    onDismissRequest: () -> Unit,
    onSelectMedia: (() -> Unit)?,
    onShareMedias: ((List<Int>) -> Unit)? = null,
    onDownloadMedias: ((List<MediaViewerItem>) -> Unit)? = null,
    onRemoveDownloadedMedias: ((List<MediaViewerItem>) -> Unit)? = null,
    onOpenAddToCollection: ((List<Int>) -> Unit)? = null,
    onPrint: ((MediaViewerItem) -> Unit)? = null,
    onOpenMediaInfo: ((MediaViewerItem) -> Unit)? = null,
    onOpenInMedia: ((MediaViewerItem) -> Unit)? = null,
) {
    val context = LocalContext.current
    // Converted once per media instead of on every recomposition.
    val item = remember(media) { media.toMediaViewerItem(context) }
    // The dialog acts on this single media's id.
    MediaActionsDialog(
        mediaIds = listOf(media.id),
        onDismissRequest = onDismissRequest,
        actions = MediaAction.values().filter {
            when (it) {
                MediaAction.AddToCollection -> onOpenAddToCollection != null
                MediaAction.RemoveDownload -> onRemoveDownloadedMedias != null
                MediaAction.ViewInfo -> onOpenMediaInfo != null
                MediaAction.OpenIn -> onOpenInMedia != null
                else -> true
            }
        },
        media = item,
        canShare = item.share && onShareMedias != null,
        canDownload = item.download && onDownloadMedias != null,
        canPrint = item.print && onPrint != null,
        onSelectMedia = onSelectMedia,
        onOpenAddToCollection = { onOpenAddToCollection?.invoke(listOf(media.id)) },
        onOpenMediaInfo = { onOpenMediaInfo?.invoke(item) },
        onShare = { onShareMedias?.invoke(it) },
        onDownload = { onDownloadMedias?.invoke(listOf(item)) },
        onRemoveDownload = { onRemoveDownloadedMedias?.invoke(listOf(item)) },
        onPrint = { onPrint?.invoke(item) },
        onOpenIn = { onOpenInMedia?.invoke(item) },
    )
}

/**
 * A screen listing medias. A tap opens the list in the viewer at that media, or checks it in
 * selection mode, where the bottom bar acts on the checked medias. The given callbacks make the
 * actions offered for one media or for the selection.
 */
@Composable
fun MediaListScreen(
    title: String,
    medias: List<Media>,
    selecting: Boolean,
    selectedIds: List<Int>,
    onToggleSelect: (Boolean?) -> Unit,
    onSelectMedia: (Int) -> Unit,
    onSelectAll: (Boolean) -> Unit,
    onOpenMedia: (MediaViewerConfiguration) -> Unit,
    navigationIcon: @Composable () -> Unit,
    modifier: Modifier = Modifier,
    onShareMedias: ((List<Int>) -> Unit)? = null,
    onDownloadMedias: ((List<MediaViewerItem>) -> Unit)? = null,
    onRemoveDownloadedMedias: ((List<MediaViewerItem>) -> Unit)? = null,
    onOpenAddToCollection: ((List<Int>) -> Unit)? = null,
    onPrint: ((MediaViewerItem) -> Unit)? = null,
    onOpenMediaInfo: ((MediaViewerItem) -> Unit)? = null,
    onOpenInMedia: ((MediaViewerItem) -> Unit)? = null,
    actions: @Composable RowScope.() -> Unit = {},
    selectionActions: @Composable RowScope.(List<Media>) -> Unit = {},
    header: @Composable ColumnScope.() -> Unit = {},
    emptyContent: @Composable ColumnScope.() -> Unit = {},
) {
    val context = LocalContext.current
    // Non-null while the actions dialog for that media is open.
    var actionMedia by remember { mutableStateOf<Media?>(null) }
    // Only ids still present in medias count. For example, selectedIds 1 and 5 with rows 1 and 2
    // give one selected media for the bar and the select-all box.
    val selectedMedias = medias.filter { it.id in selectedIds }
    Scaffold(
        modifier = modifier,
        topBar = {
            AdrTopAppBar(
                navigationIcon = navigationIcon,
                title = { Text(if (selecting) "${selectedIds.size}" else title) },
                actions = {
                    if (selecting) {
                        // Checked only when the list is non-empty and every row is selected. For
                        // example, 3 of 3 checks it, while 2 of 3 or an empty list does not.
                        // Tapping passes the new value to onSelectAll.
                        Checkbox(checked = medias.isNotEmpty() && selectedMedias.size == medias.size, onCheckedChange = onSelectAll)
                        // Closing leaves selection mode and unchecks everything.
                        IconButton(onClick = { onToggleSelect(false); onSelectAll(false) }) { Icon(painterResource(R.drawable.ic_close), localizedString(R.string.dialog_media_action_unselect)) }
                    } else {
                        actions()
                        // Select is offered only when there is something to select.
                        if (medias.isNotEmpty()) ActionIconButton(MediaAction.Select, { onToggleSelect(true) })
                    }
                },
            )
        },
        bottomBar = {
            if (selecting && selectedMedias.isNotEmpty()) BottomAppBar {
                // The bar shows only when at least one media is checked. Each button appears only
                // when its callback is given, followed by the screen's own selection actions.
                if (onShareMedias != null) ActionIconButton(MediaAction.Share, { onShareMedias(selectedMedias.map { it.id }) })
                if (onOpenAddToCollection != null) ActionIconButton(MediaAction.AddToCollection, { onOpenAddToCollection(selectedMedias.map { it.id }) })
                if (onDownloadMedias != null) ActionIconButton(MediaAction.Download, { onDownloadMedias(selectedMedias.map { it.toMediaViewerItem(context) }) })
                selectionActions(selectedMedias)
            }
        },
    ) { padding ->
        Column(Modifier.padding(padding).fillMaxSize()) {
            // The header sits above the list whether or not the list is empty.
            header()
            // The empty content is drawn above the LazyColumn, which has no rows then.
            if (medias.isEmpty()) emptyContent()
            LazyColumn {
                // Rows are keyed by media id. A tap outside selection mode opens the whole list in
                // the viewer at the tapped row; for example, the third row gives initMediaIndex 2.
                // In selection mode the tap goes to onSelectMedia instead, and the overflow button
                // is dropped.
                itemsIndexed(medias, key = { _, media -> media.id }) { index, media ->
                    MediaRow(
                        media = media,
                        selected = if (selecting) media.id in selectedIds else null,
                        onClick = {
                            if (selecting) onSelectMedia(media.id)
                            else onOpenMedia(MediaViewerConfiguration(medias.toMediaViewerConfiguration(context)) { initMediaIndex = index })
                        },
                        onMore = { actionMedia = media }.takeIf { !selecting },
                    )
                }
            }
        }
    }
    // The dialog's select action enters selection mode and checks this media in one step.
    actionMedia?.let { media ->
        MediaActions(
            media = media,
            onDismissRequest = { actionMedia = null },
            onSelectMedia = { onToggleSelect(true); onSelectMedia(media.id) },
            onShareMedias = onShareMedias,
            onDownloadMedias = onDownloadMedias,
            onRemoveDownloadedMedias = onRemoveDownloadedMedias,
            onOpenAddToCollection = onOpenAddToCollection,
            onPrint = onPrint,
            onOpenMediaInfo = onOpenMediaInfo,
            onOpenInMedia = onOpenInMedia,
        )
    }
}

/**
 * A back arrow with a localized content description.
 */
@Composable
fun BackIconButton(onClick: () -> Unit) = ActionIconButton(R.drawable.ic_arrow_left, LocalLocalizer.current.localize("Back"), onClick)

/**
 * A menu icon with a localized content description.
 */
@Composable
fun MenuIconButton(onClick: () -> Unit) = ActionIconButton(R.drawable.ic_menu, LocalLocalizer.current.localize("Menu"), onClick)
