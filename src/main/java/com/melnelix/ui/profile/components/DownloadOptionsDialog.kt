package com.melnelix.ui.profile.components

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import com.melnelix.ui.collections.components.ListRow
import com.melnelix.ui.common.R
import com.melnelix.ui.common.util.LocalLocalizer

/** Download all content or download as I go; a choice closes the dialog. */
@Composable
fun DownloadOptionsDialog(
    onDismissRequest: () -> Unit,
    onDownloadAllContent: () -> Unit,
    onDownloadAsIGo: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Both are read once here, during composition, and used for every row's label lookup.
    val context = LocalContext.current
    val localizer = LocalLocalizer.current
    Dialog(onDismissRequest = onDismissRequest) {
        Surface(modifier = modifier, shape = MaterialTheme.shapes.medium) {
            Column(modifier = Modifier.padding(vertical = 8.dp)) {
                listOf(
                    Triple(R.string.dialog_download_all, R.drawable.files_download, onDownloadAllContent),
                    Triple(R.string.dialog_download_as_i_go, R.drawable.wifi_download, onDownloadAsIGo),
                ).forEach { (labelResId, icon, onClick) ->
                    ListRow(localizer.localizedStringResource(context, labelResId), icon = icon, onClick = {
                        onClick()
                        onDismissRequest()
                    })
                }
            }
        }
    }
}
