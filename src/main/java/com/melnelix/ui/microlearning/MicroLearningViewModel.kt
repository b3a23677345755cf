/*
 * Derives the micro-learning url from the session by mapping the selected user's account to the
 * repository's url flow for that account.
 */
package com.melnelix.ui.microlearning

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.melnelix.data.models.selectedSessionUser
import com.melnelix.data.repositories.WebBundleResourceRepository
import com.melnelix.domain.models.account
import com.melnelix.domain.observers.ObserveSessionDetail
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

/**
 * The page of the selected account's micro-learning web bundle; null for an account with embedded
 * learning, whose page is the discovery link.
 */
@OptIn(ExperimentalCoroutinesApi::class)
@HiltViewModel
class MicroLearningViewModel @Inject constructor(
    observeSessionDetail: ObserveSessionDetail,
    webBundleResourceRepository: WebBundleResourceRepository,
) : ViewModel() {
    /**
     * distinctUntilChanged keeps the repository flow from restarting when the session emits the
     * same account again. flatMapLatest cancels the old account's flow when the account changes.
     * No account, or an account using embedded learning, gives null. Eagerly starts collecting
     * when the view model is created, and the value is null until the first emission.
     */
    val webBundleUrl: StateFlow<String?> = observeSessionDetail.flow.map { it.selectedSessionUser?.account }.distinctUntilChanged()
        .flatMapLatest { account ->
            if (account == null || account.useBrainsharkEmbeddedLearning) flowOf(null)
            else webBundleResourceRepository.getMicroLearningUrlFlow(account.id)
        }
        .stateIn(viewModelScope, SharingStarted.Eagerly, null)
}
