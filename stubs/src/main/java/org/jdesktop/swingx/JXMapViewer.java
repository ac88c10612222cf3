/*
 * Stand-in for the map viewer of the swingx map component (JXMapViewer 2, whose org.jdesktop.swingx
 * packaging no registry serves). It shows the part of the Mercator map around its center at its
 * zoom level: a plain background with a grid of latitudes and longitudes (no map tiles are
 * loaded, as there is no map server here) and the overlay painter on top.
 */
package org.jdesktop.swingx;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Point2D;

import javax.swing.JPanel;
import javax.swing.Painter;

import org.jdesktop.swingx.mapviewer.GeoPosition;
import org.jdesktop.swingx.mapviewer.TileFactory;

public class JXMapViewer extends JPanel {

    private TileFactory tileFactory = new TileFactory(new OSMTileFactoryInfo());

    private int zoom = 1;

    /** The center of the view, in map pixels at the current zoom. */
    private Point2D center = new Point2D.Double(0, 0);

    private Painter<? super JXMapViewer> overlayPainter;

    public JXMapViewer() {
        setBackground(new Color(238, 236, 230));
        setFocusable(true);
    }

    public TileFactory getTileFactory() {
        return tileFactory;
    }

    public void setTileFactory(TileFactory tileFactory) {
        GeoPosition position = getCenterPosition();
        this.tileFactory = tileFactory;
        setCenterPosition(position);
    }

    public int getZoom() {
        return zoom;
    }

    /** Changes the zoom level, keeping the geographic center. */
    public void setZoom(int zoom) {
        int z = Math.max(0, Math.min(tileFactory.getInfo().getTotalMapZoom(), zoom));
        GeoPosition position = getCenterPosition();
        this.zoom = z;
        setCenterPosition(position);
    }

    public Point2D getCenter() {
        return center;
    }

    public void setCenter(Point2D center) {
        this.center = center;
        repaint();
    }

    public GeoPosition getCenterPosition() {
        return tileFactory.pixelToGeo(center, zoom);
    }

    public void setCenterPosition(GeoPosition position) {
        setCenter(tileFactory.geoToPixel(position, zoom));
    }

    /** The shown part of the map, in map pixels. */
    public Rectangle getViewportBounds() {
        return new Rectangle((int) (center.getX() - getWidth() / 2.0), (int) (center.getY() - getHeight() / 2.0),
            getWidth(), getHeight());
    }

    /** The geographic position at a point of this component. */
    public GeoPosition convertPointToGeoPosition(Point2D point) {
        Rectangle viewport = getViewportBounds();
        return tileFactory.pixelToGeo(new Point2D.Double(viewport.x + point.getX(), viewport.y + point.getY()), zoom);
    }

    public void setOverlayPainter(Painter<? super JXMapViewer> overlayPainter) {
        this.overlayPainter = overlayPainter;
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        Rectangle viewport = getViewportBounds();
        GeoPosition topLeft = convertPointToGeoPosition(new Point2D.Double(0, 0));
        GeoPosition bottomRight = convertPointToGeoPosition(new Point2D.Double(getWidth(), getHeight()));
        double span = bottomRight.getLongitude() - topLeft.getLongitude();
        double step = Math.pow(10, Math.floor(Math.log10(Math.max(span, 1e-6))));
        g.setColor(new Color(205, 205, 200));
        for (double lon = Math.ceil(topLeft.getLongitude() / step) * step; lon <= bottomRight.getLongitude(); lon += step) {
            int x = (int) (tileFactory.geoToPixel(new GeoPosition(0, lon), zoom).getX() - viewport.x);
            g.drawLine(x, 0, x, getHeight());
        }
        for (double lat = Math.ceil(bottomRight.getLatitude() / step) * step; lat <= topLeft.getLatitude(); lat += step) {
            int y = (int) (tileFactory.geoToPixel(new GeoPosition(lat, 0), zoom).getY() - viewport.y);
            g.drawLine(0, y, getWidth(), y);
        }
        if (overlayPainter != null) {
            Graphics2D g2 = (Graphics2D) g.create();
            overlayPainter.paint(g2, this, getWidth(), getHeight());
            g2.dispose();
        }
    }
}
