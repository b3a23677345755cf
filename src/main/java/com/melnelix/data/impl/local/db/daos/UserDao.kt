package com.melnelix.data.impl.local.db.daos

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Update
import com.melnelix.data.impl.local.db.entities.UserEntity
import com.melnelix.data.impl.local.db.entities.update.UpdateUserEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface UserDao : BaseDao<UserEntity> {
    @Query("SELECT * FROM user_table WHERE user_id = :userId")
    suspend fun getUser(userId: Int): UserEntity?

    @Query("SELECT * FROM user_table WHERE user_id = :userId")
    fun getUserFlow(userId: Int): Flow<UserEntity?>

    /**
     * Changes the profile fields of the user with the same id; a missing user is left absent.
     */
    @Update(entity = UserEntity::class)
    suspend fun update(user: UpdateUserEntity)
}
