/*
 * Replays stored HTTP requests one by one against the generic request service, using the access
 * token given at construction as a Bearer header. Each request is sent according to its verb. Only
 * a NetworkResponse.Success deletes the stored entity through the DAO. Failed requests and
 * requests with an unknown verb stay stored and are logged as warnings.
 */
package com.melnelix.data.impl.repository.repositories

import com.melnelix.data.impl.local.db.entities.GenericHttpRequestEntity
import com.melnelix.data.impl.remote.NetworkResponse
import com.melnelix.data.impl.remote.asLog

import kotlinx.coroutines.CoroutineScope

import logcat.LogPriority
import logcat.logcat

// Replays the stored requests and deletes each one that succeeded.
internal class PostAllRequests(
    private val impl: GenericHttpRequestRepositoryImpl,
    private val accessToken: String,
    private val scope: CoroutineScope
) {
    suspend operator fun invoke(requests: List<GenericHttpRequestEntity>) {
        requests.forEach {
            // The verb must match exactly, so "post" in lower case falls to null. Only POST and
            // PUT send the stored body.
            val networkResponse = when (it.verb) {
                "GET" -> impl.genericHttpRequestService.get(it.url, "Bearer $accessToken")
                "POST" -> impl.genericHttpRequestService.post(it.url, "Bearer $accessToken", it.body)
                "PUT" -> impl.genericHttpRequestService.put(it.url, "Bearer $accessToken", it.body)
                "DELETE" -> impl.genericHttpRequestService.delete(it.url, "Bearer $accessToken")
                else -> null
            }

            when (networkResponse) {
                is NetworkResponse.Success -> {
                    // Deleting only on success keeps every other entity stored, so it can be
                    // replayed later.
                    impl.generichHttpRequestDao.delete(it)
                }
                // Null here means the verb matched none of the four branches, not that the network
                // call failed.
                null -> scope.logcat(LogPriority.WARN) { "UNKNOWN HTTP REQUEST VERB" }
                else -> scope.logcat(LogPriority.WARN) { networkResponse.asLog() }
            }
        }
    }
}
