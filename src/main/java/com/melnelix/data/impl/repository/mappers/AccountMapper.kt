/*
 * Converts an account response into the stored account row, reading three on/off flags from the
 * accountSettings map and defaulting both download options to false when absent.
 */
package com.melnelix.data.impl.repository.mappers

import com.melnelix.data.impl.local.db.entities.AccountEntity
import com.melnelix.data.impl.remote.responses.dtos.AccountDto

fun AccountDto.toEntity(): AccountEntity {
    // A missing map or key gives null, and null == 1 is false, so the flag stays off; only a value
    // that converts to 1 turns it on.
    val showMicroNavBar = this.accountSettings?.get("showMicroInNavBar")?.toInt() == 1
    val useBrainsharkEmbeddedLearning = this.accountSettings?.get("useBrainsharkEmbeddedLearning")?.toInt() == 1
    val isPresentationBuilderEnabled = this.accountSettings?.get("isPresentationBuilderEnabled")?.toInt() == 1
    return AccountEntity(
        id = this.id,
        name = this.name,
        microLearningEnabled = showMicroNavBar,
        downloadAllContent = this.downloadOptionDto?.downloadAllContent ?: false,
        downloadAsIGo = this.downloadOptionDto?.downloadAsIGo ?: false,
        useBrainsharkEmbeddedLearning = useBrainsharkEmbeddedLearning,
        isPresentationEnabled = isPresentationBuilderEnabled
    )
}
