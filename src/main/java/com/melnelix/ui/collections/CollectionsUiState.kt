package com.melnelix.ui.collections

import com.melnelix.data.models.Collection

/** The selected content group's collections with their medias: the user's own and the shared ones. */
data class CollectionsUiState(
    val localCollections: List<Collection> = emptyList(),
    val sharedCollections: List<Collection> = emptyList(),
)
