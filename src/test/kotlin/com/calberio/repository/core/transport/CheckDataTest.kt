/*
 * Calls CheckDataRepository twice over a CheckDataSource built on a Retrofit V3 service and a
 * fixed network with id 1. The first call's answer supplies the versions for the second, so the
 * second input is exactly what the server reported, plus one altered entry. That makes the altered
 * kind the only one expected to be out of date.
 */
package com.calberio.repository.core.transport

import com.calberio.core.utilities.result.Result
import com.calberio.maps.model.LatLng
import com.calberio.maps.model.LatLngBounds
import com.calberio.model.core.data.network.AppNetwork
import com.calberio.model.core.data.network.AppNetworkManager
import com.calberio.repository.StubServer
import com.calberio.repository.core.api.InstantCoreServiceV3
import com.calberio.repository.core.data.checkdata.CheckDataRepository
import com.calberio.repository.core.data.checkdata.CheckDataSource
import com.calberio.sdk.data.commons.createJsonConverterFactory
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The data-version check against the stub backend: a first start holds nothing and must fetch
 * every kind; once the server's versions are kept, nothing is outdated but a stale one.
 */
@RunWith(RobolectricTestRunner::class)
class CheckDataTest {

    private val server = StubServer()

    @After
    fun stop() = server.close()

    @Test
    fun outdatedKindsAreTheOnesNotHeldAtTheServersVersion() = runBlocking {
        val network = object : AppNetworkManager {
            override var network = AppNetwork(id = 1, position = LatLng(45.76, 4.84),
                bounds = LatLngBounds(LatLng(45.70, 4.78), LatLng(45.82, 4.90)))
        }
        val service = Retrofit.Builder().baseUrl(server.url + "InstantCore/v3/")
            .addConverterFactory(GsonConverterFactory.create(createJsonConverterFactory()))
            .build().create(InstantCoreServiceV3::class.java)
        val repository = CheckDataRepository(CheckDataSource(service, network))

        // The held-versions map is empty, so no kind can match and every returned kind is marked
        // not up to date, LINES and LAYOUT among them.
        val first = (repository.checkData(emptyMap()) as Result.Success).data
        assertTrue(first.map { it.type }.containsAll(listOf("LINES", "LAYOUT")) && first.none { it.upToDate })

        // Adding a pair to a map replaces any entry with the same key, so LINES now holds "stale"
        // while every other kind keeps the server's version.
        val held = first.associate { it.type to it.version } + ("LINES" to "stale")
        val second = (repository.checkData(held) as Result.Success).data
        // Only LINES is expected to be outdated, because its held value "stale" differs from the
        // server's version.
        assertEquals(listOf("LINES"), second.filterNot { it.upToDate }.map { it.type })
    }
}
