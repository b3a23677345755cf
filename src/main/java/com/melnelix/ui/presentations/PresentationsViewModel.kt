/*
 * Feeds the shared media list view model with the selected user's presentation media.
 */
package com.melnelix.ui.presentations

import com.melnelix.data.models.selectedSessionUser
import com.melnelix.domain.models.presentationMedias
import com.melnelix.domain.models.user
import com.melnelix.domain.observers.ObserveSessionDetail
import com.melnelix.ui.library.components.MediaListViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.map

/**
 * Each session emission maps to the current list, or to an empty list when there is no selected
 * user.
 */
@HiltViewModel
class PresentationsViewModel @Inject constructor(
    observeSessionDetail: ObserveSessionDetail,
) : MediaListViewModel(observeSessionDetail.flow.map { it.selectedSessionUser?.user?.presentationMedias.orEmpty() })
