package com.melnelix.domain.observers

import com.melnelix.domain.models.ContentGroupDetail

/**
 * Null while the content group is not stored. The depths are as in ObserveCategoryDetail.Params.
 */
abstract class ObserveContentGroupDetail : FlowObserver<ObserveContentGroupDetail.Params, ContentGroupDetail?>() {
    data class Params(
        val contentGroupId: Int,
        val observeCategoryDepth: Int,
        val observeCollectionDepth: Int,
    )
}
