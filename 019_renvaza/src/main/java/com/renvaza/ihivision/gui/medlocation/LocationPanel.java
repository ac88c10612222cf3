/*
 * Panel that shows a pannable, zoomable tile map and hands its main map viewer to a location
 * controller. The controller is added as a mouse and motion listener on the viewer, alongside the
 * standard pan, centre, zoom and key listeners. It receives the viewer through setMapViewer at the
 * end of setup, so it can paint and hover waypoints, and updateWayPoints forwards to it.
 */
package com.renvaza.ihivision.gui.medlocation;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jdesktop.swingx.JXMapKit;
import org.jdesktop.swingx.JXMapViewer;
import org.jdesktop.swingx.OSMTileFactoryInfo;
import org.jdesktop.swingx.input.CenterMapListener;
import org.jdesktop.swingx.input.PanKeyListener;
import org.jdesktop.swingx.input.PanMouseInputListener;
import org.jdesktop.swingx.input.ZoomMouseWheelListenerCenter;
import org.jdesktop.swingx.mapviewer.DefaultTileFactory;
import org.jdesktop.swingx.mapviewer.GeoPosition;
import org.jdesktop.swingx.mapviewer.TileFactoryInfo;

public class LocationPanel extends JPanel{
    private final LocationPanelAbstractController controller;
    private JXMapKit jXMapKit1;
	private final JLabel posLabel;
	
    public LocationPanel(final LocationPanelAbstractController controller) {
    	super(new GridBagLayout());
        this.controller = controller;
		posLabel = new JLabel();
        initComponents();
    }

	private void initComponents() {
		GridBagConstraints c = new GridBagConstraints(); 
		
	    TileFactoryInfo info = new OSMTileFactoryInfo();
	    
	    DefaultTileFactory tileFactory = new DefaultTileFactory(info);
	    // Tile downloads use a pool of eight threads.
	    tileFactory.setThreadPoolSize(8);
	    jXMapKit1 = new JXMapKit();
	    jXMapKit1.setMiniMapVisible(false);

	    final JXMapViewer mapViewer = jXMapKit1.getMainMap();
	    mapViewer.setTileFactory(tileFactory);
	    
	    // Interaction event-listener
	    PanMouseInputListener listener = new PanMouseInputListener(mapViewer);
	    mapViewer.addMouseListener(listener);
	    mapViewer.addMouseMotionListener(listener);
	    mapViewer.addMouseListener(new CenterMapListener(mapViewer));
	    mapViewer.addMouseWheelListener(new ZoomMouseWheelListenerCenter(mapViewer));
	    mapViewer.addKeyListener(new PanKeyListener(mapViewer));
	    
	    // The controller listens on the main viewer itself, so the mouse positions it receives are
	    // in that viewer's coordinates, as mouseMoved expects.
	    mapViewer.addMouseListener(controller);
	    mapViewer.addMouseMotionListener(controller);
	    
	    jXMapKit1.setName("jXMapKit1");
		posLabel.setLocation(10000,0);
		c.fill = GridBagConstraints.HORIZONTAL;
		c.gridx = 0;
		c.gridy = 0;
		
		// The map takes the cell at column 0, row 1, spanning three columns and two rows, and its
		// weights of 1 let it absorb all spare space.
		c.fill = GridBagConstraints.BOTH;
		c.gridx = 0;
		c.gridy = 1;
		c.gridheight = 2;
		c.gridwidth = 3;
		c.anchor =  GridBagConstraints.NORTHWEST;
		c.weightx = 1;
		c.weighty = 1;
		add(jXMapKit1,c);
	    // Sets the position the map first shows.
	    jXMapKit1.setAddressLocation(new GeoPosition(48.59603, 9.240599));
	    
	    controller.setMapViewer(jXMapKit1.getMainMap());
	    
	}
	
	public void updateWayPoints(){
		controller.updateWaypoints();
	}

}
