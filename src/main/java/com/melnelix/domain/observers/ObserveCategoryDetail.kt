package com.melnelix.domain.observers

import com.melnelix.domain.models.CategoryDetail

/**
 * Null while the category is not stored. The depths tell how many levels of subcategories and of
 * collections are resolved; 0 resolves none.
 */
abstract class ObserveCategoryDetail : FlowObserver<ObserveCategoryDetail.Params, CategoryDetail?>() {
    data class Params(
        val categoryId: Int,
        val observeCategoryDepth: Int,
        val observeCollectionDepth: Int,
    )
}
