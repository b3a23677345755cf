package com.melnelix.data.impl.local.db.daos

import androidx.room.Dao
import androidx.room.Query
import com.melnelix.data.impl.local.db.entities.DownloadRecordEntity

@Dao
interface DownloadRecordDao : BaseDao<DownloadRecordEntity> {
    @Query("SELECT * FROM download_record_table WHERE user_id_fk = :userId")
    suspend fun getUserDownloadRecords(userId: Int): List<DownloadRecordEntity>
}
