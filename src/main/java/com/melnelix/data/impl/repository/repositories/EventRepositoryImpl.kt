package com.melnelix.data.impl.repository.repositories

import android.os.Build
import com.melnelix.data.impl.local.db.daos.EventDao
import com.melnelix.data.impl.local.db.entities.EventEntity
import com.melnelix.data.impl.remote.NetworkResponse
import com.melnelix.data.impl.remote.asLog
import com.melnelix.data.impl.remote.requests.ModusEvent
import com.melnelix.data.impl.remote.requests.PostModusEvent
import com.melnelix.data.impl.remote.services.EventService
import com.melnelix.data.impl.remote.services.PostEvent
import com.melnelix.data.models.Category
import com.melnelix.data.models.Event
import com.melnelix.data.repositories.EventRepository
import com.melnelix.data.repositories.SessionRepository
import com.melnelix.data.repositories.getAccessTokenForAccount
import com.melnelix.data.repositories.selectedAccountId
import com.melnelix.data.repositories.selectedContentGroupId
import java.time.OffsetDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import logcat.LogPriority
import logcat.logcat

class EventRepositoryImpl @Inject constructor(
    private val eventDao: EventDao,
    private val sessionRepository: SessionRepository,
    private val eventService: EventService,
    private val ioDispatcher: CoroutineDispatcher
) : EventRepository {

    /**
     * Without a selected account the event is dropped, not queued. A missing content group is
     * stored as "null".
     */
    override suspend fun trackMedia(mediaId: Int, mediaName: String) {
        val accountId = sessionRepository.selectedAccountId
        if (accountId != null) {
            eventDao.insert(
                EventEntity(
                    params = hashMapOf<String, String>(
                        "media_name" to mediaName,
                        "media_id" to mediaId.toString(),
                        "group_id" to sessionRepository.selectedContentGroupId.toString(),
                        "timestamp" to getCurrentTimeInUtc()
                    ),
                    pkFkAccounts = accountId
                )
            )
        }
    }

    override suspend fun trackCategory(category: Category) {
        val accountId = sessionRepository.selectedAccountId
        if (accountId != null) {
            eventDao.insert(
                EventEntity(
                    params = hashMapOf<String, String>(
                        "category_name" to category.name,
                        "category_id" to category.id.toString(),
                        "timestamp" to getCurrentTimeInUtc()
                    ),
                    pkFkAccounts = accountId
                )
            )
        }
    }

    internal fun getCurrentTimeInUtc(): String {
        // Get the current date and time in UTC offset
        return try {
            // OffsetDateTime needs API 26. Older devices store an empty timestamp, as do
            // formatting errors.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val currentTime = OffsetDateTime.now(ZoneOffset.UTC)

                // With a UTC offset, "Z" renders "+0000", for example "yyyy-MM-dd HH:mm:ss +0000".
                val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss Z")
                currentTime.format(formatter)
            } else {
                ""
            }
        } catch (e: Exception) {
            ""
        }
    }


    private fun getEvents(): Flow<List<EventEntity>> = eventDao.getAllEvents()

    /**
     * Uploads all stored events for the selected account and deletes them once the server accepts
     * them. Nothing happens when no account is selected.
     */
    override suspend fun postAllEvents(): Unit = withContext(ioDispatcher) {
        sessionRepository.selectedAccountId?.let { accountId ->
            getEvents().collectLatest {
                if (it.isEmpty()) return@collectLatest

                val token = "Bearer ${sessionRepository.getAccessTokenForAccount(accountId)}"
                val eventParams = PostModusEvent(events = mutableListOf())
                // Media events have no category keys, so they are sent with params "null"
                // (toString of a missing value) and categoryId -1.
                it.map { eventEntity ->
                    eventParams.events.add(
                        ModusEvent(
                            category_name = eventEntity.params["category_name"].toString(),
                            category_id = eventEntity.params["category_id"]?.toInt()
                                ?: -1,
                            timestamp = eventEntity.params["timestamp"].toString()
                        )
                    )
                }
                val response = eventService.postEvents(
                    authorization = token,
                    body = eventParams
                )
                // On any non-success response the events stay stored and are sent again with the
                // next non-empty list.
                if (response !is NetworkResponse.Success) {
                    logcat(LogPriority.WARN) { response.asLog() }
                    return@collectLatest
                }
                // Events were delivered, so remove them from the local store
                it.forEach { event ->
                    eventDao.delete(event)
                }
            }
        }
    }

    fun Event.toPostableEvent(): PostEvent {
        return PostEvent(events = this.params)
    }
}
