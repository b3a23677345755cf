package com.melnelix.domain.models

import com.melnelix.data.models.Language
import com.melnelix.data.models.LanguageLabel

/**
 * Null for any Language that is not a LanguageDetail.
 */
val Language.labels: List<LanguageLabel>?
    get() = (this as? LanguageDetail)?.labels
