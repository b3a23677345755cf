/*
 * Shows the two download choices as tappable cards under a localized question. Each card first
 * stores its choice with AppPreferencesUtils.updateDownloadOption, true for download all and false
 * for as-you-go. Only then does it call its callback, so whatever runs next can already read the
 * stored option.
 */
package com.melnelix.ui.auth.download

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Card
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.melnelix.ui.common.R
import com.melnelix.ui.common.theme.AdrTheme
import com.melnelix.ui.common.util.AppPreferencesUtils
import com.melnelix.ui.common.util.LocalLocalizer

/** Download all content now, or files only as they are opened; the choice is stored as the download option. */
@Composable
fun DownloadOptionsUiRoot(
    onDownloadAll: () -> Unit,
    onSelectContent: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The context is captured during composition because the click lambdas run outside it and
    // cannot read LocalContext there.
    val context = LocalContext.current
    // The title and the two cards are spaced 16dp apart and centred vertically as a group.
    Column(
        modifier = modifier.fillMaxSize().padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
    ) {
        Text(
            LocalLocalizer.current.localize("How do you want to get your content?"),
            style = MaterialTheme.typography.h5,
            color = AdrTheme.colorScheme.onBackground,
        )
        DownloadOption(R.drawable.files_download, R.string.dialog_download_all) {
            AppPreferencesUtils.updateDownloadOption(context, true)
            onDownloadAll()
        }
        // Storing false records the as-you-go mode before the user is sent to content selection.
        DownloadOption(R.drawable.skip_files_download, R.string.dialog_download_as_i_go) {
            AppPreferencesUtils.updateDownloadOption(context, false)
            onSelectContent()
        }
    }
}

@Composable
private fun DownloadOption(@DrawableRes imageResId: Int, @StringRes labelResId: Int, onClick: () -> Unit) {
    // The whole card is the click target, not only its image or label.
    Card(Modifier.fillMaxWidth().clickable(onClick = onClick), backgroundColor = AdrTheme.colorScheme.surface) {
        Column(Modifier.padding(16.dp), horizontalAlignment = Alignment.CenterHorizontally) {
            // The image is decorative, so it has no content description and a fixed 96dp height.
            Image(painterResource(imageResId), contentDescription = null, modifier = Modifier.height(96.dp))
            // The label comes from a string resource and is passed through the localizer.
            Text(LocalLocalizer.current.localizedStringResource(LocalContext.current, labelResId), style = MaterialTheme.typography.h6)
        }
    }
}
