/*
 * Adds optional media lists and carousels to User, each null by default, which callers must tell
 * apart from an empty list.
 */
package com.melnelix.domain.models

import com.melnelix.data.models.Carousel
import com.melnelix.data.models.Media
import com.melnelix.data.models.User

interface UserDetail : User {
    val favoritesMedias: List<Media>? get() = null
    val basketMedias: List<Media>? get() = null
    val presentationMedias: List<Media>? get() = null
    val downloadedMedias: List<Media>? get() = null
    val carousels: List<Carousel>? get() = null
}
