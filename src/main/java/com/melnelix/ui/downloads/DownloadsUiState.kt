/*
 * Holds the downloads screen's listed medias, selection mode, checked media ids and sort order, A
 * to Z by default.
 */
package com.melnelix.ui.downloads

import com.melnelix.data.models.Media

data class DownloadsUiState(
    val downloadedMedias: List<Media> = emptyList(),
    val selectingMedias: Boolean = false,
    val selectedMedias: List<Int> = emptyList(),
    val sort: Sort = Sort.Az,
)

enum class Sort { Az, Za }
