package com.melnelix.domain.usecases

import com.melnelix.data.models.User

/**
 * Sends the user's profile to the backend; true when it was accepted.
 */
abstract class PostUserUseCase : UseCase<PostUserUseCase.Params, Boolean>() {
    data class Params(val user: User)
}
