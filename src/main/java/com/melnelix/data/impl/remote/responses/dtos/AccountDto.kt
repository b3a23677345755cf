/*
 * Account record decoded from remote JSON, with snake_case keys mapped by SerialName.
 */
package com.melnelix.data.impl.remote.responses.dtos

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A missing default_download_option becomes null, but a missing account_settings key fails
 * decoding.
 */
@Serializable
data class AccountDto(
    val id: Int,
    val name: String,
    @SerialName("default_download_option")
    val downloadOptionDto: DownloadOptionDto? = null,
    @SerialName("account_settings")
    val accountSettings: Map<String, String>
)
