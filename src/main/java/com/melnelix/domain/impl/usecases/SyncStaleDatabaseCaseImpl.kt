/*
 * Uploads queued events and queued HTTP requests at the same time, and returns once both are done.
 */
package com.melnelix.domain.impl.usecases

import com.melnelix.data.repositories.EventRepository
import com.melnelix.data.repositories.GenericHttpRequestRepository
import com.melnelix.domain.usecases.SyncStaleDatabaseCase
import javax.inject.Inject
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

/**
 * Posts the queued events beside the queued HTTP requests.
 */
class SyncStaleDatabaseCaseImpl @Inject constructor(
    private val eventRepository: EventRepository,
    private val genericHttpRequestRepository: GenericHttpRequestRepository,
) : SyncStaleDatabaseCase() {
    override suspend fun doWork(params: Unit) = coroutineScope {
        // coroutineScope waits for this child. If either upload fails, the other is cancelled and
        // the failure is rethrown.
        launch { eventRepository.postAllEvents() }
        genericHttpRequestRepository.postAllRequests()
    }
}
