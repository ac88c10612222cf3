/*
 * Supplies the location panel's waypoints from the remote project. For the port ids in guiIdList
 * it fetches WaypointData from the ProjectCache's remote project, turns each entry into a
 * LocationWayPoint wrapping a DevicePort with local and remote coordinates, stores them in the
 * inherited waypoints field and registers the painter again. A listener on ProjectCache reruns
 * this on the Swing event thread whenever "ModelContainer.value" changes, then repaints the panel
 * handed over through setPanel. A static helper converts waypoints back into WaypointData.
 */
package com.renvaza.ihivision.gui.medlocation;

import com.renvaza.ihivision.gui.ProjectCache;
import com.renvaza.ihivision.model.corba.project.OperationFailedException;
import com.renvaza.ihivision.model.corba.project.WaypointData;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * Stellt den ihivision-modus des LocationPanel zur verfügung
 */
public class LocationPanelIHVController extends LocationPanelAbstractController{
    
    /**
     * The caller's vector is kept by reference, so ids added to it later are included in the next
     * update.
     */
    private Vector<Integer> guiIdList;
    
    /**
     * Must be set through setPanel before the first "ModelContainer.value" event is handled,
     * because the scheduled runnable repaints it.
     */
    private LocationPanel locationPanel;
    
    public LocationPanelIHVController(Vector<Integer> guiIdList){
        this.guiIdList=guiIdList;
        ProjectCache.instance().addPropertyChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                if(evt.getPropertyName().equals("ModelContainer.value")){
                    // The change is handled on the Swing event thread, so the waypoint set and the
                    // repaint do not race with painting.
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            updateWaypoints();
                            locationPanel.repaint();
                        }
                    });
                    
                }
            }
        });
    }
    
    @Override
    public void updateWaypoints(){
            // Unboxes the ids into the int array that the remote call expects; a null element
            // would throw here.
            int[] guiIdArray=new int[guiIdList.size()];
            for(int i=0; i<guiIdArray.length; i++){
                guiIdArray[i]=guiIdList.get(i);
            }
            try {
                waypoints = locationDataToWayPointSet(ProjectCache.instance().getRemoteProject().getWaypointDataList(guiIdArray));
                registerWaypointPainter();
            } catch (OperationFailedException ex) {
                ex.printStackTrace();
            }
    }
    
    /**
     * Macht aus einem Array aus Wegpunkt-daten ein Set aus LocationWaypoints
     * @param locationDataArray
     * @return Ein Set aus Wegpunkten
     */
    private Set<LocationWayPoint> locationDataToWayPointSet(WaypointData[] locationDataArray){
        Set<LocationWayPoint> wayPointSet = new HashSet<LocationWayPoint>();
        // An empty array gives an empty set.
        for(WaypointData waypointData : locationDataArray){
            LocationInformation locInfo = new LocationInformation();
            locInfo.setNumericLatitude(waypointData.locLatitude);
            locInfo.setNumericLongitude(waypointData.locLongitude);
            LocationInformation remInfo = new LocationInformation();
            remInfo.setNumericLatitude(waypointData.remLatitude);
            remInfo.setNumericLongitude(waypointData.remLongitude);
            // Each entry becomes a port that holds both the local and the remote coordinates;
            // LocationWayPoint picks which of the two to show.
            DevicePort port = new DevicePort(waypointData.portIndex);
            port.setDescription(waypointData.description);
            port.setDeviceClass(waypointData.deviceClass);
            port.setLocLocation(locInfo);
            port.setOperState(waypointData.operationState);
            port.setRemLocation(remInfo);
            LocationWayPoint wp = new LocationWayPoint(port);
            wayPointSet.add(wp);
        }
        return wayPointSet;
    }
    
    /**
     * Macht aus einem Set aus Wegpunkten ein Array aus Wegpunktdaten
     * @param wayPointSet
     * @return ein Array aus Wegpunktdaten
     */
    public static WaypointData[] wayPointSetToLocationData(Set<LocationWayPoint> wayPointSet){
        // The array order follows the set's iteration order, which a HashSet does not fix.
        WaypointData[] locationDataArray = new WaypointData[wayPointSet.size()];
        int i=0;
        for(LocationWayPoint wp : wayPointSet){
            DevicePort port = wp.getPort();
            LocationInformation loc = port.getLocLocation();
            LocationInformation rem = port.getRemLocation();
            // Every port needs both a local and a remote location, as ports built by
            // locationDataToWayPointSet have; the two 0 arguments fill the slot after each
            // longitude.
            locationDataArray[i] = new WaypointData(port.getIndex(), port.getDescription(), port.getDeviceClass(), 
                    port.getOperState(), loc.getNumericLatitude(), loc.getNumericLongitude(), 0, 
                    rem.getNumericLatitude(), rem.getNumericLongitude(), 0);
            i++;
        }
        return locationDataArray;
    }

    public void setPanel(LocationPanel locPanel) {
        locationPanel=locPanel;
    }
    
    
}
