/*
 * Stand-in for the OpenStreetMap tile source of the swingx map viewer (see
 * org.jdesktop.swingx.mapviewer.GeoPosition): 256 pixel tiles over 18 zoom levels. No tiles are
 * loaded (there is no map server here); the viewer draws a grid of latitudes and longitudes.
 */
package org.jdesktop.swingx;

import org.jdesktop.swingx.mapviewer.TileFactoryInfo;

public class OSMTileFactoryInfo extends TileFactoryInfo {

    public OSMTileFactoryInfo() {
        super(256, 17);
    }
}
