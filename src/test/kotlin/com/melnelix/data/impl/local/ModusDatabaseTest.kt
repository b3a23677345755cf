/*
 * Checks the Room DAO queries against an in-memory ModusDatabase that each test fills, reads back
 * and checks. The `category` and `media` helpers build rows with predictable names, sort orders
 * and file records, so an expected id list shows the filter and the ordering a query applied. Each
 * test inserts rows and cross-reference links first. It then reads results from either the first
 * emission of a flow or a suspend query. The three tests cover categories with their media; the
 * tag, template and user-list links of media; and carousels, users, local web-bundle items and
 * queued events.
 */
package com.melnelix.data.impl.local

import android.content.Context
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.melnelix.data.impl.local.db.ModusDatabase
import com.melnelix.data.impl.local.db.entities.CarouselEntity
import com.melnelix.data.impl.local.db.entities.CategoryEntity
import com.melnelix.data.impl.local.db.entities.EmailTemplateEntity
import com.melnelix.data.impl.local.db.entities.EventEntity
import com.melnelix.data.impl.local.db.entities.MediaEntity
import com.melnelix.data.impl.local.db.entities.TagEntity
import com.melnelix.data.impl.local.db.entities.UserEntity
import com.melnelix.data.impl.local.db.entities.WebBundleLocalItemEntity
import com.melnelix.data.impl.local.db.entities.embedded.CarouselActionEntity
import com.melnelix.data.impl.local.db.entities.embedded.ExternalAccessOptionsEntity
import com.melnelix.data.impl.local.db.entities.embedded.FileRecordEntity
import com.melnelix.data.impl.local.db.entities.embedded.VptEntity
import com.melnelix.data.impl.local.db.entities.relationships.CategoryMediaCrossRef
import com.melnelix.data.impl.local.db.entities.relationships.MediaEmailTemplateCrossRef
import com.melnelix.data.impl.local.db.entities.relationships.MediaTagCrossRef
import com.melnelix.data.impl.local.db.entities.relationships.UserCarouselCrossRef
import com.melnelix.data.impl.local.db.entities.relationships.UserMediaCrossRef
import com.melnelix.data.impl.local.db.entities.update.CreateWebBundleLocalItem
import com.melnelix.data.impl.local.db.entities.update.convertToEntity
import com.melnelix.data.impl.local.db.entities.update.toEntity
import com.melnelix.data.models.CarouselAction
import com.melnelix.data.models.update.UpdateUser
import com.melnelix.data.models.getPath
import com.melnelix.data.util.MediaType
import com.melnelix.data.util.mediaType
import java.util.UUID
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The queries the repositories rely on, against the real schema.
 */
@RunWith(RobolectricTestRunner::class)
class ModusDatabaseTest {
    /**
     * JUnit makes a new instance for each test method, so each test starts with its own empty
     * database. allowMainThreadQueries lets the runBlocking bodies call DAOs on the test thread.
     */
    private val db = Room.inMemoryDatabaseBuilder(
        ApplicationProvider.getApplicationContext<Context>(), ModusDatabase::class.java
    ).allowMainThreadQueries().build()

    /**
     * Runs after each test. Closing an in-memory Room database discards its contents.
     */
    @After
    fun close() = db.close()

    /**
     * The id sets the name "c<id>" and a thumbnail keyed "t<id>.png" in folder "category". Only id
     * 2 gets a VptEntity, so a stored vpt and a null one can both be checked. The group defaults
     * to 1, which most queries below filter on.
     */
    private fun category(id: Int, parent: Int?, sort: Int, group: Int = 1) = CategoryEntity(
        id, 7, group, parent, "c$id", "", sort,
        FileRecordEntity("t$id.png", "category", "https://h/t$id.png", 10), null,
        if (id == 2) VptEntity("https://vpt/2", "Ann") else null
    )

    /**
     * The extension sets the stored file key, and the tests expect it to decide mediaType: "mp4"
     * gives Video and "key" gives ExternalPresentation. The access flags mix true and false, so a
     * round trip of one flag can be checked.
     */
    private fun media(id: Int, name: String, ext: String = "pdf") = MediaEntity(
        id, 7, name, "", FileRecordEntity("k$id.$ext", "media", "https://h/k$id.$ext", 5), null,
        ExternalAccessOptionsEntity(share = true, download = false, print = true, addToPresentation = false),
        "", "", true, true, "", "", "", ""
    )

