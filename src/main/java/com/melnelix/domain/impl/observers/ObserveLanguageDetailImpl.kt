/*
 * Pairs a language with its labels and emits again whenever either of them changes.
 */
package com.melnelix.domain.impl.observers

import com.melnelix.data.models.Language
import com.melnelix.data.models.LanguageLabel
import com.melnelix.data.repositories.LanguageRepository
import com.melnelix.domain.models.LanguageDetail
import com.melnelix.domain.observers.ObserveLanguageDetail
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull

/**
 * Language members come from the wrapped language by delegation, and the labels are added to them.
 */
data class LanguageDetailImpl(
    private val language: Language,
    override val labels: List<LanguageLabel>,
) : LanguageDetail, Language by language

class ObserveLanguageDetailImpl @Inject constructor(
    private val languageRepository: LanguageRepository,
) : ObserveLanguageDetail() {

    /**
     * Null languages are filtered out, so an absent language makes the flow emit nothing rather
     * than null, and combine waits until the language appears.
     */
    override fun createFlow(params: Params): Flow<LanguageDetail> = combine(
        languageRepository.getLanguageFlow(params.languageId).filterNotNull(),
        languageRepository.getLabelsFlow(params.languageId),
    ) { language, labels -> LanguageDetailImpl(language, labels) }
}
