/*
 * Lists the user's basic info grouped by category, as read-only rows or, while editing, as text
 * fields. The view keeps no text of its own. Each keystroke goes to onInfoItemChanged, and a field
 * shows only the value the caller passes back in values.
 */
package com.melnelix.ui.profile

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.melnelix.ui.collections.components.ListRow
import com.melnelix.ui.collections.components.SectionTitle
import com.melnelix.ui.common.util.LocalLocalizer

/**
 * Labels are English keys that go through the localizer when shown.
 */
enum class BasicInfoType(val label: String) {
    FIRST("First name"),
    LAST("Last name"),
    PHONE("Phone"),
    EMAIL("Email"),
    COMPANY("Company"),
    POSITION("Position"),
    BIO("Bio"),
}

/** One field of the user's basic info under the group categoryKey; editText fields can be edited. */
data class BasicInfoItem(
    val type: BasicInfoType,
    val editText: Boolean = true,
    var value: String?,
    val categoryKey: String,
)

/** The basic info fields by group; while editing, the editable ones are text fields. */
@Composable
fun BasicInfoView(
    values: Map<String, List<BasicInfoItem>>,
    isEditing: Boolean,
    onInfoItemChanged: (item: BasicInfoItem, newValue: String?) -> Unit,
    modifier: Modifier = Modifier,
) {
    val localizer = LocalLocalizer.current
    LazyColumn(modifier = modifier) {
        // The map's iteration order sets the order of the sections.
        values.forEach { (category, items) ->
            item { SectionTitle(localizer.localize(category)) }
            // Items are keyed by field type, and LazyColumn needs keys that are unique across
            // every section, so each type may appear in only one category.
            items(items, key = { it.type }) { item ->
                val label = localizer.localize(item.type.label)
                // A field whose editText is false stays a plain row even while editing.
                if (isEditing && item.editText) {
                    // Bio is the only multi-line field, and phone and email get matching
                    // keyboards.
                    OutlinedTextField(
                        value = item.value.orEmpty(),
                        onValueChange = { onInfoItemChanged(item, it) },
                        label = { Text(label) },
                        singleLine = item.type != BasicInfoType.BIO,
                        keyboardOptions = KeyboardOptions(
                            keyboardType = when (item.type) {
                                BasicInfoType.PHONE -> KeyboardType.Phone
                                BasicInfoType.EMAIL -> KeyboardType.Email
                                else -> KeyboardType.Text
                            }
                        ),
                        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp)
                    )
                } else {
                    // A null value is shown as empty text.
                    ListRow(item.value.orEmpty(), subtitle = label)
                }
            }
        }
    }
}
