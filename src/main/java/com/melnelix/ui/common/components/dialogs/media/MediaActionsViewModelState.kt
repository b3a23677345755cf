package com.melnelix.ui.common.components.dialogs.media

/** The media ids the actions apply to, and whether the user is selecting medias. */
data class MediaActionsViewModelState(
    val mediaIds: List<Int> = emptyList(),
    val selectingMedias: Boolean = false
)
