package com.renvaza.ihivision.gui.medlocation;

import com.renvaza.deviceMgmt.basedialog.TableContainer;
import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.MibTable;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

import org.jdesktop.swingx.mapviewer.GeoPosition;

/**
 * Stellt den LocationPanel-Controller für Webif zur Verfügung
 */
public class LocationPanelWebifController extends LocationPanelAbstractController{
    
    private HashMap<Integer, DevicePort> portList = new HashMap<Integer, DevicePort>();
    private MibTable mainTable;
    private TableContainer mainTableContainer;
    /**
     * These column names are the ifTable columns that generatePortList reads. The table only holds
     * data after setAgent and refreshTable.
     */
    private DefaultMibTable ifEntry = new DefaultMibTable(new String[]{"ifIndex", "ifDescr", "ifSpeed", "ifOperStatus"});

    public LocationPanelWebifController(MibTable mainTable, TableContainer mainTableContainer){
        this.mainTable=mainTable;
        this.mainTableContainer=mainTableContainer;
    }
    
    /**
     * Holt die aktuellen Portinformationen aus der ifTable und ordnet die Informationen
     * richtig den ifIndexen zu
     */
    @Override
    public void updateWaypoints(){
        // If the refresh fails, the error is logged and the update goes on with whatever ifEntry
        // held before.
        try {
            ifEntry.refreshTable();
        } catch (InterruptedException | SnmpException ex) {
             Logger.getLogger(LocationContainer.class.getName()).log(Level.SEVERE, null, ex);
        }
        // The order matters. The port list is rebuilt first, then the remote and local locations
        // are merged into it, and only then are the waypoints created.
        portList = generatePortList(ifEntry);
        getRemLocationEntries(portList, mainTable);
        getLocLocationEntries(portList, mainTable);
        createWaypoints(portList, waypoints);
        registerWaypointPainter();
        
    }
    
    /**
     * Öffnet bei einem Rechtsklick ein Popup, mit dem die angeklickte Position
     * für den in der Tabelle gewählten Port gesetzt werden kann
     * @param e das übergebene Mouse-Event
     */
    @Override
    public void mouseClicked(MouseEvent e){
        Point clickedPoint = e.getPoint();
        
        GeoPosition clickedGeo=mapViewer.convertPointToGeoPosition(clickedPoint);
        
        if(SwingUtilities.isRightMouseButton(e)){
            // The popup reads the table's selected row when it is built, so the selection at the
            // moment of the click decides which port is updated.
            PosPopup menu = new PosPopup(mainTableContainer, clickedGeo);
            menu.show(e.getComponent(), e.getX(), e.getY());
        }
    }

    public void setAgent(AgentModel agent) {
        this.ifEntry.setAgent(agent);
    }
}
