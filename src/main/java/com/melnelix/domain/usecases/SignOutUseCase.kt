package com.melnelix.domain.usecases

/**
 * Signs every session user out.
 */
abstract class SignOutUseCase : UseCase<Unit, Unit>()
