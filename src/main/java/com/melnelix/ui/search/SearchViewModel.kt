/*
 * Holds the search screen's state in one StateFlow and changes it only by copy-and-update. Typing
 * stores the query and starts a suggestions fetch, cancelling the one before. A search calls the
 * repositories and ranks text results by relevance. It keeps that ranked list apart so that sort
 * changes reorder from it. It also puts the query at the front of the recent list, saved in shared
 * preferences. Selection state lives in the same flow and is cleared by each new search.
 */
package com.melnelix.ui.search

import android.content.Context
import androidx.annotation.StringRes
import androidx.core.content.edit
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.melnelix.data.models.Category
import com.melnelix.data.models.Media
import com.melnelix.data.models.QuerySuggestions
import com.melnelix.data.models.Tag
import com.melnelix.data.repositories.CategoryRepository
import com.melnelix.data.repositories.SearchRepository
import com.melnelix.data.repositories.SessionRepository
import com.melnelix.data.repositories.TagRepository
import com.melnelix.data.repositories.selectedAccountId
import com.melnelix.data.repositories.selectedContentGroupId
import com.melnelix.data.repositories.selectedSessionUser
import com.melnelix.domain.usecases.UpdateMediaInBasketUseCase
import com.melnelix.ui.common.R
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** A query run before; tagId is set when it searched by that tag. */
data class RecentQueryUiState(val query: String, val tagId: Int? = null)

/**
 * Each value carries the string resource for its sort button's label.
 */
enum class SearchSort(@StringRes val labelResId: Int) {
    AZ(R.string.search_sort_a_z),
    ZA(R.string.search_sort_z_a),
    MostRelevant(R.string.search_sort_most_relevant),
}

/**
 * selectedMedias holds media ids, not positions. It is emptied whenever selection mode is toggled
 * or a search completes.
 */
data class SearchUiState(
    val query: String = "",
    val querySuggestions: QuerySuggestions? = null,
    val recentQueries: List<RecentQueryUiState> = emptyList(),
    val categoryResults: List<Category> = emptyList(),
    val mediaDetailResults: List<Media> = emptyList(),
    val sort: SearchSort = SearchSort.MostRelevant,
    val selectingMedias: Boolean = false,
    val selectedMedias: List<Int> = emptyList(),
)

