package com.melnelix.data.models

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Names a content item by kind and id, e.g. for sharing.
 */
sealed interface ContentItemId : Parcelable {
    val id: Int

    @Parcelize
    data class Media(override val id: Int) : ContentItemId

    @Parcelize
    data class Category(override val id: Int) : ContentItemId
}
