package com.melnelix.ui.common.components.dialogs.share

import android.content.Context
import android.content.Intent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import com.melnelix.data.models.ContentItemId
import com.melnelix.ui.common.components.dialogs.ContextActionsDialog
import com.melnelix.ui.common.util.LocalLocalizer
import com.melnelix.ui.common.util.hiltViewModel
import java.util.UUID
import kotlinx.coroutines.launch

/** Shares the content in a message from the e-mail template, sent with the chosen app. */
@Composable
fun ShareDialog(
    contentItemIds: List<ContentItemId>,
    collectionIds: List<UUID>,
    onDismissClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    val viewModel = shareDialogViewModel(contentItemIds, collectionIds)
    val context = LocalContext.current
    val localizer = LocalLocalizer.current
    val scope = rememberCoroutineScope()
    ContextActionsDialog(
        actions = ShareTarget.values().toList(),
        onAction = { target ->
            scope.launch {
                // Stays open when no share link could be made.
                val intent = viewModel.getShareIntent(context, localizer, target as ShareTarget) ?: return@launch
                startShareActivity(context, intent)
                onDismissClick()
            }
        },
        onDismissRequest = onDismissClick,
        modifier = modifier
    )
}

/** The share view model of this dialog entry, given the content to share. */
@Composable
internal fun shareDialogViewModel(contentItemIds: List<ContentItemId>, collectionIds: List<UUID>): ShareDialogViewModel {
    val viewModel: ShareDialogViewModel = hiltViewModel()
    LaunchedEffect(contentItemIds, collectionIds) {
        viewModel.setContentItemIds(
            mediaIds = contentItemIds.filterIsInstance<ContentItemId.Media>().map { it.id },
            categoryIds = contentItemIds.filterIsInstance<ContentItemId.Category>().map { it.id },
            collectionIds = collectionIds
        )
    }
    return viewModel
}

/** Starts the share; an app that isn't installed (e.g. Outlook) is skipped. */
internal fun startShareActivity(context: Context, intent: Intent) {
    runCatching { context.startActivity(intent) }
}
