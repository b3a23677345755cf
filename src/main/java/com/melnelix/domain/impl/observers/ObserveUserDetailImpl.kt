/*
 * Builds a live user detail from six repository flows: the user, the favorites, basket,
 * presentation and downloaded medias, and the carousels. Downloads and carousels are first paired
 * in their own combine. This keeps the outer combine at five flows, the most that its typed
 * overloads accept. Any change in any source produces a new detail.
 */
package com.melnelix.domain.impl.observers

import com.melnelix.data.models.Carousel
import com.melnelix.data.models.Media
import com.melnelix.data.models.User
import com.melnelix.data.repositories.CarouselRepository
import com.melnelix.data.repositories.MediaRepository
import com.melnelix.data.repositories.PresentationRepository
import com.melnelix.data.repositories.UserRepository
import com.melnelix.domain.models.UserDetail
import com.melnelix.domain.observers.ObserveUserDetail
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull

/**
 * Members of UserDetail other than these lists come from the wrapped user by delegation.
 */
data class UserDetailImpl(
    private val user: User,
    override val favoritesMedias: List<Media>,
    override val basketMedias: List<Media>,
    override val presentationMedias: List<Media>,
    override val downloadedMedias: List<Media>,
    override val carousels: List<Carousel>,
) : UserDetail, User by user

class ObserveUserDetailImpl @Inject constructor(
    private val userRepository: UserRepository,
    private val mediaRepository: MediaRepository,
    private val presentationRepository: PresentationRepository,
    private val carouselRepository: CarouselRepository,
) : ObserveUserDetail() {

    /**
     * Nothing is emitted until the user row exists, because null users are filtered out. A later
     * null is skipped as well, so the last detail stays current.
     */
    override fun createFlow(params: Params): Flow<UserDetail> {
        val userId = params.userId
        // The paired flow is destructured again in the outer combine's lambda.
        val downloadsAndCarousels = combine(
            mediaRepository.getDownloadedMediasFlow(userId),
            carouselRepository.getUserCarouselsFlow(userId),
        ) { downloaded, carousels -> downloaded to carousels }
        return combine(
            userRepository.getUserFlow(userId).filterNotNull(),
            mediaRepository.getFavoritesMediasFlow(userId),
            mediaRepository.getBasketMediasFlow(userId),
            presentationRepository.getPresentationMediasFlow(userId),
            downloadsAndCarousels,
        ) { user, favorites, basket, presentation, (downloaded, carousels) ->
            UserDetailImpl(user, favorites, basket, presentation, downloaded, carousels)
        }
    }
}
