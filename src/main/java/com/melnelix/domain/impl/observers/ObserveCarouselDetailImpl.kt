/*
 * Streams a carousel whose primary and secondary actions are swapped for resolved detail objects
 * from the category, media and collection observers. createFlow follows the repository's carousel
 * flow. For each emitted carousel, it drops the previous resolution and combines one detail flow
 * per action into a CarouselWithActions. getDetailFlow picks a resolver by action subtype and
 * passes any other subtype through unchanged. Depth values from the params are handed on to the
 * category and collection observers.
 */
package com.melnelix.domain.impl.observers

import com.melnelix.data.models.Carousel
import com.melnelix.data.models.CarouselAction
import com.melnelix.data.repositories.CarouselRepository
import com.melnelix.domain.models.CarouselCollectionActionDetail
import com.melnelix.domain.observers.ObserveCarouselDetail
import com.melnelix.domain.observers.ObserveCategoryDetail
import com.melnelix.domain.observers.ObserveCollectionDetail
import com.melnelix.domain.observers.ObserveMediaDetail

import javax.inject.Inject

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map

class ObserveCarouselDetailImpl @Inject constructor(
    private val carouselRepository: CarouselRepository,
    private val observeCategoryDetail: ObserveCategoryDetail,
    private val observeMediaDetail: ObserveMediaDetail,
    private val observeCollectionDetail: ObserveCollectionDetail,
) : ObserveCarouselDetail() {

    /**
     * Ids of zero or below are treated as absent. For example, carouselId 0 emits a single null
     * and completes without querying the repository.
     */
    override fun createFlow(params: Params): Flow<Carousel?> = when (params.carouselId > 0) {
        true -> {
            val carouselFlow = carouselRepository.getCarouselFlow(params.carouselId)
            // Re-resolve the action details whenever the carousel itself changes
            channelFlow {
                // collectLatest cancels the inner collection when a newer carousel arrives, so
                // details for an older carousel stop being sent. channelFlow is used because send
                // runs inside collectLatest's child coroutine, where a plain flow emit would break
                // context rules.
                carouselFlow.collectLatest { carousel ->
                    getCarouselFlow(params, carousel).collect { send(it) }
                }
            }
        }
        false -> flowOf(null)
    }

    /**
     * combine emits only once both sides have emitted. An absent action supplies flowOf(null), so
     * it never holds back the result. After that, a change in either detail produces a new
     * wrapper.
     */
    private fun getCarouselFlow(
        params: Params,
        carousel: Carousel,
    ) = combine(
        carousel.primaryAction?.let { getDetailFlow(it, params) } ?: flowOf(null),
        carousel.secondaryAction?.let { getDetailFlow(it, params) } ?: flowOf(null),
    ) { primaryAction, secondaryAction ->
        CarouselWithActions(carousel, primaryAction, secondaryAction)
    }

    private fun getDetailFlow(
        action: CarouselAction,
        params: Params,
    ) = when (action) {
        is CarouselAction.Category -> getCarouselCategoryActionDetailFlow(action, params.observeCategoryDepth)
        is CarouselAction.Media -> getCarouselMediaActionDetailFlow(action)
        is CarouselAction.Collection -> getCarouselCollectionActionDetailFlow(action, params.observeCollectionDepth)
        else -> flowOf(action)
    }

    /**
     * The third Params argument is fixed at 0. A null category detail becomes a null action, which
     * drops the action from the carousel instead of keeping the bare one.
     */
    private fun getCarouselCategoryActionDetailFlow(carouselCategoryAction: CarouselAction.Category, observeCategoryDepth: Int) = observeCategoryDetail(
        ObserveCategoryDetail.Params(
            carouselCategoryAction.categoryId,
            observeCategoryDepth,
            0,
        ),
    ).map { categoryDetail ->
        categoryDetail?.let { CarouselCategoryActionDetailImpl(carouselCategoryAction, it) }
    }

    /**
     * As with categories, a missing media detail turns the action into null.
     */
    private fun getCarouselMediaActionDetailFlow(carouselMediaAction: CarouselAction.Media) = observeMediaDetail(
        ObserveMediaDetail.Params(mediaId = carouselMediaAction.mediaId),
    ).map { mediaDetail ->
        mediaDetail?.let { CarouselMediaActionDetailImpl(carouselMediaAction, it) }
    }

    /**
     * Unlike the other resolvers, this one ignores the emitted collection detail. Each emission
     * only rebuilds a wrapper from the params, so it never emits null.
     */
    private fun getCarouselCollectionActionDetailFlow(carouselCollectionAction: CarouselAction.Collection, observeCollectionDepth: Int): Flow<CarouselCollectionActionDetail?> {
        val params = ObserveCollectionDetail.Params(
            collectionId = carouselCollectionAction.collectionId,
            observeCollectionDepth = observeCollectionDepth,
        )
        return observeCollectionDetail(params).map { CarouselCollectionActionDetailImpl(carouselCollectionAction, params) }
    }
}
