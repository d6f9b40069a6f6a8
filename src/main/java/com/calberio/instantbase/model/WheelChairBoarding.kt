/*
 * How a wheelchair user can board at a stop: yes, partially, with the help of staff, on
 * reservation, or not at all. Stops read it from the "wheelchairBoarding" string of the answers.
 */
package com.calberio.instantbase.model

enum class WheelChairBoarding {
    YES,
    PARTIAL,
    WITH_ASSISTANCE,
    WITH_RESERVATION,
    NO
}
