package com.melnelix.ui.collections.util

import android.os.Parcelable
import com.melnelix.data.models.Collection
import com.melnelix.domain.models.medias
import java.util.UUID
import kotlinx.parcelize.Parcelize

/**
 * What the collection info screen shows of a collection, as it was when opened.
 */
@Parcelize
data class CollectionViewer(
    val id: UUID,
    val name: String,
    val description: String,
    val isShared: Boolean,
    val mediaCount: Int,
) : Parcelable

fun Collection.toCollectionViewer() = CollectionViewer(id, name, description, isShared, medias?.size ?: 0)
