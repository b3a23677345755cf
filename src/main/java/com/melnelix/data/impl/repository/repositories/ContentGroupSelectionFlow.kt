package com.melnelix.data.impl.repository.repositories

import com.melnelix.data.models.ContentGroup
import com.melnelix.data.models.SessionUser

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

class ContentGroupSelectionFlow(
    private val repository: ContentGroupRepositoryImpl,
) {

    /**
     * Emits the content group flow of the selected content group of the given [SessionUser],
     * or of content group 0 when there is no user.
     */
    suspend operator fun invoke(collector: FlowCollector<ContentGroup?>, sessionUser: SessionUser?) {
        // A null selectedContentGroupId also falls back to group 0.
        collector.emitAll(
            repository.contentGroupDao.getContentGroupFlow(
                sessionUser?.selectedContentGroupId ?: 0
            )
        )
    }
}
