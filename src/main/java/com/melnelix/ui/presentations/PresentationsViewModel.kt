package com.melnelix.ui.presentations

import androidx.lifecycle.viewModelScope
import com.melnelix.data.models.selectedSessionUser
import com.melnelix.data.repositories.PresentationRepository
import com.melnelix.domain.models.presentationMedias
import com.melnelix.domain.models.user
import com.melnelix.domain.observers.ObserveSessionDetail
import com.melnelix.ui.library.components.MediaListViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

@HiltViewModel
class PresentationsViewModel @Inject constructor(
    private val observeSessionDetail: ObserveSessionDetail,
    private val presentationRepository: PresentationRepository,
) : MediaListViewModel(observeSessionDetail.flow.map { it.selectedSessionUser?.user?.presentationMedias.orEmpty() }) {

    fun removeFromPresentation(mediaIds: List<Int>) = viewModelScope.launch {
        observeSessionDetail.flow.value.selectedSessionUser?.let {
            presentationRepository.updateMediasInPresentation(it.userId, mediaIds, false)
        }
        toggleSelectMedias(false)
    }
}
