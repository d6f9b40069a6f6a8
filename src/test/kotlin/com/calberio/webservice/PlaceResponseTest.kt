/*
 * Parses park JSON with the program's JSON converter into ParkResponse, maps it with toPark, and
 * checks the fields and actions of the resulting place. A second test checks that a park without a
 * position makes the mapping throw.
 */
package com.calberio.webservice

import com.calberio.core.R
import com.calberio.model.core.data.action.Action
import com.calberio.model.core.data.place.toPoi
import com.calberio.sdk.data.commons.createJsonConverterFactory
import com.calberio.webservice.core.data.place.ParkResponse
import com.calberio.webservice.core.data.place.toPark
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

/** A park answer of the web service becomes a Place with its server actions. */
@RunWith(RobolectricTestRunner::class)
class PlaceResponseTest {

    @After
    fun tearDown() = stopKoin()

    @Test
    fun parkAnswerBecomesAPlaceWithItsKnownActions() {
        // Four actions are listed: two the mapping can read, one whose label key it does not know,
        // and one with an unknown element type and no enabled flag.
        val json = """
            {"id":"P1","lat":45.1,"lon":5.7,"distance":120,"name":"Parking Gare","operatorId":"op1",
             "capacity":300,"availability":1,"availableParks":42,
             "actions":[
               {"actionType":"GoToLocationAction","elementType":"PRIMARY_ACTION","labelKey":"GO_THERE","enabled":true},
               {"actionType":"GoFromLocationAction","elementType":"SECONDARY_ACTION","labelKey":"GO_FROM_LOCATION","enabled":true},
               {"actionType":"GoToLocationAction","elementType":"SECONDARY_ACTION","labelKey":"NOT_A_KNOWN_LABEL","enabled":true},
               {"actionType":"GoToLocationAction","elementType":"UNKNOWN","labelKey":"GO_THERE"}
             ]}
        """.trimIndent()
        val park = createJsonConverterFactory().fromJson(json, ParkResponse::class.java).toPark()

        assertEquals("Parking Gare", park.name)
        assertEquals(45.1, park.latLng.latitude, 0.0)
        // An availability of 1 in the answer reads as true.
        assertTrue(park.availability)
        // The answer has no PRM capacity, so capacityPrm comes out as -1.
        assertEquals(-1, park.capacityPrm)
        // the unknown label and the unknown element type are dropped, the order is kept
        assertEquals(2, park.actions.size)
        val goThere = park.actions[0] as Action.Core.GoToLocation
        assertEquals(Action.Type.PRIMARY, goThere.type)
        // The action's brand is taken from the park's operatorId.
        assertEquals("op1", goThere.brandId)
        assertEquals(R.string.action_go_there, goThere.getLabelRes())
        // The second kept action is GO_FROM_LOCATION, so it maps to the go-from label.
        assertEquals(R.string.action_go_from, park.actions[1].getLabelRes())
        // toPoi keeps the park's name.
        assertEquals("Parking Gare", park.toPoi().name)
    }

    @Test(expected = NullPointerException::class)
    fun parkWithoutPositionIsRefused() {
        // With no lat or lon, toPark throws a NullPointerException, which the annotation expects.
        createJsonConverterFactory().fromJson("""{"id":"P2","name":"x"}""", ParkResponse::class.java).toPark()
    }
}
