package com.melnelix.domain.usecases

/**
 * One action of the app, run with params.
 */
abstract class UseCase<P, R> {
    protected abstract suspend fun doWork(params: P): R

    suspend operator fun invoke(params: P): R = doWork(params)
}
