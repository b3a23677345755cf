/*
 * Looks up themes at three levels: account, content group and category. A 0 in group_id_fk or
 * category_id_fk marks a theme not tied to one group or category. Themes are deleted per account.
 */
package com.melnelix.data.impl.local.db.daos

import androidx.room.Dao
import androidx.room.Query
import com.melnelix.data.impl.local.db.entities.ModusThemeEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface ThemeDao : BaseDao<ModusThemeEntity> {
    /**
     * The account's own theme, the one tied to no content group or category.
     */
    @Query("SELECT * FROM theme_table WHERE account_id_fk = :accountId AND group_id_fk = 0 AND category_id_fk = 0")
    fun getAccountThemeFlow(accountId: Int): Flow<ModusThemeEntity?>

    /**
     * category_id_fk = 0 picks the group's own theme, not a theme of one of its categories. If
     * several rows match, the Flow gets one of them.
     */
    @Query("SELECT * FROM theme_table WHERE group_id_fk = :contentGroupId AND category_id_fk = 0")
    fun getGroupThemeFlow(contentGroupId: Int): Flow<ModusThemeEntity?>

    /**
     * Filters only by category, since the category id alone picks the theme.
     */
    @Query("SELECT * FROM theme_table WHERE category_id_fk = :categoryId")
    fun getCategoryThemeFlow(categoryId: Int): Flow<ModusThemeEntity?>

    /**
     * Removes themes at every level for the account.
     */
    @Query("DELETE FROM theme_table WHERE account_id_fk = :accountId")
    suspend fun deleteAccountThemes(accountId: Int)
}
