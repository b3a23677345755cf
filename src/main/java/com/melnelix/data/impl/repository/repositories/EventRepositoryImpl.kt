/*
 * Records media and category views as string-keyed events in the local database for the selected
 * account, then uploads them in one batch. trackMedia and trackCategory each build a parameter map
 * with a UTC timestamp and insert it through the DAO. postAllEvents reads a single snapshot of
 * stored rows, converts each map into a ModusEvent and sends them with the account's bearer token.
 * Rows stay in the DAO until an upload succeeds, which makes the DAO the only state shared by the
 * recording and uploading paths. Both paths do nothing unless SessionRepository has a selected
 * account.
 */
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
import kotlinx.coroutines.flow.first
import logcat.LogPriority
import logcat.logcat

/**
 * Only postAllEvents switches to ioDispatcher; the track methods do not change dispatcher
 * themselves.
 */
class EventRepositoryImpl @Inject constructor(
    private val eventDao: EventDao,
    private val sessionRepository: SessionRepository,
    private val eventService: EventService,
    private val ioDispatcher: CoroutineDispatcher
) : EventRepository {

    /**
     * Stores nothing when no account is selected. group_id is the content group passed through
     * toString, so a null group is stored as the text "null", which postAllEvents turns back into
     * null through toIntOrNull.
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

    /**
     * Category events have no group_id key, so their uploaded group_id is null.
     */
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

    /**
     * Returns an empty string below API 26 and when formatting throws; the event is still stored
     * and uploaded with that empty timestamp.
     */
    internal fun getCurrentTimeInUtc(): String {
        // Get the current date and time in UTC offset
        return try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val currentTime = OffsetDateTime.now(ZoneOffset.UTC)

                // Z prints the offset without a colon, so for UTC every result ends in "+0000".
                val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss Z")
                currentTime.format(formatter)
            } else {
                ""
            }
        } catch (e: Exception) {
            ""
        }
    }


    /**
     * Exposes the DAO's Flow; postAllEvents reads only its first emission, so later inserts are
     * not waited for.
     */
    private fun getEvents(): Flow<List<EventEntity>> = eventDao.getAllEvents()

    /**
     * Uploads the events stored now for the selected account and deletes them once the server
     * accepts them; events stored later go with the next call. Nothing happens when no account is
     * selected.
     */
    override suspend fun postAllEvents(): Unit = withContext(ioDispatcher) {
        sessionRepository.selectedAccountId?.let { accountId ->
            getEvents().first().let {
                // An empty store returns before the access token is fetched, so no request is
                // sent.
                if (it.isEmpty()) return@let

                val token = "Bearer ${sessionRepository.getAccessTokenForAccount(accountId)}"
                // The timestamp goes through toString, so a missing key is sent as the text
                // "null". category_id and media_id use toInt, while group_id uses toIntOrNull so
                // that a stored "null" becomes null.
                val eventParams = PostModusEvent(events = mutableListOf())
                // Media events have no category keys and category events no media keys; a missing
                // key is left out of the event.
                it.map { eventEntity ->
                    eventParams.events.add(
                        ModusEvent(
                            category_name = eventEntity.params["category_name"],
                            category_id = eventEntity.params["category_id"]?.toInt(),
                            timestamp = eventEntity.params["timestamp"].toString(),
                            media_name = eventEntity.params["media_name"],
                            media_id = eventEntity.params["media_id"]?.toInt(),
                            group_id = eventEntity.params["group_id"]?.toIntOrNull()
                        )
                    )
                }
                // All snapshot events go in this single request, and only NetworkResponse.Success
                // counts as delivery.
                val response = eventService.postEvents(
                    authorization = token,
                    body = eventParams
                )
                // On any non-success response the events stay stored and are sent again by the
                // next call.
                if (response !is NetworkResponse.Success) {
                    // The warning is the only trace of the failure, because the function returns
                    // Unit to its caller.
                    logcat(LogPriority.WARN) { response.asLog() }
                    return@let
                }
                // Events were delivered, so remove them from the local store
                it.forEach { event ->
                    eventDao.delete(event)
                }
            }
        }
    }

    /**
     * Puts the event's params map into the events field of a PostEvent, whereas postAllEvents
     * builds ModusEvent objects for its upload.
     */
    fun Event.toPostableEvent(): PostEvent {
        return PostEvent(events = this.params)
    }
}
