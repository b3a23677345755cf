package com.melnelix.domain.observers

import com.melnelix.domain.models.MediaDetail

/**
 * Null while the media is not stored.
 */
abstract class ObserveMediaDetail : FlowObserver<ObserveMediaDetail.Params, MediaDetail?>() {
    data class Params(val mediaId: Int)
}
