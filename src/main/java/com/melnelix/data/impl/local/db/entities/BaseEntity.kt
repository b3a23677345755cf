package com.melnelix.data.impl.local.db.entities

/**
 * Marks the classes stored as rows of the app's database.
 */
interface BaseEntity
