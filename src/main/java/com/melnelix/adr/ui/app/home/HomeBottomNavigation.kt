/*
 * Draws one bottom tab per HomeNavigationItem value, in declaration order, above the system
 * navigation bar. A tab counts as selected only when it equals bottomNavigationItem. A tap just
 * reports the item through onBottomNavigationSelected, so navigation is left to the caller.
 */
package com.melnelix.adr.ui.app.home

import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.material.BottomNavigation
import androidx.compose.material.BottomNavigationItem
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import com.melnelix.ui.common.theme.AdrTheme
import com.melnelix.ui.common.util.LocalLocalizer

/** The home tabs; the selected one is highlighted, none when bottomNavigationItem is null. */
@Composable
fun HomeBottomNavigation(
    bottomNavigationItem: HomeNavigationItem?,
    onBottomNavigationSelected: (HomeNavigationItem) -> Unit,
    modifier: Modifier = Modifier,
) {
    val context = LocalContext.current
    val localizer = LocalLocalizer.current
    // navigationBarsPadding keeps the tabs clear of the system navigation bar.
    BottomNavigation(modifier.navigationBarsPadding(), backgroundColor = AdrTheme.colorScheme.surface) {
        HomeNavigationItem.values().forEach { item ->
            val selected = item == bottomNavigationItem
            // The same localized label serves as the tab text and as the icon's content
            // description.
            val label = localizer.localizedStringResource(context, item.labelResId)
            // A selected tab uses selectedIconResId when it is non-null and falls back to
            // iconResId otherwise; unselected tabs always use iconResId.
            BottomNavigationItem(
                selected = selected,
                onClick = { onBottomNavigationSelected(item) },
                icon = {
                    Icon(
                        painterResource(item.selectedIconResId?.takeIf { selected } ?: item.iconResId),
                        contentDescription = label
                    )
                },
                label = { Text(label) },
                selectedContentColor = AdrTheme.colorScheme.secondary,
                unselectedContentColor = AdrTheme.colorScheme.onSurface.copy(alpha = 0.6f),
            )
        }
    }
}
