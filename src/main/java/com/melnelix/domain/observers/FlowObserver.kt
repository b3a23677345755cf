package com.melnelix.domain.observers

import kotlinx.coroutines.flow.Flow

/**
 * Observes a value chosen by params: each call gives a flow that emits it again on every change.
 */
abstract class FlowObserver<P, T> {
    protected abstract fun createFlow(params: P): Flow<T>

    open operator fun invoke(params: P): Flow<T> = createFlow(params)
}
