/*
 * Keeps email templates in step with the server and shares media to get a link. fetchTemplates
 * queries the template service once per session user and replaces the locally stored templates
 * with the combined result. getTemplatesForMedias reads those stored templates back through the
 * DAO. postShareMedia sends the session's follow-up and token counts with the media ids, then
 * bumps the follow-up count on success, so each later share carries the updated count.
 */
package com.melnelix.data.impl.repository.repositories

import com.google.gson.Gson
import com.melnelix.data.impl.local.db.daos.EmailTemplateDao
import com.melnelix.data.impl.remote.NetworkResponse
import com.melnelix.data.impl.remote.asLog
import com.melnelix.data.impl.remote.requests.PostShareMediaRequest
import com.melnelix.data.impl.remote.services.DigitalSalesRoomService
import com.melnelix.data.impl.remote.services.EmailTemplateService
import com.melnelix.data.impl.repository.mappers.toEntity
import com.melnelix.data.models.EmailTemplate
import com.melnelix.data.models.SessionUser
import com.melnelix.data.models.bearerToken
import com.melnelix.data.repositories.EmailTemplateRepository
import com.melnelix.data.repositories.SessionRepository
import com.melnelix.data.repositories.selectedSessionUser
import com.melnelix.data.repositories.session
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import logcat.LogPriority
import logcat.logcat

class EmailTemplateRepositoryImpl @Inject constructor(
    private val emailTemplateDao: EmailTemplateDao,
    private val emailTemplateService: EmailTemplateService,
    private val digitalSalesRoomService: DigitalSalesRoomService,
    private val sessionRepository: SessionRepository,
    private val ioDispatcher: CoroutineDispatcher,
) : EmailTemplateRepository {
    /**
     * Keeps only templates linked to every given media, e.g. media 1 → {A, B} and media 2 → {B, C}
     * gives [B]; an empty mediaIds list yields an empty list.
     */
    override suspend fun getTemplatesForMedias(mediaIds: List<Int>): List<EmailTemplate> {
        // Return templates for each given media and compute the intersection of these across the given set of media
        val templatesForMedia = mediaIds.associateWith {
            // A mutable copy is needed because the reduce below calls retainAll on the first set
            // in place.
            emailTemplateDao.getEmailTemplatesForMedia(it).toMutableSet()
        }
        return templatesForMedia.values.takeIf { it.isNotEmpty() }
            ?.reduce { acc, other -> acc.apply { retainAll(other) } }
            ?.toList()
            .orEmpty()
    }

    /**
     * Runs the requests on ioDispatcher, one per session user in order, and concatenates their
     * templates.
     */
    override suspend fun fetchTemplates(sessionUsers: Iterable<SessionUser>): List<EmailTemplate> {
        return withContext(ioDispatcher) {
            val emailTemplates = sessionUsers.flatMap { sessionUser ->
                when (val response = emailTemplateService.getTemplates(bearerToken = sessionUser.bearerToken)) {
                    is NetworkResponse.Success -> {
                        response.body.emailTemplates.map { emailTemplateNetwork ->
                            emailTemplateNetwork.toEntity()
                        }
                    }
                    else -> {
                        // A failed response is only logged and adds no templates, so the other
                        // users' results still go through.
                        logcat(LogPriority.WARN) { "${response.asLog()}" }
                        emptyList()
                    }
                }
            }

            // The clear-then-insert order runs even when every request failed, in which case an
            // empty list is inserted.
            emailTemplateDao.removeAllEmailTemplateMedia()
            emailTemplateDao.insert(emailTemplates)
            emailTemplates
        }
    }

    override suspend fun postShareMedia(
        uuid: UUID,
        mediaIds: List<Int>,
        privacySetting: String,
        pending: Int,
        title: String,
        group_id: Int,
    ): String {
        return withContext(ioDispatcher) {
            // followupCount and tokenCount are read from the session at call time, before any
            // increment from this call.
            val postShareMedia = PostShareMediaRequest(
                uuid.toString(),
                mediaIds.toMutableList(),
                sessionRepository.session.followupCount,
                sessionRepository.session.tokenCount,
                privacySetting,
                pending = pending,
                title = title,
                group_id = group_id

            )

            Gson().toJson(postShareMedia)

            // Requires a selected session user; the !! throws a NullPointerException if there is
            // none.
            val postShareMediaResponse = digitalSalesRoomService.postShareMedia(
                bearerToken = sessionRepository.selectedSessionUser!!.bearerToken,
                postShareMedia,
            )

            when (postShareMediaResponse) {
                is NetworkResponse.Success -> {
                    // The count is raised only after a Success, so failed shares leave it
                    // unchanged for the next request.
                    sessionRepository.incrementFollowupCount()

                    return@withContext postShareMediaResponse.body.url
                }
                else -> logcat(LogPriority.WARN) { "${postShareMediaResponse.asLog()}" }.run {
                    // Do nothing
                }
            }

            // Reached only when the response was not a Success, after the warning above was
            // logged.
            return@withContext ""
        }
    }
}
