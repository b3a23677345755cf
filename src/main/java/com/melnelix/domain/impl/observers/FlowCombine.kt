package com.melnelix.domain.impl.observers

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOf

/**
 * The latest values of the flows, in their order; an empty list emits one empty list at once.
 */
internal inline fun <reified T> List<Flow<T>>.combineAll(): Flow<List<T>> =
    if (isEmpty()) flowOf(emptyList()) else combine(this) { it.toList() }
