/*
 * Writes the new text into the item in place, then passes that same changed item to the callback.
 */
package com.melnelix.ui.profile

class ProfileInfoItemChangeAction(val onInfoItemChanged: (BasicInfoItem) -> Unit) :
    (BasicInfoItem, String) -> Unit {
    override operator fun invoke(item: BasicInfoItem, newValue: String) {
        item.value = newValue
        onInfoItemChanged(item)
    }
}
