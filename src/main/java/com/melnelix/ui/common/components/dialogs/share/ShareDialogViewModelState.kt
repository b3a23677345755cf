package com.melnelix.ui.common.components.dialogs.share

import java.util.UUID

/** The content being shared: medias, categories and collections. */
data class ShareDialogViewModelState(
    val mediaIds: List<Int> = emptyList(),
    val categoryIds: List<Int> = emptyList(),
    val collectionIds: List<UUID> = emptyList()
)
