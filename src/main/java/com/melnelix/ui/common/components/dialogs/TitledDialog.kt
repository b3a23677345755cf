/*
 * Holds the shared pieces of the app's dialogs. TitledDialog wraps content in a Dialog with a
 * shaped Surface and a padded column. DialogButtons lays out an end-aligned button row, and
 * ChoiceRow draws one selectable option. Dialogs place DialogButtons and ChoiceRow inside
 * TitledDialog's ColumnScope, which also lets their children use weight.
 */
package com.melnelix.ui.common.components.dialogs

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Checkbox
import androidx.compose.material.MaterialTheme
import androidx.compose.material.RadioButton
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog

/** A dialog window holding a card with the title above the content. */
@Composable
fun TitledDialog(
    title: String,
    onDismissRequest: () -> Unit,
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit
) {
    Dialog(onDismissRequest = onDismissRequest) {
        Surface(modifier = modifier, shape = MaterialTheme.shapes.medium) {
            // spacedBy puts 12dp between every child, the title included, inside a 24dp margin.
            Column(modifier = Modifier.padding(24.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                Text(text = title, style = MaterialTheme.typography.h6)
                content()
            }
        }
    }
}

/** The buttons row at the bottom of a dialog, aligned to the end. */
@Composable
fun DialogButtons(content: @Composable RowScope.() -> Unit) =
    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.End), content = content)

/** A row to choose: a check box when several may be chosen, else a radio button. */
@Composable
fun ChoiceRow(text: String, selected: Boolean, multiple: Boolean, onClick: () -> Unit) {
    // The whole row, including its vertical padding, handles the click.
    Row(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Neither control gets a handler of its own, so every tap goes to the row's onClick. The
        // checked or selected mark comes only from the selected argument.
        if (multiple) Checkbox(checked = selected, onCheckedChange = null) else RadioButton(selected = selected, onClick = null)
        Spacer(modifier = Modifier.width(12.dp))
        Text(text = text)
    }
}
