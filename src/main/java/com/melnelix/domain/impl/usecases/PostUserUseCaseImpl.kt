/*
 * Posts the given user through the user repository and returns the repository's Boolean unchanged.
 */
package com.melnelix.domain.impl.usecases

import com.melnelix.data.repositories.UserRepository
import com.melnelix.domain.usecases.PostUserUseCase
import javax.inject.Inject

class PostUserUseCaseImpl @Inject constructor(
    private val userRepository: UserRepository,
) : PostUserUseCase() {
    override suspend fun doWork(params: Params): Boolean = userRepository.postUser(params.user)
}
