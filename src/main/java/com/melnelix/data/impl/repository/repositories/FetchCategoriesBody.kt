package com.melnelix.data.impl.repository.repositories

import com.melnelix.data.impl.remote.bodyOrNull
import com.melnelix.data.impl.repository.mappers.toEntity
import com.melnelix.data.models.Category
import com.melnelix.data.models.SessionUser
import com.melnelix.data.models.bearerToken

/**
 * Fetches each content group's categories and replaces those stored for the group; a group whose
 * request fails keeps its stored categories.
 */
internal suspend fun fetchCategoriesBody(
    contentGroupIdsWithSessionUsers: Map<Int, SessionUser>,
    repository: CategoryRepositoryImpl,
): List<Category> = contentGroupIdsWithSessionUsers.flatMap { (contentGroupId, sessionUser) ->
    val dtos = repository.categoryService.getCategories(sessionUser.bearerToken, contentGroupId).bodyOrNull()
        ?: return@flatMap emptyList()
    val entities = dtos.map { it.toEntity(sessionUser.accountId) }
    repository.categoryDao.deleteContentGroupCategories(contentGroupId)
    repository.categoryDao.insert(entities)
    entities
}
