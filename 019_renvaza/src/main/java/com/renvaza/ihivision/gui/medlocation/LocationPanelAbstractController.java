/*
 * Base for controllers that turn LLDP-MED location rows into map waypoints and track which
 * waypoint the mouse is over. Static helpers build a port map from the interface table, attach
 * remote and local coordinate locations to its ports, and add a waypoint for each located port to
 * a set. A subclass fills waypoints in updateWaypoints. registerWaypointPainter draws them over
 * the viewer given by setMapViewer, and mouseMoved updates hoveredWP so the renderer can ask
 * wpHovered.
 */
package com.renvaza.ihivision.gui.medlocation;

import com.renvaza.common.utils.OctetString;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.MibTable;
import com.renvaza.network.snmp.table.MibTableEntry;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.jdesktop.swingx.JXMapViewer;
import org.jdesktop.swingx.mapviewer.WaypointPainter;

/**
 * Controller for the LLDP location map panel. Collects the location waypoints of the ports
 * and tracks the waypoint under the mouse.
 *
 */
public abstract class LocationPanelAbstractController extends MouseAdapter {

	protected JXMapViewer mapViewer;
	protected Set<LocationWayPoint> waypoints;
	/**
	 * The waypoint under the mouse, or null; mouseMoved sets it.
	 */
	protected LocationWayPoint hoveredWP = null;

	public LocationPanelAbstractController() {
		waypoints = new HashSet<LocationWayPoint>();
	}
	
	/**
	 * Compares by identity, so only the exact waypoint instance stored by mouseMoved counts as
	 * hovered.
	 */
	public boolean wpHovered(LocationWayPoint w){
		if(hoveredWP != null && hoveredWP == w){
			return true;
		}else{
			return false;
		}
	}
	
	public abstract void updateWaypoints();
	
	/**
	 * Keys ports by ifIndex; a repeated ifIndex keeps the port built from the last row.
	 */
	public static HashMap<Integer, DevicePort> generatePortList(DefaultMibTable ifEntry){
		HashMap<Integer, DevicePort> portList = new HashMap<Integer, DevicePort>();
		
		Iterator<MibTableEntry> it = ifEntry.getIterator();
		while(it.hasNext()){
			MibTableEntry tableEntry = it.next();
			
			DevicePort myPort = new DevicePort(tableEntry.getIntegerValue("ifIndex"));
			myPort.setOperState(tableEntry.getIntegerValue("ifOperStatus"));
			myPort.setDescription(tableEntry.getOctetStringValue("ifDescr").toString());
			
			portList.put(myPort.getIndex(), myPort);
		}
		
		return portList;
	}
	
	
	public static void getRemLocationEntries(HashMap<Integer, DevicePort> portList, MibTable mainTable ){
		
		Iterator<MibTableEntry> it = mainTable.getIterator();
		while(it.hasNext()){
			
			MibTableEntry tableEntry = it.next();
			
			// Only coordinate-based rows (subtype 2) are parsed. Rows whose local port number is
			// not in portList are skipped.
			if(tableEntry.getValue2("lldpXMedRemLocationSubtype") != null){
			// if subtype = 2
				if(tableEntry.getIntegerValue("lldpXMedRemLocationSubtype").intValue() == 2){ 
					DevicePort myPort = portList.get(tableEntry.getIntegerValue("lldpRemLocalPortNum"));
					if(myPort == null)
						continue;
								
					// A port with several coordinate rows keeps the location from the last row
					// read.
					LocationInformation rLocation = new LocationInformation();
					OctetString os = tableEntry.getOctetStringValue("lldpXMedRemLocationInfo");
					rLocation.parseOctetString(os);
					myPort.setRemLocation(rLocation);

					myPort.setDeviceClass(tableEntry.getIntegerValue("lldpXMedRemDeviceClass"));
				}
			}
		}
	
	}
	
	public static void getLocLocationEntries(HashMap<Integer, DevicePort> portList, MibTable mainTable ){
		
		Iterator<MibTableEntry> it = mainTable.getIterator();
		while(it.hasNext()){
			
			MibTableEntry tableEntry = it.next();

			// if subtype = 2
			if(tableEntry.getValue2("lldpXMedLocLocationSubtype") != null && tableEntry.getIntegerValue("lldpXMedLocLocationSubtype").intValue() == 2){ 
				// Unlike the remote case, the row is parsed even when its port is unknown; the
				// result is stored only for a known port.
				DevicePort myPort = portList.get(tableEntry.getIntegerValue("lldpLocPortNum"));
						
				LocationInformation lLocation = new LocationInformation();
				OctetString os2 = tableEntry.getOctetStringValue("lldpXMedLocLocationInfo");
				lLocation.parseOctetString(os2);
				if(myPort != null)
					myPort.setLocLocation(lLocation);
			}
			
		}
	}
	
	public static void createWaypoints(HashMap<Integer, DevicePort> portList, Set<LocationWayPoint>waypoints){
		if(waypoints == null)
			waypoints = new HashSet<LocationWayPoint>();
		Iterator portIt = portList.entrySet().iterator();
		while (portIt.hasNext()) {
			Map.Entry pairs = (Map.Entry)portIt.next();
			DevicePort currPort = (DevicePort) pairs.getValue();
			
			// A port with either a remote or a local location gets one waypoint; ports with
			// neither are left out.
			if(currPort.getRemLocation() != null){
				waypoints.add(new LocationWayPoint(currPort));
			}else if(currPort.getLocLocation() != null){
				waypoints.add(new LocationWayPoint(currPort));
			}
		}
	}
	
	protected void registerWaypointPainter(){
	   	// The painter keeps the waypoints set itself, and the renderer gets this controller so it
	   	// can query wpHovered; mapViewer must be set before this call.
	   	WaypointPainter<LocationWayPoint> wpPainter = new WaypointPainter();
        wpPainter.setWaypoints(waypoints);
        wpPainter.setRenderer(new LocationWayPointRenderer(this));
        mapViewer.setOverlayPainter(wpPainter);
	}
	
	// WaypointPainter Mouse Listener methods
    @Override
    public void mouseMoved(MouseEvent e) {
    	for(LocationWayPoint n : waypoints){
    		// World pixels at the current zoom, minus the viewport's top-left corner, give the
    		// point in viewer coordinates, which is then compared with the mouse position within 5
    		// pixels.
    		Point2D wpPoint = mapViewer.getTileFactory().geoToPixel(n.getPosition(), mapViewer.getZoom());
    		Rectangle rect = mapViewer.getViewportBounds();

    		Point cvted_gp_pt = new Point ((int)wpPoint.getX()-rect.x, (int)wpPoint.getY()-rect.y);
    		// The first waypoint in range wins and stops the loop. Each miss clears the hover, so
    		// with no match hoveredWP ends null; with no waypoints it is left unchanged.
    		if(cvted_gp_pt.distance(e.getPoint()) < 5){
    			hoveredWP = n;
    			mapViewer.repaint();
    			break;
    		}else{
    			hoveredWP = null;
    			mapViewer.repaint();
    		}
    	}
    }
	    
	public void setMapViewer(JXMapViewer mapViewer){
		this.mapViewer = mapViewer;
	}

}
