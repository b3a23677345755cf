package com.melnelix.domain.usecases

/**
 * Fetches and stores the content of every session user; true when it succeeded.
 */
abstract class SyncUseCase : UseCase<SyncUseCase.Params, Boolean>() {
    class Params
}
