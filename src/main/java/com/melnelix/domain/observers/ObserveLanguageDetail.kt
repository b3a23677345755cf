package com.melnelix.domain.observers

import com.melnelix.domain.models.LanguageDetail

/**
 * The language with its labels; emits only while the language is stored.
 */
abstract class ObserveLanguageDetail : FlowObserver<ObserveLanguageDetail.Params, LanguageDetail>() {
    data class Params(val languageId: Int)
}
