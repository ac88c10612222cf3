/*
 * Stand-in for the geographic position of the swingx map viewer (JXMapViewer 2 of the SwingLabs
 * map component, whose org.jdesktop.swingx packaging no registry serves): latitude and longitude
 * in degrees.
 */
package org.jdesktop.swingx.mapviewer;

public class GeoPosition {

    private final double latitude;

    private final double longitude;

    public GeoPosition(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public String toString() {
        return "[" + latitude + ", " + longitude + "]";
    }
}
