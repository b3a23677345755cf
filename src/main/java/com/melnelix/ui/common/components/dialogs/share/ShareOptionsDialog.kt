/*
 * Lists every ShareOptionTarget as a row with icon, label and description, inside a TitledDialog
 * titled with the share string. Tapping a row hands the option to onSelectOption. The dialog does
 * not dismiss itself, so that is left to the caller.
 */
package com.melnelix.ui.common.components.dialogs.share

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
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.melnelix.ui.common.R
import com.melnelix.ui.common.components.dialogs.TitledDialog
import com.melnelix.ui.common.util.LocalLocalizer

/** Asks how to share: by e-mail or by link. */
@Composable
fun ShareOptionsDialog(onDismiss: () -> Unit, onSelectOption: (ShareOptionTarget) -> Unit) {
    val context = LocalContext.current
    val localizer = LocalLocalizer.current
    TitledDialog(localizer.localizedStringResource(context, R.string.dialog_media_action_share), onDismiss) {
        // Rows follow the enum's declaration order, so e-mail comes before link.
        ShareOptionTarget.values().forEach { option ->
            Row(
                modifier = Modifier.fillMaxWidth().clickable { onSelectOption(option) }.padding(vertical = 8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The icon is decorative because the label beside it names the option.
                Icon(painterResource(option.iconResId), contentDescription = null, modifier = Modifier.size(24.dp))
                Spacer(modifier = Modifier.width(16.dp))
                Column {
                    Text(localizer.localizedStringResource(context, option.labelResId), style = MaterialTheme.typography.subtitle1)
                    // The description sits under the label in the smaller body2 style.
                    Text(localizer.localizedStringResource(context, option.descriptionResId), style = MaterialTheme.typography.body2)
                }
            }
        }
    }
}
