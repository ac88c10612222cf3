/*
 * Stand-in for the tile source description of the swingx map viewer (see GeoPosition): the size
 * of a tile and the zoom levels. Zoom 0 is the closest view; each level up halves the scale.
 */
package org.jdesktop.swingx.mapviewer;

public class TileFactoryInfo {

    private final int tileSize;

    private final int totalMapZoom;

    public TileFactoryInfo(int tileSize, int totalMapZoom) {
        this.tileSize = tileSize;
        this.totalMapZoom = totalMapZoom;
    }

    public int getTileSize() {
        return tileSize;
    }

    public int getTotalMapZoom() {
        return totalMapZoom;
    }
}
