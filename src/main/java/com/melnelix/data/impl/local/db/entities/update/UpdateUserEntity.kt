/*
 * Describes user columns for Room, with @ColumnInfo binding each property to a snake_case column
 * name, and id binding to user_id. These names must match the table's columns.
 */
package com.melnelix.data.impl.local.db.entities.update

import androidx.room.ColumnInfo

/**
 * Every field is non-null, so each column gets a value.
 */
data class UpdateUserEntity(
    @ColumnInfo(name = "user_id")
    val id: Int,
    @ColumnInfo(name = "first_name")
    val firstName: String,
    @ColumnInfo(name = "last_name")
    val lastName: String,
    @ColumnInfo(name = "phone_number")
    val phoneNumber: String,
    @ColumnInfo(name = "email")
    val email: String,
    @ColumnInfo(name = "company")
    val company: String,
    @ColumnInfo(name = "position")
    val position: String,
    @ColumnInfo(name = "bio")
    val bio: String,
    @ColumnInfo(name = "profile_picture")
    val profilePicture: String,
)
