package com.melnelix.data.models

/**
 * Search completions for a query: matching tag names and media titles.
 */
interface QuerySuggestions {
    val tagHits: List<String>
    val titleHits: List<String>
}
