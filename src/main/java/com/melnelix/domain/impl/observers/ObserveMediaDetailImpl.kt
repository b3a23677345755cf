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

    override fun createFlow(params: Params): Flow<MediaDetail?> = combine(
        mediaRepository.getMediaFlow(params.mediaId),
        tagRepository.getMediaTagsFlow(params.mediaId),
        userListsFlow(mediaRepository, sessionRepository),
    ) { media, tags, (basket, favorites) ->
        media?.let { MediaDetailImpl(it, tags, basket?.contains(it.id), favorites?.contains(it.id)) }
    }
}

/** The ids of the selected user's basket and favorites; nulls while no user is selected. */
private fun userListsFlow(mediaRepository: MediaRepository, sessionRepository: SessionRepository) =
    sessionRepository.selectedSessionUserFlow.map { it?.userId }.distinctUntilChanged().flatMapLatest { userId ->
        if (userId == null) flowOf(null to null)
        else combine(mediaRepository.getBasketMediasFlow(userId), mediaRepository.getFavoritesMediasFlow(userId)) { basket, favorites ->
            basket.map { it.id }.toSet() to favorites.map { it.id }.toSet()
        }
    }

/** The medias as MediaDetails with their tags, knowing whether each is in the selected user's basket and favorites. */
internal fun Flow<List<Media>>.withUserLists(
    mediaRepository: MediaRepository,
    tagRepository: TagRepository,
    sessionRepository: SessionRepository,
): Flow<List<MediaDetail>> = combine(
    flatMapLatest { medias -> medias.map { tagRepository.getMediaTagsFlow(it.id) }.combineAll().map { medias.zip(it) } },
    userListsFlow(mediaRepository, sessionRepository),
) { medias, (basket, favorites) ->
    medias.map { (media, tags) -> MediaDetailImpl(media, tags, basket?.contains(media.id), favorites?.contains(media.id)) }
}
