/*
 * Gives access to download records through the inherited BaseDao operations only.
 */
package com.melnelix.data.impl.local.db.daos

import androidx.room.Dao
import com.melnelix.data.impl.local.db.entities.DownloadRecordEntity

@Dao
interface DownloadRecordDao : BaseDao<DownloadRecordEntity>
