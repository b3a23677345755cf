package com.melnelix.domain.impl.observers

import com.melnelix.data.models.Media
import com.melnelix.data.models.Tag
import com.melnelix.data.repositories.MediaRepository
import com.melnelix.data.repositories.SessionRepository
import com.melnelix.data.repositories.TagRepository
import com.melnelix.data.repositories.selectedSessionUserFlow
import com.melnelix.domain.models.MediaDetail
import com.melnelix.domain.observers.ObserveMediaDetail
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map

/**
 * A media with what is known of it; members not given stay null.
 */
data class MediaDetailImpl(
    override val media: Media,
    override val tags: List<Tag>? = null,
    override val inBasket: Boolean? = null,
    override val inFavorites: Boolean? = null,
) : MediaDetail, Media by media

/**
 * The media with its tags and whether it is in the selected user's basket and favorites.
 */
class ObserveMediaDetailImpl @Inject constructor(
    private val mediaRepository: MediaRepository,
    private val tagRepository: TagRepository,
    private val sessionRepository: SessionRepository,
) : ObserveMediaDetail() {

    override fun createFlow(params: Params): Flow<MediaDetail?> {
        val listsFlow = sessionRepository.selectedSessionUserFlow.map { it?.userId }.distinctUntilChanged()
            .flatMapLatest { userId ->
                if (userId == null) flowOf(null to null)
                else combine(
                    mediaRepository.getBasketMediasFlow(userId),
                    mediaRepository.getFavoritesMediasFlow(userId),
                ) { basket, favorites ->
                    basket.any { it.id == params.mediaId } to favorites.any { it.id == params.mediaId }
                }
            }
        return combine(
            mediaRepository.getMediaFlow(params.mediaId),
            tagRepository.getMediaTagsFlow(params.mediaId),
            listsFlow,
        ) { media, tags, (inBasket, inFavorites) ->
            media?.let { MediaDetailImpl(it, tags, inBasket, inFavorites) }
        }
    }
}
