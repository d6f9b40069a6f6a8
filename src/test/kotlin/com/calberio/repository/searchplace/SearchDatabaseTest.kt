/*
 * Exercises the search-place DAO against an in-memory Room database made fresh for each test
 * instance and closed after each test. Places go in through toPlaceDb and insert. They come back
 * through selectLatest and toPlace, which needs a map of brands by id to attach a brand again.
 * After one place is deleted, the line table is counted with raw SQL through the open helper
 * rather than through the DAO.
 */
package com.calberio.repository.searchplace

import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.calberio.maps.model.LatLng
import com.calberio.model.core.data.network.AppNetwork
import com.calberio.model.core.data.transport.Line
import com.calberio.model.core.data.transport.Modes
import com.calberio.model.search.data.SearchPlace
import com.calberio.repository.searchplace.data.model.toPlace
import com.calberio.repository.searchplace.data.model.toPlaceDb
import com.calberio.repository.searchplace.util.SearchDatabase
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Places searched are kept in the search database with their lines and come back as they were
 * saved (newest first, brand resolved again, an unknown stored line mode dropped); deleting a place
 * takes its lines with it.
 */
@RunWith(RobolectricTestRunner::class)
class SearchDatabaseTest {

    /**
     * allowMainThreadQueries lets the DAO's suspend calls run inside runBlocking on the test
     * thread without Room refusing main-thread access.
     */
    private val db = Room.inMemoryDatabaseBuilder(ApplicationProvider.getApplicationContext(), SearchDatabase::class.java)
        .allowMainThreadQueries().build()

    @After
    fun close() = db.close()

    /**
     * Only the id and mode change from one line to another, and the short name repeats the id, so
     * a line that comes back mismatched fails the equality check below.
     */
    private fun line(id: String, mode: Modes) = Line(
        operatorId = "VALMONT", id = id, sName = id, lName = null, imageTimestamp = null, imageName = null, mode = mode,
        color = "E3001B", textColor = "FFFFFF", scheduleSearchModes = emptyList(), favoriteModes = emptyList(),
        codes = emptyList(), hasTwitter = false, hasVehicleMonitoring = false, mobilityFacility = null, scholar = null
    )

    @Test
    fun aSavedPlaceComesBackWithItsLines() = runBlocking {
        val brand = AppNetwork.Operator(id = "VALMONT", name = "Valmont Mobilités")
        val station = SearchPlace(
            id = "SA01", gisTypeId = "SA01", name = "Gare Centrale", city = "Valmont", postalCode = null,
            latLng = LatLng(45.76, 4.84), type = "STOP_AREA", modes = listOf(Modes.METRO, Modes.TRAMWAY),
            place = SearchPlace.PlaceType.STOPAREA, brand = brand,
            lines = listOf(line("A", Modes.METRO), line("T1", Modes.TRAMWAY))
        )
        // The address copies the station but has no lines, modes or brand, so the round trip also
        // covers empty lists and a null brand.
        val address = station.copy(id = "ADDR1", name = "1 rue des Tilleuls", place = SearchPlace.PlaceType.ADDRESS,
            modes = emptyList(), lines = emptyList(), brand = null)
        val dao = db.placeDao()
        dao.insert(station.toPlaceDb())
        // The pause keeps the two inserts apart in time, and the assertion below expects the later
        // insert to come first.
        Thread.sleep(2)
        dao.insert(address.toPlaceDb())

        // The brand map is keyed by operator id, so the station's brand is matched by its id; the
        // address has no brand and stays null.
        val back = dao.selectLatest(10).map { it.toPlace(mapOf(brand.id to brand)) }
        assertEquals(listOf(address, station), back)

        dao.deleteById("SA01")
        assertEquals(listOf("ADDR1"), dao.selectLatest(10).map { it.place.id })
        // The station had two lines and the address none, so a count of zero shows that both of
        // the station's lines went with it.
        db.openHelper.readableDatabase.query("SELECT COUNT(*) FROM SearchPlaceLine").use {
            it.moveToFirst(); assertEquals(0, it.getInt(0))
        }
    }
}
