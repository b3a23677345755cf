/*
 * A Language that also carries its list of labels.
 */
package com.melnelix.domain.models

import com.melnelix.data.models.Language
import com.melnelix.data.models.LanguageLabel

interface LanguageDetail : Language {
    val labels: List<LanguageLabel>
}
