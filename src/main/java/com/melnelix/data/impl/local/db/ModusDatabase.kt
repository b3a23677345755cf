/*
 * Declares the app's Room database: the tables it holds, the type converters they share and the
 * DAO getters through which the data layer reads and writes them. Room generates the
 * implementation of this abstract class and of each DAO getter. Together, the entity list, the
 * version and the getters define what the database contains.
 */
package com.melnelix.data.impl.local.db

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.melnelix.data.impl.local.db.daos.AccountDao
import com.melnelix.data.impl.local.db.daos.CarouselDao
import com.melnelix.data.impl.local.db.daos.CategoryDao
import com.melnelix.data.impl.local.db.daos.CollectionDao
import com.melnelix.data.impl.local.db.daos.ContentGroupDao
import com.melnelix.data.impl.local.db.daos.DigitalSalesRoomDao
import com.melnelix.data.impl.local.db.daos.DigitalSalesUserDao
import com.melnelix.data.impl.local.db.daos.DownloadRecordDao
import com.melnelix.data.impl.local.db.daos.EmailTemplateDao
import com.melnelix.data.impl.local.db.daos.EventDao
import com.melnelix.data.impl.local.db.daos.GenericHttpRequestDao
import com.melnelix.data.impl.local.db.daos.LanguageDao
import com.melnelix.data.impl.local.db.daos.MediaDao
import com.melnelix.data.impl.local.db.daos.NotificationDao
import com.melnelix.data.impl.local.db.daos.TagDao
import com.melnelix.data.impl.local.db.daos.ThemeDao
import com.melnelix.data.impl.local.db.daos.UserDao
import com.melnelix.data.impl.local.db.daos.WebBundleLocalItemDao
import com.melnelix.data.impl.local.db.daos.WebBundleResourceDao
import com.melnelix.data.impl.local.db.daos.relationships.CategoryMediaDao
import com.melnelix.data.impl.local.db.daos.relationships.UserMediaDao
import com.melnelix.data.impl.local.db.entities.AccountEntity
import com.melnelix.data.impl.local.db.entities.CarouselEntity
import com.melnelix.data.impl.local.db.entities.CategoryEntity
import com.melnelix.data.impl.local.db.entities.CollectionEntity
import com.melnelix.data.impl.local.db.entities.ContentGroupEntity
import com.melnelix.data.impl.local.db.entities.DigitalSalesRoomEntity
import com.melnelix.data.impl.local.db.entities.DigitalSalesUserEntity
import com.melnelix.data.impl.local.db.entities.DownloadRecordEntity
import com.melnelix.data.impl.local.db.entities.EmailTemplateEntity
import com.melnelix.data.impl.local.db.entities.EventEntity
import com.melnelix.data.impl.local.db.entities.GenericHttpRequestEntity
import com.melnelix.data.impl.local.db.entities.LanguageEntity
import com.melnelix.data.impl.local.db.entities.LanguageLabelEntity
import com.melnelix.data.impl.local.db.entities.MediaEntity
import com.melnelix.data.impl.local.db.entities.ModusThemeEntity
import com.melnelix.data.impl.local.db.entities.NotificationEntity
import com.melnelix.data.impl.local.db.entities.TagEntity
import com.melnelix.data.impl.local.db.entities.UserEntity
import com.melnelix.data.impl.local.db.entities.WebBundleLocalItemEntity
import com.melnelix.data.impl.local.db.entities.WebBundleResourceEntity
import com.melnelix.data.impl.local.db.entities.relationships.CategoryMediaCrossRef
import com.melnelix.data.impl.local.db.entities.relationships.CollectionCategoryCrossRef
import com.melnelix.data.impl.local.db.entities.relationships.CollectionMediaCrossRef
import com.melnelix.data.impl.local.db.entities.relationships.MediaEmailTemplateCrossRef
import com.melnelix.data.impl.local.db.entities.relationships.MediaTagCrossRef
import com.melnelix.data.impl.local.db.entities.relationships.UserCarouselCrossRef
import com.melnelix.data.impl.local.db.entities.relationships.UserMediaCrossRef

/**
 * Twenty entity tables plus seven cross-reference tables for many-to-many links, and each listed
 * class becomes a table. Changing any listed entity's columns without raising version makes Room
 * refuse to open a database created with the old schema, because it compares a schema hash stored
 * in the file. Raising the version then needs a migration or a destructive fallback where the
 * database is built. With exportSchema false, no schema file is written at build time.
 */
@Database(
    entities = [
        AccountEntity::class, UserEntity::class, CarouselEntity::class, CategoryEntity::class,
        CollectionEntity::class, ContentGroupEntity::class, DigitalSalesRoomEntity::class,
        DigitalSalesUserEntity::class, DownloadRecordEntity::class, EmailTemplateEntity::class,
        EventEntity::class, GenericHttpRequestEntity::class, LanguageEntity::class,
        LanguageLabelEntity::class, MediaEntity::class, ModusThemeEntity::class,
        NotificationEntity::class, TagEntity::class, WebBundleLocalItemEntity::class,
        WebBundleResourceEntity::class, CategoryMediaCrossRef::class,
        CollectionCategoryCrossRef::class, CollectionMediaCrossRef::class,
        MediaEmailTemplateCrossRef::class, MediaTagCrossRef::class, UserCarouselCrossRef::class,
        UserMediaCrossRef::class,
    ],
    version = 1,
    exportSchema = false,
)
/**
 * Registered on the database class, so Converters applies to every entity and DAO here.
 * FileRecordEntity, HashMap<String, String> and UUID values can be columns or query parameters
 * anywhere.
 */
@TypeConverters(Converters::class)
abstract class ModusDatabase : RoomDatabase() {
    /**
     * AccountDao extends BaseDao, so besides its lookups by account id it offers the shared
     * replacing inserts and delete.
     */
    abstract fun accountDao(): AccountDao
    abstract fun userDao(): UserDao
    abstract fun carouselDao(): CarouselDao
    abstract fun categoryDao(): CategoryDao
    /**
     * categoryMediaDao and userMediaDao are the only getters for cross-reference tables; the other
     * five link tables have no DAO of their own in this class.
     */
    abstract fun categoryMediaDao(): CategoryMediaDao
    abstract fun collectionDao(): CollectionDao
    abstract fun contentGroupDao(): ContentGroupDao
    abstract fun digitalSalesRoomDao(): DigitalSalesRoomDao
    abstract fun digitalSalesUserDao(): DigitalSalesUserDao
    abstract fun downloadRecordDao(): DownloadRecordDao
    abstract fun emailTemplateDao(): EmailTemplateDao
    abstract fun eventDao(): EventDao
    abstract fun genericHttpRequestDao(): GenericHttpRequestDao
    abstract fun languageDao(): LanguageDao
    abstract fun mediaDao(): MediaDao
    abstract fun notificationDao(): NotificationDao
    abstract fun tagDao(): TagDao
    abstract fun themeDao(): ThemeDao
    abstract fun userMediaDao(): UserMediaDao
    abstract fun webBundleLocalItemDao(): WebBundleLocalItemDao
    abstract fun webBundleResourceDao(): WebBundleResourceDao
}