/** Searches the selected content group; the recent queries are kept on the device. */
@HiltViewModel
class SearchViewModel @Inject constructor(
    @ApplicationContext context: Context,
    private val sessionRepository: SessionRepository,
    private val searchRepository: SearchRepository,
    private val categoryRepository: CategoryRepository,
    private val tagRepository: TagRepository,
    private val updateMediaInBasketUseCase: UpdateMediaInBasketUseCase,
) : ViewModel() {
    /**
     * A private preferences file holding only the recent queries.
     */
    private val preferences = context.getSharedPreferences("SEARCH_PREFS", Context.MODE_PRIVATE)
    /**
     * Declared after preferences, because property initializers run in order and readRecentQueries
     * reads preferences while _uiState is built.
     */
    private val _uiState = MutableStateFlow(SearchUiState(recentQueries = readRecentQueries()))
    val uiState: StateFlow<SearchUiState> = _uiState.asStateFlow()

    /** The media results by relevance; the shown ones are sorted from these. */
    private var relevantResults = emptyList<Media>()
    /**
     * Only the most recent suggestions fetch is kept, so an earlier, slower answer can't overwrite
     * a later one.
     */
    private var suggestionsJob: Job? = null

    fun updateSearchQuery(query: String, showSuggestions: Boolean = true) {
        // Old suggestions are cleared at once, even when no new fetch follows.
        _uiState.update { it.copy(query = query, querySuggestions = null) }
        suggestionsJob?.cancel()
        val user = sessionRepository.selectedSessionUser
        // No fetch happens when showSuggestions is false, the query is blank or whitespace, or no
        // session user is selected.
        if (!showSuggestions || query.isBlank() || user == null) return
        suggestionsJob = viewModelScope.launch {
            val suggestions = searchRepository.getQuerySuggestions(user.accountId, user.selectedContentGroupId, query)
            _uiState.update { it.copy(querySuggestions = suggestions) }
        }
    }

    /**
     * Puts a recent query's text in the field.
     */
    fun updateSearchQuery(query: RecentQueryUiState, showSuggestions: Boolean) = updateSearchQuery(query.query, showSuggestions)

    suspend fun getTags(tagIds: List<Int>) = tagRepository.getTags(tagIds)

    /** The account's tag named so, for a tag suggestion. */
    suspend fun findTag(name: String): Tag? =
        sessionRepository.selectedAccountId?.let { accountId -> tagRepository.getAccountTagsFlow(accountId).first().find { it.name == name } }

    /** Searches the query's text, or with tags the medias having any of them, and keeps the query as recent. */
    fun search(tags: Set<Tag>) {
        // Without a selected content group nothing runs and the state is left unchanged.
        val contentGroupId = sessionRepository.selectedContentGroupId ?: return
        // The query is trimmed, so "  cab " searches and is kept as "cab".
        val query = uiState.value.query.trim()
        viewModelScope.launch {
            // With tags the typed text is not used for medias.
            val medias = if (tags.isEmpty()) searchRepository.searchMedias(contentGroupId, query)
            else searchRepository.searchMediasByTags(contentGroupId, tags.map { it.id })
            // Categories are matched only in a text search with a non-empty query, by
            // case-insensitive containment in the name.
            val categories = if (tags.isEmpty() && query.isNotEmpty()) {
                categoryRepository.getCategories(listOf(contentGroupId), emptyList()).filter { it.name.contains(query, ignoreCase = true) }
            } else emptyList()
            // sortedBy is stable, so medias of equal rank keep the repository's order. Tag results
            // keep that order as given.
            relevantResults = if (tags.isEmpty()) medias.sortedBy { relevance(it.name, query) } else medias
            // A tagId is kept only when exactly one tag was searched.
            val recent = RecentQueryUiState(query, tags.singleOrNull()?.id)
            // The new entry goes first, any equal older entry is removed, and the list is cut to
            // 10. For example, searching b with [a, b, c] stored gives [b, a, c].
            val recentQueries = (listOf(recent) + uiState.value.recentQueries.filter { it != recent }).take(10)
            // One line per entry as tagId|query, with nothing before the bar when there is no tag:
            // "|cab" or "12|Trucks".
            preferences.edit { putString(RECENT_QUERIES, recentQueries.joinToString("\n") { "${it.tagId ?: ""}|${it.query}" }) }
            _uiState.update {
                it.copy(
                    categoryResults = categories,
                    mediaDetailResults = relevantResults.inOrder(it.sort),
                    recentQueries = recentQueries,
                    selectingMedias = false,
                    selectedMedias = emptyList(),
                )
            }
        }
    }

    /**
     * The list is always reordered from the relevance list, so choosing MostRelevant again brings
     * back the ranked order.
     */
    fun updateSort(sort: SearchSort) = _uiState.update { it.copy(sort = sort, mediaDetailResults = relevantResults.inOrder(sort)) }

    /**
     * With no argument this flips the mode; either way the selection is emptied.
     */
    fun toggleSelectMedias(selecting: Boolean? = null) =
        _uiState.update { it.copy(selectingMedias = selecting ?: !it.selectingMedias, selectedMedias = emptyList()) }

    /**
     * Adds the id if absent, removes it if present.
     */
    fun selectMedia(id: Int) = _uiState.update {
        it.copy(selectedMedias = if (id in it.selectedMedias) it.selectedMedias - id else it.selectedMedias + id)
    }

    /**
     * Selecting all takes the ids of the medias shown right now.
     */
    fun selectAllMedias(selectAll: Boolean) =
        _uiState.update { it.copy(selectedMedias = if (selectAll) it.mediaDetailResults.map { media -> media.id } else emptyList()) }

    suspend fun updateMediasInBasket(mediaIds: List<Int>, inBasket: Boolean) =
        updateMediaInBasketUseCase(UpdateMediaInBasketUseCase.Params(mediaIds, inBasket))

    /**
     * Text after the first bar is the query, so a query that itself holds a bar keeps it; text
     * before it becomes the tag id, and an empty one gives null. "|cab" reads back as ("cab",
     * null).
     */
    private fun readRecentQueries() = preferences.getString(RECENT_QUERIES, null).orEmpty().lines().filter { it.isNotEmpty() }
        .map { RecentQueryUiState(it.substringAfter('|'), it.substringBefore('|').toIntOrNull()) }

    private companion object {
        const val RECENT_QUERIES = "recentQueries"
    }
}

/** The whole name first, then names starting with the query, then a word of them, then the rest. */
private fun relevance(name: String, query: String) = when {
    // An exact match, ignoring case, ranks 0. For query "cab": "Cab" is 0, "Cab interior" 1, "Long
    // cab" 2, "Fleet" 3.
    name.equals(query, ignoreCase = true) -> 0
    name.startsWith(query, ignoreCase = true) -> 1
    // Words are split on single spaces only.
    name.split(' ').any { it.startsWith(query, ignoreCase = true) } -> 2
    else -> 3
}

/**
 * Names are compared in lowercase, so case does not change the order.
 */
private fun List<Media>.inOrder(sort: SearchSort) = when (sort) {
    SearchSort.AZ -> sortedBy { it.name.lowercase() }
    SearchSort.ZA -> sortedByDescending { it.name.lowercase() }
    // The list is returned as it stands. Called on relevantResults, that is the ranked order.
    SearchSort.MostRelevant -> this
}

/** Reruns a recent tag query: finds its tag and searches by it. */
fun searchByTagQuery(viewModel: SearchViewModel, tagId: Int, onSearchByTag: (Set<Tag>) -> Unit): suspend CoroutineScope.() -> Unit =
    { onSearchByTag(viewModel.getTags(listOf(tagId)).toSet()) }
