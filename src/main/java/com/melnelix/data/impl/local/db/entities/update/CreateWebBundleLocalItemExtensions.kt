/*
 * Copies a CreateWebBundleLocalItem's key, value and mediaId, field for field, into a
 * WebBundleLocalItemEntity.
 */
package com.melnelix.data.impl.local.db.entities.update

import com.melnelix.data.impl.local.db.entities.WebBundleLocalItemEntity

internal fun CreateWebBundleLocalItem.convertToEntity() =
    WebBundleLocalItemEntity(
        key = this.key,
        value = this.value,
        mediaId = this.mediaId
    )
