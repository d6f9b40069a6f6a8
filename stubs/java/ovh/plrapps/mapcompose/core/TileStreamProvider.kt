/*
 * Stand-in for MapCompose (ovh.plrapps:mapcompose, not served): the source of a tiled layer's
 * images, asked for the tile at a row and column of a level (0 is the smallest level); null or a
 * failure leaves that tile blank.
 */
package ovh.plrapps.mapcompose.core

import java.io.InputStream

fun interface TileStreamProvider {
    suspend fun getTileStream(row: Int, col: Int, zoomLvl: Int): InputStream?
}
