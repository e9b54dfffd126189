/*
 * Each test saves records through a DbHelper taken from the application's component and reads them
 * back, through the helper or straight through the content resolver. `printRows` dumps a table's
 * rows through the resolver so the stored columns show up in the output. The last test sends an
 * unknown path and an unknown column to the resolver and expects both to be refused. The process
 * ends after every test, and a default uncaught-exception handler is set once before the class
 * runs.
 */
package com.solnonia.vtlib.provider

import com.solnonia.hos_integration.main.AppHost
import android.content.ContentValues
import android.net.Uri
import com.solnonia.hos.model.impl.AssetType
import com.solnonia.hosrules.model.OnDuty
import com.solnonia.hosrules.time.RDateTime
import com.solnonia.vtlib.app.VtApplication
import com.solnonia.vtlib.model.impl.Asset
import com.solnonia.vtlib.model.impl.DriverHistory
import com.solnonia.vtlib.model.impl.JobSite
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The app's DbHelpers write and read its tables through VtProvider, which the content resolver finds under the
 * authority that the manifest declares; the real VtApplication and its Dagger graph hand out the helpers.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = VtApplication::class)
class VtProviderTest {

    /** The app's process ends after each test, as on a phone (Robolectric keeps its statics otherwise). */
    @After
    fun endProcess() = AppHost.endProcess()

    companion object {
        @BeforeClass @JvmStatic
        fun defaultHandler() {
            // a phone's process always has a default handler, which the app wraps
            if (Thread.getDefaultUncaughtExceptionHandler() == null) Thread.setDefaultUncaughtExceptionHandler { _, e -> throw e }
        }
    }

    /**
     * Looked up on each access, so it always reaches the application of the current test.
     */
    private val app get() = RuntimeEnvironment.getApplication() as VtApplication

    /**
     * Queries every column and prints each row as name=value pairs; `use` closes the cursor
     * afterwards.
     */
    private fun printRows(uri: Uri) {
        app.contentResolver.query(uri, null, null, null, null)!!.use { c ->
            while (c.moveToNext()) println("   $uri: " + c.columnNames.joinToString { "$it=${c.getString(c.getColumnIndex(it))}" })
        }
    }

    /**
     * A job site with a custom field is saved and read back with its name, address and fields.
     */
    @Test
    fun jobSiteSavedThroughItsHelperIsReadBackWithItsFields() {
        val helper = app.appComponent.jobSiteDbHelper
        val site = JobSite().apply {
            name = "North yard"
            fullAddress = "12 Quarry Rd, Bismarck, ND"
            city = "Bismarck"
            state = "ND"
            latitude = 46.81
            longitude = -100.78
            // Custom fields are printed from their own URI below, apart from the site's row.
            putField("Gate code", "4411")
        }

        // The test relies on the save giving `site` the id that is read back below.
        assertTrue(helper.updateOrInsert(site))
        printRows(VtContract.DbJobSite.JOBSITE_CONTENT_URI)
        printRows(VtContract.DbJobSite.JOBSITE_FIELD_CONTENT_URI)
        val read = helper.get(site.id)!!

        assertEquals("North yard", read.name)
        assertEquals("12 Quarry Rd, Bismarck, ND", read.fullAddress)
        assertEquals(mapOf("Gate code" to "4411"), read.getFields())
    }

    /**
     * A note that itself holds a comma must come back as one note, so two entries are read back,
     * not three.
     */
    @Test
    fun driverHistoryNotesWithCommasAreReadBackAsWritten() {
        val helper = app.appComponent.driverHistoryDbHelper
        val history = DriverHistory().apply {
            eventType = OnDuty
            eventTime = RDateTime.now()
            note2 = listOf("Loaded, sealed at dock 4", "Waiting")
        }

        helper.insert(history)
        printRows(VtContract.DbDriverHistory.DRIVER_HISTORY_CONTENT_URI)
        assertEquals(listOf("Loaded, sealed at dock 4", "Waiting"), helper.get(history.id)!!.note2)
    }

    /**
     * Truck 7 is in visibility set 3 and Truck 9 in set 4. Asking for set 3 gives only Truck 7,
     * and the count for set 3 is 1.
     */
    @Test
    fun equipmentListJoinsAssetsWithTheirVisibilitySets() {
        val helper = app.appComponent.assetDbHelper
        val truck = Asset().apply { name = "Truck 7"; assetType = AssetType.Vehicle; visibilitySetIds = longArrayOf(3) }
        val hidden = Asset().apply { name = "Truck 9"; assetType = AssetType.Vehicle; visibilitySetIds = longArrayOf(4) }
        // The insert returns the new row's URI, which the query below reads directly.
        val truckUri = helper.insert(truck)!!
        helper.insert(hidden)

        assertEquals(listOf("Truck 7"), helper.getEquipmentsWithVisibilitySet(longArrayOf(3)).map { it.name })
        assertEquals(1, helper.getEquipmentCountWithVisibilitySet(longArrayOf(3)))
        // another app reads the truck by the URI its insert gave: that one row only
        app.contentResolver.query(truckUri, arrayOf("name"), null, null, null)!!.use { c ->
            assertEquals(listOf("Truck 7"), generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList())
        }
    }

    /**
     * Checks that the provider refuses an unknown path for both query and insert, and refuses a
     * projection that names an unknown column.
     */
    @Test
    fun unknownUrisAndColumnsAreRefused() {
        val resolver = app.contentResolver
        val unknown = Uri.parse("content://${VtContract.CONTENT_AUTHORITY}/Nothing")

        val query = assertThrows(IllegalArgumentException::class.java) { resolver.query(unknown, null, null, null, null) }
        // The message names the whole URI that was refused.
        assertEquals("Unknown URI: $unknown", query.message)
        assertThrows(IllegalArgumentException::class.java) { resolver.insert(unknown, ContentValues().apply { put("name", "x") }) }
        val column = assertThrows(IllegalArgumentException::class.java) {
            resolver.query(VtContract.DbJobSite.JOBSITE_CONTENT_URI, arrayOf("name", "password"), null, null, null)
        }
        // Only the end of the message is checked: it names the column, "password".
        assertTrue(column.message!!.endsWith(": password"))
    }
}
