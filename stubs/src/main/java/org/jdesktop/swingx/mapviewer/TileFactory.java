/*
 * Stand-in for the tile factory of the swingx map viewer (see GeoPosition): converts between
 * geographic positions and pixels of the whole map at a zoom level, in the Mercator projection.
 */
package org.jdesktop.swingx.mapviewer;

import java.awt.geom.Point2D;

public class TileFactory {

    private final TileFactoryInfo info;

    public TileFactory(TileFactoryInfo info) {
        this.info = info;
    }

    public TileFactoryInfo getInfo() {
        return info;
    }

    /** Width and height of the whole map in pixels at the zoom level. */
    public double getMapSize(int zoom) {
        return info.getTileSize() * Math.pow(2, info.getTotalMapZoom() - zoom);
    }

    public Point2D geoToPixel(GeoPosition position, int zoom) {
        double size = getMapSize(zoom);
        double x = (position.getLongitude() + 180.0) / 360.0 * size;
        double lat = Math.toRadians(Math.max(-85.0511, Math.min(85.0511, position.getLatitude())));
        double y = (1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2 * size;
        return new Point2D.Double(x, y);
    }

    public GeoPosition pixelToGeo(Point2D pixel, int zoom) {
        double size = getMapSize(zoom);
        double lon = pixel.getX() / size * 360.0 - 180.0;
        double n = Math.PI * (1 - 2 * pixel.getY() / size);
        return new GeoPosition(Math.toDegrees(Math.atan(Math.sinh(n))), lon);
    }
}
