/*
 * Implements Vpt as a data class holding its public url and author.
 */
package com.melnelix.data.impl.local.db.entities.embedded

import com.melnelix.data.models.Vpt

data class VptEntity(
    override val publicUrl: String,
    override val author: String,
) : Vpt
