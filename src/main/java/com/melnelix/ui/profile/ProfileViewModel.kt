/*
 * Holds the profile screen's state in one StateFlow that three collectors started in init keep
 * filled: the selected user, the list of languages, and the expanded content group for the
 * selected session user's group id. UI calls change that state by toggling editing, editing fields
 * of an UpdateUser draft, and reading or writing download preferences through a Context passed
 * with each call. Field edits stay in the draft and reach the repository only when saveUpdatedUser
 * runs. A later selected-user emission rebuilds the draft and drops unsaved edits.
 */
package com.melnelix.ui.profile

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.melnelix.data.models.ImageFileUploadResponse
import com.melnelix.data.models.update.UpdateUser
import com.melnelix.data.repositories.ContentGroupRepository
import com.melnelix.data.repositories.FileUploadRepository
import com.melnelix.data.repositories.LanguageRepository
import com.melnelix.data.repositories.SessionRepository
import com.melnelix.data.repositories.UserRepository
import com.melnelix.data.repositories.ExpandedContentGroupParams
import com.melnelix.data.repositories.selectedSessionUserFlow
import com.melnelix.domain.observers.ObserveSessionDetail
import com.melnelix.domain.usecases.PostUserUseCase
import com.melnelix.ui.common.util.AppPreferencesUtils
import dagger.hilt.android.lifecycle.HiltViewModel
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import logcat.logcat

/**
 * Hilt supplies the repositories and use case, and observeSessionDetail is accepted but not kept
 * as a field.
 */
