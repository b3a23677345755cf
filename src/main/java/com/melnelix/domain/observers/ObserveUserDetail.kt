package com.melnelix.domain.observers

import com.melnelix.domain.models.UserDetail

/**
 * The user with the media lists and carousels; emits only while the user is stored.
 */
abstract class ObserveUserDetail : FlowObserver<ObserveUserDetail.Params, UserDetail>() {
    data class Params(val userId: Int)
}
