package com.melnelix.ui.common

import androidx.test.core.app.ApplicationProvider
import android.content.Context
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * R.java of ui.common is given with fixed numbers; the compiled resources must name the same
 * resource under each of them, or every screen shows the wrong string or icon.
 */
@RunWith(RobolectricTestRunner::class)
class ResourceIdsTest {
    @Test
    fun givenIdsNameTheirResources() {
        val resources = ApplicationProvider.getApplicationContext<Context>().resources
        listOf(R.color::class.java, R.drawable::class.java, R.font::class.java, R.string::class.java).forEach { type ->
            type.fields.forEach { field ->
                val id = field.getInt(null)
                assertEquals(type.simpleName, resources.getResourceTypeName(id))
                assertEquals(field.name, resources.getResourceEntryName(id))
            }
        }
        assertEquals("Add to basket", resources.getString(R.string.add_to_basket))
    }
}
