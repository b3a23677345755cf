package com.melnelix.data.impl.remote.responses.dtos

import kotlinx.serialization.Serializable

/**
 * Class that represents a download option response.
 *
 * @property downloadAllContent True if all the content should be downloaded.
 * @property downloadAsIGo True if content should be downloaded as it is used.
 */
@Serializable
data class DownloadOptionDto(
    val downloadAllContent: Boolean? = false,
    val downloadAsIGo: Boolean? = false
)
