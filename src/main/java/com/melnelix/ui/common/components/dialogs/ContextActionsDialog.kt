/*
 * Defines ContextDialogAction, an icon and label resource pair, and a dialog that draws any list
 * of such actions as tappable rows on a shaped surface. The dialog never closes itself: a tap only
 * hands the action to onAction, so the caller decides whether to dismiss, as ShareDialog does
 * after starting a share. Labels are resolved through the localizer.
 */
package com.melnelix.ui.common.components.dialogs

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import com.melnelix.ui.common.util.LocalLocalizer

/** An action offered in a context actions dialog, shown as its icon and label. */
interface ContextDialogAction {
    @get:DrawableRes
    val iconResId: Int

    @get:StringRes
    val labelResId: Int
}

/** A dialog listing the actions, one row each; choosing one calls onAction with it. */
@Composable
fun ContextActionsDialog(
    actions: List<ContextDialogAction>,
    onAction: (ContextDialogAction) -> Unit,
    onDismissRequest: () -> Unit,
    modifier: Modifier = Modifier
) {
    val context = LocalContext.current
    val localizer = LocalLocalizer.current
    Dialog(onDismissRequest = onDismissRequest) {
        Surface(modifier = modifier, shape = MaterialTheme.shapes.medium) {
            Column(modifier = Modifier.padding(vertical = 8.dp)) {
                // Rows follow list order, and an empty list gives only the padded surface.
                // clickable comes before padding in the chain, so the whole row, padding included,
                // responds to taps.
                actions.forEach { action ->
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clickable { onAction(action) }
                            .padding(horizontal = 24.dp, vertical = 12.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The icon gets no content description because the label next to it
                        // already names the action.
                        Icon(painterResource(action.iconResId), contentDescription = null, modifier = Modifier.size(24.dp))
                        Spacer(modifier = Modifier.width(16.dp))
                        Text(text = localizer.localizedStringResource(context, action.labelResId))
                    }
                }
            }
        }
    }
}
