/*
 * Lists settings rows by group and reports a tapped row through selectedSettingsItem.
 */
package com.melnelix.ui.profile

import androidx.annotation.DrawableRes
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.melnelix.ui.collections.components.ListRow
import com.melnelix.ui.collections.components.SectionTitle
import com.melnelix.ui.common.util.LocalLocalizer

/**
 * Each type names one row and also serves as its list key.
 */
enum class SettingsItemType { BASIC_INFO, CONTENT_GROUP, LANGUAGE_SELECT, UPDATES, ABOUT, DOWNLOADS }

/**
 * The title is a key that goes through the localizer, while the subtitle is shown as given and is
 * empty by default.
 */
data class SettingsItem(
    val key: SettingsItemType,
    val title: String,
    @DrawableRes val iconResId: Int,
    val subtitle: String = "",
)

/** The settings rows by group; choosing one calls selectedSettingsItem. */
@Composable
fun SettingsView(
    settings: Map<String, List<SettingsItem>>,
    selectedSettingsItem: (item: SettingsItem) -> Unit,
    modifier: Modifier = Modifier,
) {
    val localizer = LocalLocalizer.current
    LazyColumn(modifier = modifier) {
        // Sections follow the map's iteration order.
        settings.forEach { (group, items) ->
            item { SectionTitle(localizer.localize(group)) }
            // Keys must be unique across the whole list, so a type can appear only once across all
            // groups.
            items(items, key = { it.key }) { item ->
                ListRow(
                    localizer.localize(item.title),
                    subtitle = item.subtitle,
                    icon = item.iconResId,
                    onClick = { selectedSettingsItem(item) }
                )
            }
        }
    }
}
