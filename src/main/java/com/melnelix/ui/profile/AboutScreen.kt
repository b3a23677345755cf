/*
 * Shows the app's name and package, its version name and the last sync time, under a top bar with
 * a back button.
 */
package com.melnelix.ui.profile

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import com.melnelix.ui.collections.components.ListRow
import com.melnelix.ui.common.R
import com.melnelix.ui.common.components.AdrTopAppBar
import com.melnelix.ui.common.util.AppPreferencesUtils
import com.melnelix.ui.common.util.LocalLocalizer

/** The app's name, version and last sync. */
@Composable
fun AboutScreen(onNavigateBack: () -> Unit, modifier: Modifier = Modifier) {
    val context = LocalContext.current
    val localizer = LocalLocalizer.current
    // Flags 0 requests only basic package info, and it is read again on every recomposition.
    val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
    Scaffold(
        modifier = modifier,
        topBar = {
            AdrTopAppBar(
                navigationIcon = {
                    IconButton(onClick = onNavigateBack) { Icon(painterResource(R.drawable.ic_arrow_left), null) }
                },
                title = { Text(localizer.localizedStringResource(context, R.string.profile_about_title)) }
            )
        }
    ) { padding ->
        Column(modifier = Modifier.padding(padding)) {
            // The label comes from the application entry, with the package name as its subtitle.
            ListRow(context.applicationInfo.loadLabel(context.packageManager).toString(), subtitle = context.packageName)
            // A null versionName is shown as empty text.
            ListRow(packageInfo.versionName.orEmpty(), subtitle = localizer.localize("Version"))
            // With no stored sync date a dash is shown; otherwise the value's toString is shown as
            // it is.
            ListRow(
                AppPreferencesUtils.getSyncDate(context)?.toString() ?: "-",
                subtitle = localizer.localize("Last sync")
            )
        }
    }
}
