package com.melnelix.domain.usecases

/**
 * Sends what was queued on the device (events, HTTP requests) to the backend.
 */
abstract class SyncStaleDatabaseCase : UseCase<Unit, Unit>()
