/*
 * Fetches the hub platform discovery record for the selected session user and caches its learning
 * and coaching launch URLs in app-private shared preferences. getDiscovery runs on the injected IO
 * dispatcher and calls the discovery service with the user's bearer token plus fixed subject
 * parameters. A successful body is mapped to an entity, and both URLs are stored through
 * setLearningUrls before the mapped entity is returned. Any other response is logged as a warning
 * and gives null.
 */
package com.melnelix.data.impl.repository.repositories

import android.content.Context
import android.content.SharedPreferences

import com.melnelix.data.impl.remote.NetworkResponse
import com.melnelix.data.impl.remote.asLog
import com.melnelix.data.impl.remote.services.BtcDiscoveryService
import com.melnelix.data.impl.repository.mappers.toEntity
import com.melnelix.data.models.HubPlatform
import com.melnelix.data.models.bearerToken
import com.melnelix.data.repositories.BtcDiscoveryRepository
import com.melnelix.data.repositories.SessionRepository
import com.melnelix.data.repositories.selectedSessionUser

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

import logcat.LogPriority
import logcat.logcat

class BtcDiscoveryRepositoryImpl
@Inject constructor(
    private val hubService: BtcDiscoveryService,
    private val sessionRepository: SessionRepository,
    @ApplicationContext private val context: Context,
    private val ioDispatcher: CoroutineDispatcher,
) : BtcDiscoveryRepository {
    // Reads the selected session user once per call, so a user switch during the request does not
    // change which token was sent.
    override suspend fun getDiscovery(accountId: Int): HubPlatform? = withContext(ioDispatcher) {
        val sessionUser = sessionRepository.selectedSessionUser

        // The bearer token is sent together with a fixed subject instance and token type
        val response = hubService.getDiscovery(
            (sessionUser?.bearerToken ?: "") + " subject_instance=web-stage.hub.example subject_token_type=Modus"
        )
        // Every NetworkResponse that is not Success takes the else branch, so callers only ever
        // see a mapped entity or null.
        when (response) {
            is NetworkResponse.Success -> {
                val entity = response.body.toEntity()
                val learningUrl = entity.data?.hubPlatformNavigationV1?.learningLaunchURL ?: ""
                val coachingLaunchUrl = entity.data?.hubPlatformNavigationV1?.coachingLaunchURL ?: ""
                // The URLs are written before returning, so code reading the preferences after
                // this call resolves sees the values from this response.
                setLearningUrls(learningUrl, coachingLaunchUrl)
                return@withContext response.body.toEntity()
            }
            else -> {
                logcat(priority = LogPriority.WARN) { response.asLog() }
                return@withContext null
            }
        }
    }

    // Both keys go through one editor, and apply() updates the in-memory preferences at once while
    // persisting to disk in the background, so the caller never waits on disk I/O.
    fun setLearningUrls(learningLaunchURL: String, coachingLaunchURL: String) {
        val pref: SharedPreferences = context.getSharedPreferences("API_PREF", Context.MODE_PRIVATE)
        val editor = pref.edit()
        editor.putString("microlearningUrl", learningLaunchURL)
        editor.putString("coachingLaunchUrl", coachingLaunchURL)
        editor.apply()
    }

}
