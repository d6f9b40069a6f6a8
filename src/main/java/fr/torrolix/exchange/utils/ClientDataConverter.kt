/*
 * Turns the client data map a caller hands to the exchange (keys are ClientData's JSON names,
 * dates epoch seconds or Date values, counts any number) into ClientData, as the client data
 * part is read back: keys that ClientData does not name are skipped.
 */
package fr.torrolix.exchange.utils

import fr.torrolix.exchange.models.ClientData

object ClientDataConverter {

    fun toClientData(clientData: HashMap<String, Any>): ClientData {
        // A Date value goes through epoch seconds, the form the client data part holds dates in
        return CborMapperProvider.clientDataMapper().convertValue(clientData, ClientData::class.java)
    }
}
