package com.melnelix.data.impl.repository.repositories

import com.melnelix.data.impl.local.db.entities.WebBundleResourceEntity
import kotlinx.coroutines.flow.FlowCollector

internal class MicroLearningUrlCollector<T>(private val collector: FlowCollector<String>, private val token: String) :
    FlowCollector<T> {
    override suspend fun emit(value: T) {
        // Throws ClassCastException for anything other than WebBundleResourceEntity; after this
        // line, value is smart-cast.
        value as WebBundleResourceEntity
        // Every ".zip" in the whole string becomes ".html": "h/a.zip" with token t gives
        // "h/a.html?token=t&nova=true". A resource without a download address is skipped.
        value.fileRecord?.downloadUrl?.let { collector.emit("$it?token=${token}&nova=true".replace(".zip", ".html")) }
    }
}
