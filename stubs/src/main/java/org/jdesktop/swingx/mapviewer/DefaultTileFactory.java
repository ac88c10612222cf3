/*
 * Stand-in for the default tile factory of the swingx map viewer (see GeoPosition). It loads no
 * tiles, so the thread pool size has nothing to govern.
 */
package org.jdesktop.swingx.mapviewer;

public class DefaultTileFactory extends TileFactory {

    public DefaultTileFactory(TileFactoryInfo info) {
        super(info);
    }

    public void setThreadPoolSize(int size) {
    }
}