    @Test
    fun categoriesAndTheirMedias() = runBlocking {
        val categoryDao = db.categoryDao()
        // Categories 1 and 2 are roots of group 1 with sort 2 and 1. Category 3 is a child of 1
        // with sort 0. Category 4 is a root in group 9 and should be filtered out by group.
        categoryDao.insert(listOf(category(1, null, 2), category(2, null, 1), category(3, 1, 0), category(4, null, 0, group = 9)))
        // Roots come back in ascending sort order: 2 (sort 1) before 1 (sort 2). Category 3 has a
        // parent and category 4 is in another group, so neither appears.
        assertEquals(listOf(2, 1), categoryDao.getRootCategoriesFlow(1).first().map { it.id })
        // Every category of group 1, in sort order: 3 (0), 2 (1), 1 (2).
        assertEquals(listOf(3, 2, 1), categoryDao.getContentGroupCategories(listOf(1)).map { it.id })
        // Of the group-1 categories, only 3 has parent 1, and it is the only row expected.
        assertEquals(listOf(3), categoryDao.getCategories(listOf(1), listOf(1)).map { it.id })
        assertEquals(listOf(3), categoryDao.getSubCategoriesFlow(listOf(1)).first().map { it.id })
        // Reads back the embedded VptEntity and FileRecordEntity. getPath is expected to join the
        // folder and key as "category/t2.png".
        val stored = categoryDao.getCategory(2)!!
        assertEquals("https://vpt/2", stored.vpt?.publicUrl)
        assertEquals("category/t2.png", stored.thumbnailFile?.getPath())
        assertNull(categoryDao.getCategory(1)!!.vpt)

        // Media 12 gets no category link below. Media 11 has a lowercase name, so the search check
        // shows that case is ignored.
        db.mediaDao().insert(listOf(media(10, "Beta", "key"), media(11, "alpha", "mp4"), media(12, "Gamma")))
        // The last field orders the links: in category 1, media 11 has 1 and media 10 has 2. Media
        // 11 is also linked to category 3 with 0.
        db.categoryMediaDao().insert(
            listOf(CategoryMediaCrossRef(1, 1, 10, 2), CategoryMediaCrossRef(1, 1, 11, 1), CategoryMediaCrossRef(1, 3, 11, 0))
        )
        val medias = db.categoryMediaDao().getCategoryMediasFlow(1).first()
        // Ordered by link sort: 11 (1) before 10 (2). Media 12 has no link, so it is absent.
        assertEquals(listOf(11, 10), medias.map { it.id })
        assertEquals(listOf(MediaType.Video, MediaType.ExternalPresentation), medias.map { it.mediaType })
        assertTrue(medias.first().externalAccessOptions.print)
        // "Gamma" also contains an "a" but has no category link. So the expected result shows the
        // search reaches media through links in group 1, matches regardless of case, and sorts
        // "alpha" before "Beta".
        assertEquals(listOf("alpha", "Beta"), db.mediaDao().searchMedias(1, "A").map { it.name })
        // The categories of media 11 follow its link sort: 3 (0) before 1 (1).
        assertEquals(listOf(3, 1), db.categoryMediaDao().getMediaCategoriesFlow(11).first().map { it.id })
    }

