/*
 * Turns a category id into a CategoryUiState. Setting the id switches, through flatMapLatest, to a
 * combined flow of the category detail and its theme, so only the newest id is observed. uiState
 * starts empty and not loaded until an id is set and both flows have emitted. show also records a
 * category view once the category is known, and getMedias loads medias one by one for the media
 * actions.
 */
package com.melnelix.ui.category

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.melnelix.data.models.FileRecord
import com.melnelix.data.repositories.EventRepository
import com.melnelix.data.repositories.ThemeRepository
import com.melnelix.domain.models.CategoryDetail
import com.melnelix.domain.observers.ObserveCategoryDetail
import com.melnelix.domain.observers.ObserveMediaDetail
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

data class CategoryUiState(
    val category: CategoryDetail? = null,
    val backgroundImage: FileRecord? = null,
    val isLoaded: Boolean = false,
)

/** One category with two levels of subcategories and its collections, and its theme's background. */
@OptIn(ExperimentalCoroutinesApi::class)
@HiltViewModel
class CategoryViewModel @Inject constructor(
    observeCategoryDetail: ObserveCategoryDetail,
    themeRepository: ThemeRepository,
    private val observeMediaDetail: ObserveMediaDetail,
    private val eventRepository: EventRepository,
) : ViewModel() {
    private val categoryId = MutableStateFlow<Int?>(null)

    /**
     * The theme's background wins; the category's own background file is used when the theme or
     * its image is null. isLoaded is true for every combined emission, even when the category is
     * null.
     */
    val uiState: StateFlow<CategoryUiState> = categoryId.filterNotNull().flatMapLatest { id ->
        combine(
            observeCategoryDetail(ObserveCategoryDetail.Params(id, 2, 1)),
            themeRepository.getCategoryThemeFlow(id),
        ) { category, theme -> CategoryUiState(category, theme?.backgroundImage ?: category?.backgroundImageFile, true) }
    }.stateIn(viewModelScope, SharingStarted.Eagerly, CategoryUiState())

    fun observe(categoryId: Int) {
        // Setting the same id again emits nothing, because a StateFlow skips equal values.
        this.categoryId.value = categoryId
    }

    /** Observes the category and records that it was viewed. */
    fun show(categoryId: Int) {
        observe(categoryId)
        // Waits for the first state that holds a category. If none arrives, the coroutine waits
        // until viewModelScope ends.
        viewModelScope.launch { eventRepository.trackCategory(uiState.mapNotNull { it.category }.first()) }
    }

    /** The stored medias with their tags. */
    suspend fun getMedias(mediaIds: List<Int>) = mediaIds.mapNotNull { observeMediaDetail(ObserveMediaDetail.Params(it)).first() }
}
