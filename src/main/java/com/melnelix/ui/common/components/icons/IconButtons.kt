/*
 * Provides a close button and an overflow-menu button, both built by the private
 * DrawableIconButton. That helper puts a drawable icon inside a standard IconButton with a fixed
 * content description.
 */
package com.melnelix.ui.common.components.icons

import androidx.annotation.DrawableRes
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import com.melnelix.ui.common.R

@Composable
fun CloseIconButton(onClick: () -> Unit, modifier: Modifier = Modifier) =
    DrawableIconButton(R.drawable.ic_close, "Close", onClick, modifier)

@Composable
fun OverflowMenuIconButton(onClick: () -> Unit, modifier: Modifier = Modifier) =
    DrawableIconButton(R.drawable.ic_ellipsis_vertical, "More options", onClick, modifier)

@Composable
private fun DrawableIconButton(@DrawableRes iconResId: Int, description: String, onClick: () -> Unit, modifier: Modifier) =
    IconButton(onClick = onClick, modifier = modifier) {
        // The description is the literal string passed in and is not run through the localizer.
        Icon(painterResource(iconResId), contentDescription = description)
    }