@HiltViewModel
class ProfileViewModel @Inject constructor(
    private val userRepository: UserRepository,
    private val postUserUseCase: PostUserUseCase,
    private val sessionRepository: SessionRepository,
    private val languageRepository: LanguageRepository,
    private val contentGroupRepository: ContentGroupRepository,
    private val fileUploadRepository: FileUploadRepository,
    observeSessionDetail: ObserveSessionDetail,
) : ViewModel() {

    /**
     * Every write goes through update, so each collector and UI call changes only its own fields
     * without overwriting the others.
     */
    private val _uiState = MutableStateFlow(ProfileUiState())
    val uiState: StateFlow<ProfileUiState> = _uiState.asStateFlow()

    init {
        viewModelScope.launch {
            // Each non-null user replaces both the shown user and the edit draft, so a new
            // emission while editing discards pending field changes.
            userRepository.selectedUserFlow
                .filterNotNull()
                .collectLatest { user ->
                    _uiState.update {
                        it.copy(
                            user = user,
                            updateUser = UpdateUser(user = user)
                        )
                    }
                }
        }
        viewModelScope.launch {
            languageRepository.getAllLanguagesFlow()
                .filterNotNull()
                .collectLatest { languages ->
                    _uiState.update {
                        it.copy(
                            languages = languages
                        )
                    }
                }
        }


        viewModelScope.launch {
            // Null session users and null group ids are skipped, and collectLatest cancels the
            // inner group collection whenever the id changes, so only the current group's data
            // lands in state.
            sessionRepository.selectedSessionUserFlow
                .map { sessionUser -> sessionUser?.selectedContentGroupId }
                .filterNotNull()
                .collectLatest { selectedCG ->
                    contentGroupRepository.getExpandedContentGroupFromLocalDb(params = ExpandedContentGroupParams(
                        contentGroupId = selectedCG
                    )).collectLatest { contentGroup ->
                        _uiState.update {
                            it.copy(
                                currentGroup = contentGroup
                            )
                        }
                    }
                }
        }

    }


    fun updateDownloadOption(context: Context) {
        val downloadOpt = when (AppPreferencesUtils.isDownloadAllContent(context)) {
            true -> "Download All Content"
            false -> "Download as I go"
        }
        val isDownloadAsIGo = AppPreferencesUtils.isDownloadAsIgo(context)
        val isDownloadAll = AppPreferencesUtils.isDownloadAll(context)
        // The option is shown only when both the as-I-go and the download-all preferences are
        // true.
        _uiState.update {
            it.copy(
                selectedDownloadOption = downloadOpt,
                showDownloadOption = isDownloadAsIGo && isDownloadAll
            )
        }
    }

    fun updateIsEditing(isEditing: Boolean) {
        _uiState.update {
            it.copy(
                isEditing = isEditing
            )
        }
    }

    fun updateUserInfo(item: BasicInfoItem) {
        // The draft is read once here, and if it is null because no user has arrived yet, the edit
        // is ignored.
        val updateUser = uiState.value.updateUser

        if (updateUser != null) {
            _uiState.update {
                // Each type changes exactly one field of the draft, and a null value is stored as
                // an empty string, so a PHONE item with a null value sets phoneNumber to "".
                val updatedUser = when (item.type) {
                    BasicInfoType.FIRST -> updateUser.copy(
                        firstName = item.value.orEmpty()
                    )

                    BasicInfoType.LAST -> updateUser.copy(
                        lastName = item.value.orEmpty()
                    )

                    BasicInfoType.PHONE -> updateUser.copy(
                        phoneNumber = item.value.orEmpty()
                    )

                    BasicInfoType.EMAIL -> updateUser.copy(
                        email = item.value.orEmpty()
                    )

                    BasicInfoType.COMPANY -> updateUser.copy(
                        company = item.value.orEmpty()
                    )

                    BasicInfoType.POSITION -> updateUser.copy(
                        position = item.value.orEmpty()
                    )

                    BasicInfoType.BIO -> updateUser.copy(
                        bio = item.value.orEmpty()
                    )
                }
                it.copy(
                    updateUser = updatedUser
                )
            }
        }
    }

    fun saveUpdatedUser() {
        viewModelScope.launch {
            // Without a draft there is nothing to save, so the coroutine ends here.
            val updateUser = uiState.value.updateUser ?: return@launch

            // The user is posted through postUserUseCase only if the repository returns one; a
            // null result skips the post.
            val user = userRepository.updateUser(updateUser)

            if (user != null) {
                logcat { "Posting user: $user" }
                postUserUseCase(
                    PostUserUseCase.Params(
                        user = user
                    )
                )
            }
        }
    }

    fun updateDownloadOption(
        context: Context,
        pickedDownloadAllContent: Boolean,
    ) {
        // The preference is written before the flags are read back, so the state reflects what was
        // stored and not only what was picked.
        AppPreferencesUtils.updateDownloadOption(context, pickedDownloadAllContent)
        val isDownloadAsIgo = AppPreferencesUtils.isDownloadAsIgo(context)
        val isDownloadAllContent = AppPreferencesUtils.isDownloadAllContent(context)
        _uiState.update {
            it.copy(
                downloadAllContentEnabled = pickedDownloadAllContent,
                showDownloadOption = isDownloadAllContent && isDownloadAsIgo
            )
        }
    }

    /** Picks download all content, then syncs. */
    fun onDownloadAllContent(context: Context, onCheckForUpdates: (Boolean) -> Unit) {
        // Both shortcuts run the sync callback with false right after storing the choice.
        updateDownloadOption(context, true)
        onCheckForUpdates(false)
    }

    /** Picks download as I go, then syncs. */
    fun onDownloadAsIGo(context: Context, onCheckForUpdates: (Boolean) -> Unit) {
        updateDownloadOption(context, false)
        onCheckForUpdates(false)
    }

    fun uploadProfileImage(file: File, listener: (ImageFileUploadResponse?) -> Unit) {
        viewModelScope.launch {
            // The upload is tagged "avatar" and may return null, which the code below tolerates.
            val response = fileUploadRepository.uploadImgFile(file, "avatar")
            // Writes the avatar to the selected user once it is known, then calls listener.
            userRepository.selectedUserFlow
                .filterNotNull()
                .first().let { selectedUser ->
                    val newAvatarUrl = response?.url ?: ""
                    userRepository.updateUser(
                        UpdateUser(
                            user = selectedUser,
                            profilePicture = newAvatarUrl
                        )
                    )
                    // Snapshot taken before the update so unsaved field edits survive and only
                    // profilePicture changes; if no edit copy exists yet, updateUser stays null.
                    val updateUser = uiState.value.updateUser // keep old updates
                    _uiState.update {
                        it.copy(
                            updateUser = updateUser?.copy(
                                profilePicture = newAvatarUrl
                            )
                        )
                    }
                    // The listener gets the raw response, null included, only after the repository
                    // write and the state update have finished.
                    listener(response)
                }
        }
    }

}
