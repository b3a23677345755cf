/*
 * Holds a WebBundleState stream with the selected user and the collections of the session's
 * selected content group, and passes the viewer's calls on to local-item storage, queued HTTP
 * requests and app preferences. Two collectors started in init keep that state current: one copies
 * each non-null user, and the other rebuilds the user and collections on every session-detail
 * emission. Every method except getLocalItem launches in viewModelScope and returns before its
 * work finishes, so callers are not told when it is done.
 */
package com.melnelix.ui.media.viewers

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.melnelix.data.impl.local.db.entities.update.CreateWebBundleLocalItem
import com.melnelix.data.impl.local.db.entities.update.convertToEntity
import com.melnelix.data.models.selectedSessionUser
import com.melnelix.data.repositories.GenericHttpRequestRepository
import com.melnelix.data.repositories.UserRepository
import com.melnelix.data.repositories.WebBundleLocalItemRepository
import com.melnelix.domain.models.collections
import com.melnelix.domain.models.selectedContentGroup
import com.melnelix.domain.observers.ObserveSessionDetail
import com.melnelix.ui.common.util.AppPreferencesUtils
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class WebBundleJsViewModel @Inject constructor(
    private val userRepository: UserRepository,
    private val webBundleLocalItemRepository: WebBundleLocalItemRepository,
    private val genericHttpRequestRepository: GenericHttpRequestRepository,
    private val observeSessionDetail: ObserveSessionDetail
) : ViewModel() {
    /**
     * Only this class writes the private mutable flow; observers get the read-only uiState view.
     */
    private val _uiState = MutableStateFlow(WebBundleState())
    val uiState: StateFlow<WebBundleState> = _uiState.asStateFlow()

    init {
        viewModelScope.launch {
            userRepository.selectedUserFlow
                .filterNotNull()
                .collectLatest { user ->
                    _uiState.update { it.copy(user = user) }
                }
        }
        viewModelScope.launch {
            // For each session-detail emission, first() suspends until selectedUserFlow emits,
            // then user and collections are replaced together; collectLatest cancels that wait if
            // newer details arrive. A missing session user or content group gives an empty
            // collection list.
            observeSessionDetail.flow
                .collectLatest { sessionDetails ->
                    val currentUser = userRepository.selectedUserFlow.first()
                    // Get the collection
                    val selectedCollections = sessionDetails.selectedSessionUser?.selectedContentGroup?.collections ?: emptyList()
                    _uiState.update {
                        it.copy(
                            user = currentUser,
                            collections = selectedCollections
                        )
                    }
                }
        }
    }

    fun createLocalItem(item: CreateWebBundleLocalItem) {
        viewModelScope.launch {
            // The item is converted to an entity before it is stored, so the repository only ever
            // receives the entity form.
            val localItem = item.convertToEntity()
            webBundleLocalItemRepository.setLocalItem(localItem)
        }
    }
    fun insertGenericHttpRequest(url:String, verb: String, body: String) {
        viewModelScope.launch {
            genericHttpRequestRepository.insertRequest(url, verb, body)
            // insertRequest is awaited first, so the new request is already queued when
            // postAllRequests runs.
            genericHttpRequestRepository.postAllRequests()
        }
    }
    /**
     * This runs on the caller's thread, not in a coroutine; it returns null when no item matches
     * the key and mediaId pair.
     */
    fun getLocalItem(key: String, mediaId: Int?): String? {
        return webBundleLocalItemRepository.getLocalItem(key, mediaId)?.value
    }

    fun updateCurrentUser(context: Context) {
        viewModelScope.launch {
            // The user is serialised with Gson and stored as a JSON string.
            val user = userRepository.selectedUserFlow.first()
            val gson = Gson()
            val userJson = gson.toJson(user)

            AppPreferencesUtils.setCurrentUser(context, userJson)
        }
    }

    fun updateAccessToken(context: Context) {
        viewModelScope.launch {
            // This reads the latest session value without waiting; nothing is stored when there is
            // no session user or access token.
            val sessionUser = observeSessionDetail.flow.value.selectedSessionUser
            sessionUser?.accessToken?.let {
                AppPreferencesUtils.setAccessToken(context, it)
            }
        }
    }
}
