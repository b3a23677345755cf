/*
 * Maps one user to a row of user_table, keyed by user_id, with every profile field stored as a
 * non-null string.
 */
package com.melnelix.data.impl.local.db.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.melnelix.data.models.User

/**
 * account_id_fk holds an account's id, but the entity declares no foreign key, so Room neither
 * checks it against account_table nor cascades deletes. The string columns accept no null, so
 * absent values must be stored as some string.
 */
@Entity(tableName = "user_table")
data class UserEntity(
    @PrimaryKey
    @ColumnInfo(name = "user_id")
    override val id: Int,
    @ColumnInfo(name = "account_id_fk")
    override val accountId: Int,
    @ColumnInfo(name = "first_name")
    override val firstName: String,
    @ColumnInfo(name = "last_name")
    override val lastName: String,
    @ColumnInfo(name = "phone_number")
    override val phoneNumber: String,
    @ColumnInfo(name = "email")
    override val email: String,
    @ColumnInfo(name = "company")
    override val company: String,
    @ColumnInfo(name = "position")
    override val position: String,
    @ColumnInfo(name = "bio")
    override val bio: String,
    @ColumnInfo(name = "profile_picture")
    override val profilePicture: String
) : BaseEntity, User
