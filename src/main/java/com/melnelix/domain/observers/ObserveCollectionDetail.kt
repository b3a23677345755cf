package com.melnelix.domain.observers

import com.melnelix.domain.models.CollectionDetail
import java.util.UUID

/**
 * Null while the collection is not stored; observeCollectionDepth 0 resolves no relations.
 */
abstract class ObserveCollectionDetail : FlowObserver<ObserveCollectionDetail.Params, CollectionDetail?>() {
    data class Params(
        val collectionId: UUID,
        val observeCollectionDepth: Int,
    )
}
