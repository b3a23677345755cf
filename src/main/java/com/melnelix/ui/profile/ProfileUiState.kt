/*
 * Immutable profile screen state whose fields all have defaults, so ProfileUiState() starts with
 * null data and editing off.
 */
package com.melnelix.ui.profile

import com.melnelix.data.models.ContentGroup
import com.melnelix.data.models.Language
import com.melnelix.data.models.User
import com.melnelix.data.models.update.UpdateUser

/**
 * The download option is shown by default and starts on a fixed label string.
 */
data class ProfileUiState(
    val user: User? = null,
    val languages: List<Language>? = null,
    val updateUser: UpdateUser? = null,
    val isEditing: Boolean = false,
    val currentGroup: ContentGroup? = null,
    val downloadAsIGoEnabled: Boolean = false,
    val downloadAllContentEnabled: Boolean = false,
    val showDownloadOption: Boolean = true,
    val selectedDownloadOption: String = "Download All Content"
)