    @Test
    fun mediaLinks() = runBlocking {
        val mediaDao = db.mediaDao()
        mediaDao.insert(listOf(media(10, "a"), media(11, "b"), media(12, "c")))
        // All three media go into category 1, each with its own id as the sort value.
        db.categoryMediaDao().insert(listOf(10, 11, 12).map { CategoryMediaCrossRef(1, 1, it, it) })

        db.tagDao().insert(TagEntity(5, 7, "Brochure", "Asset type", "#fff"))
        mediaDao.insertTagCrossRefs(listOf(MediaTagCrossRef(11, 5)))
        // Only media 11 carries tag 5.
        assertEquals(listOf(11), mediaDao.getTagMedias(1, listOf(5)).map { it.id })
        assertEquals(listOf("Brochure"), db.tagDao().getMediaTagsFlow(11).first().map { it.name })

        val templateDao = db.emailTemplateDao()
        // The body keeps a literal %1$s placeholder; the dollar sign is escaped for the Kotlin
        // string.
        templateDao.insert(listOf(EmailTemplateEntity(3, 7, "T", "S", "<p>%1\$s</p>", null)))
        mediaDao.insertEmailTemplateCrossRefs(listOf(MediaEmailTemplateCrossRef(10, 3)))
        assertEquals(listOf(3), templateDao.getEmailTemplatesForMedia(10).map { it.id })
        // Removes every media-template link. After that, the template is no longer found for media
        // 10.
        templateDao.removeAllEmailTemplateMedia()
        assertTrue(templateDao.getEmailTemplatesForMedia(10).isEmpty())

        val userMediaDao = db.userMediaDao()
        // User 1 has media 12 in FAVORITES and media 10 in SEEN.
        userMediaDao.insert(listOf(UserMediaCrossRef(1, UserMediaCrossRef.FAVORITES, 12), UserMediaCrossRef(1, UserMediaCrossRef.SEEN, 10)))
        assertEquals(listOf(12), userMediaDao.getUserMediasFlow(1, UserMediaCrossRef.FAVORITES).first().map { it.id })
        // Media 10 is in user 1's SEEN list, so only 11 and 12 remain.
        assertEquals(listOf(11, 12), userMediaDao.getMediasNotInUserListFlow(1, UserMediaCrossRef.SEEN, 1).first().map { it.id })
        // Deleting by media id empties the favorites list.
        userMediaDao.deleteUserMedias(1, UserMediaCrossRef.FAVORITES, listOf(12))
        assertTrue(userMediaDao.getUserMediasFlow(1, UserMediaCrossRef.FAVORITES).first().isEmpty())
    }

    @Test
    fun carouselsUsersAndQueues() = runBlocking {
        // A random UUID shows that the collection id comes back from the embedded action, not from
        // a constant.
        val collectionId = UUID.randomUUID()
        val carouselDao = db.carouselDao()
        // Carousel 2 is inserted before 1, so the expected order 2, 1 is not id order.
        carouselDao.insert(listOf(2, 1).map {
            CarouselEntity(it, "c$it", "", null, null, CarouselActionEntity("Open", null, null, collectionId, null, null), null)
        })
        carouselDao.insertUserCarouselCrossRefs(listOf(UserCarouselCrossRef(4, 2), UserCarouselCrossRef(4, 1)))
        val carousels = carouselDao.getUserCarouselsFlow(4).first()
        assertEquals(listOf(2, 1), carousels.map { it.id })
        // An action stored with a collection id maps back to CarouselAction.Collection. The
        // secondary action was stored as null and stays null.
        assertEquals(collectionId, (carousels.first().primaryAction as CarouselAction.Collection).collectionId)
        assertNull(carousels.first().secondaryAction)

        val userDao = db.userDao()
        val user = UserEntity(4, 7, "Ann", "Lee", "1", "a@b.c", "Co", "Rep", "Bio", "")
        userDao.insert(user)
        // UpdateUser wraps the stored user and changes two fields. The equality check below shows
        // that every other field is kept.
        userDao.update(UpdateUser(user, lastName = "Fox", profilePicture = "https://p").toEntity())
        assertEquals(user.copy(lastName = "Fox", profilePicture = "https://p"), userDao.getUserFlow(4).first())

        val localItemDao = db.webBundleLocalItemDao()
        localItemDao.insert(CreateWebBundleLocalItem("k", "1", 10).convertToEntity())
        // A second insert with the same key and id 10 is expected to replace the first, so the
        // lookup below reads "2".
        localItemDao.insert(CreateWebBundleLocalItem("k", "2", 10).convertToEntity())
        // A row with a null id is a separate row, looked up by passing null.
        localItemDao.insert(WebBundleLocalItemEntity("k", "all", null))
        assertEquals("2", localItemDao.getWebBundleLocalItem("k", 10)?.value)
        assertEquals("all", localItemDao.getWebBundleLocalItem("k", null)?.value)

        val eventDao = db.eventDao()
        // The params map round-trips through the database. Deleting the read row leaves the table
        // empty.
        eventDao.insert(EventEntity(params = hashMapOf("media_id" to "10"), pkFkAccounts = 7))
        val event = eventDao.getAllEvents().first().single()
        assertEquals("10", event.params["media_id"])
        eventDao.delete(event)
        assertTrue(eventDao.getAllEvents().first().isEmpty())
    }
}
