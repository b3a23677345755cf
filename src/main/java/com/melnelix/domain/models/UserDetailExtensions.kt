package com.melnelix.domain.models

import com.melnelix.data.models.Carousel
import com.melnelix.data.models.Media
import com.melnelix.data.models.User

/**
 * These read the lists of any User, giving null unless it is a UserDetail.
 */
val User.favoritesMedias: List<Media>?
    get() = (this as? UserDetail)?.favoritesMedias

val User.basketMedias: List<Media>?
    get() = (this as? UserDetail)?.basketMedias

val User.presentationMedias: List<Media>?
    get() = (this as? UserDetail)?.presentationMedias

val User.downloadedMedias: List<Media>?
    get() = (this as? UserDetail)?.downloadedMedias

val User.carousels: List<Carousel>?
    get() = (this as? UserDetail)?.carousels
