/*
 * Converts a category response into its stored entity for the given account. Optional thumbnail
 * and background URLs become "category" file records named by their last path segment.
 */
package com.melnelix.data.impl.repository.mappers

import com.melnelix.data.impl.local.db.entities.CategoryEntity
import com.melnelix.data.impl.local.db.entities.embedded.FileRecordEntity
import com.melnelix.data.impl.local.db.entities.embedded.VptEntity
import com.melnelix.data.impl.remote.responses.dtos.CategoryDto

fun CategoryDto.toEntity(accountId: Int): CategoryEntity {
    return CategoryEntity(
        id = this.id,
        accountId = accountId,
        groupId = this.contentGroupId,
        parentID = this.parentCategoryId,
        name = this.name,
        description = this.description,
        sort = this.sort,
        thumbnailFile = this.thumbnailUrl?.let { FileRecordEntity(
            it.substringAfterLast("/"),
            "category",
            it,
            this.thumbnailSize)
        },
        backgroundImageFile = this.backgroundImageUrl?.let {
            FileRecordEntity(
                it.substringAfterLast("/"),
                "category",
                it)
        },
        vpt = this.vpt?.let { VptEntity(it.product.publicUrl, it.author?.name ?: "") }
    )
}
