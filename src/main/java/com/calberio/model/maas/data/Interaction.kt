/*
 * What the user answers in a MaaS form, field by field. A place field's answer is FromTo: the
 * chosen place's id and name with its latitude and longitude.
 */
package com.calberio.model.maas.data

sealed class Interaction {

    sealed class Form : Interaction() {

        sealed class Component {

            sealed class Field : Component() {

                data class FromTo(
                    val placeId: String,
                    val name: String,
                    val latitude: Double,
                    val longitude: Double,
                ) : Field()
            }
        }
    }
}
