/*
 * Two building blocks for the collection screens: a full-width row with an optional icon, one or
 * two lines of text and a trailing slot, and a section heading. The row is clickable only when
 * onClick is given, so rows without one take no clicks and show no ripple.
 */
package com.melnelix.ui.collections.components

import androidx.annotation.DrawableRes
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.ContentAlpha
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

/** A list row: optional icon, title (bold when [bold]) with optional subtitle, trailing content. */
@Composable
fun ListRow(
    title: String,
    modifier: Modifier = Modifier,
    subtitle: String? = null,
    @DrawableRes icon: Int? = null,
    bold: Boolean = false,
    onClick: (() -> Unit)? = null,
    trailing: @Composable RowScope.() -> Unit = {},
) {
    // clickable comes before padding in the chain, so the touch target covers the padding as well.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier)
            .padding(horizontal = 16.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        if (icon != null) {
            // The icon is fixed at 24dp with a 16dp gap before the text.
            Icon(painterResource(icon), contentDescription = null, modifier = Modifier.padding(end = 16.dp).size(24.dp))
        }
        // weight(1f) gives the text all remaining width, so the trailing content stays at the end
        // and long text is ellipsized instead of pushing it out.
        Column(modifier = Modifier.weight(1f)) {
            Text(title, fontWeight = if (bold) FontWeight.Bold else null, maxLines = 2, overflow = TextOverflow.Ellipsis)
            // Both null and an empty string hide the subtitle line.
            if (!subtitle.isNullOrEmpty()) {
                Text(
                    subtitle,
                    style = MaterialTheme.typography.body2,
                    color = MaterialTheme.colors.onSurface.copy(alpha = ContentAlpha.medium),
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis
                )
            }
        }
        // Trailing content runs in the RowScope after the weighted column, so it sits at the right
        // edge.
        trailing()
    }
}

/** A section heading above a group of rows. */
@Composable
fun SectionTitle(text: String, modifier: Modifier = Modifier) =
    Text(text, style = MaterialTheme.typography.h4, modifier = modifier.padding(start = 16.dp, top = 16.dp, bottom = 4.dp))
