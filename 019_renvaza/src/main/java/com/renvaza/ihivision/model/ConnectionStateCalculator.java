package com.renvaza.ihivision.model;

import com.renvaza.common.utils.collectionstuff.StringList;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This class calculates the ConnectionState for a connection between its
 * endpoints. The calculation takes into account the port settings of the
 * endpoints.
 * <p>
 * State values: 1 = CS_UNAVAILABLE, 2 = CS_ACTIVE, 3 = CS_STANDBY, 4 = CS_INACTIVE.
 */
public class ConnectionStateCalculator {
    /**
     * Names of the string-valued port parameters holding the comma- or list-style MAC sets that
     * checkStationList parses.
     */
    private static final String STATION_LIST = "WlanPortStations";
    private static final String ACCESS_POINT_LIST = "WlanPortAccessPoints";

    /**
     * This method indicates if the given port attribute is used for the
     * connection calculation.
     *
     * @param propertyName the name of the attribute 
     * @return true if the attribute is used for connection calculation
     */
    public static boolean isConnectionRelevant(String propertyName) {
        // Matches on the short name, the text after the last ';', so "HiperRingStatus" is relevant
        // but "PortRedundancy;HiperRingStatus" is not.
        for (ConnectionStateParam p : CONNECTION_PARAMS) {
            if (p.name.equals(propertyName)) return true;
        }
        return false;
    }
    
    /**
     * Calculates the data for this connection's state. This includes
     * "upstream/downstream" and the reason.
     * 
     * @param endPoints the model containers of the endpoints
     * @return the connection state
     */
    public static int calcConnectionState(List<ModelContainer> endPoints) {
        // Starts at the lowest rank. Parameters can only raise it, so an empty list or one without
        // ports returns 1.
        int state = 1; // CS_UNAVAILABLE
        
        int wlanState = 4; // CS_INACTIVE
        boolean wlanConnection = false;
        
        for(ModelContainer mc: endPoints) {
            // Endpoints that are not ports add nothing to either the port state or the wireless
            // state.
            if(!mc.isPort()) continue;
            
            //Check general connection parameters
            for (ConnectionStateParam param : CONNECTION_PARAMS) {
                // The highest state wins across all parameters and endpoints. Link "Up" gives 2,
                // then a ring "Blocking" gives 3, and "Down" on either end gives 4.
                state =  param.pushState(mc, state);
            }
            
            // Special check for wireless links requires global knowledge
            if(mc.isWlanPort()) {
                wlanConnection = true;
                int ws = checkWlanConnection(endPoints, mc);
                // Wireless ends keep the lowest value seen, the opposite of the port rule above.
                if (ws < wlanState) wlanState = ws;
            }
        }
        
        // The wireless result replaces the port result only when it ranks higher. A wireless port
        // with no known parameter values therefore reports 2 instead of 1.
        return (wlanConnection && wlanState>state)?wlanState:state;
    }
    
    /**
     * Calculates the data for this connection's state. This includes
     * "upstream/downstream" and the reason.
     * 
     * @param connectionGc with the modelcontainer for this connection
     * @return the connection state
     */
    public static int calcConnectionState(GuiContainerImpl connectionGc) {
        return calcConnectionState(GuiContainerUtilities.getConnectionModelContainers(connectionGc));
    }
    
    /**
     * Derives the state for a wireless connection. Currently the link is
     * always reported as active.
     * @param endPoints the list of endpoints
     * @param thisEnd this endpoint
     * @return the link state as tested by this method
     */
    private static int checkWlanConnection(List<ModelContainer> endPoints, ModelContainer thisEnd) {
        return 2; // CS_ACTIVE
    }
            
    private static int checkStationList(String stationList, List ipMacList) {
        // A null list counts as active. Otherwise the result is 2 as soon as any listed MAC equals
        // an address in ipMacList, and 4 if none match or ipMacList is empty.
        if (stationList == null) return 2;
        StringList sl = new StringList(stationList);
        
        for (Iterator it = sl.iterator(); it.hasNext(); ) {
            String mac = (String) it.next();
            
            for (Iterator mit = ipMacList.iterator(); mit.hasNext(); ) {
                IpMacAddr im = (IpMacAddr) mit.next();
                if (mac.equals(im.getMacAddr())) return 2;
            }    
        }
        
        return 4;
    }

    //===================================================================
    // Meta data used for general connection calculation
    //
    public static final ConnectionStateParam[] CONNECTION_PARAMS = {
        new ConnectionStateParam("PortLink")
            .add("Up", 2)
            .add("Down", 4),

        new ConnectionStateParam("PortRedundancy;HiperRingStatus")
            .add("Forwarding", 2)
            .add("Blocking", 3),

        new ConnectionStateParam("PortRedundancy;RingCouplingStatus")
            .add("Forwarding", 2)
            .add("Blocking", 3),

        new ConnectionStateParam("PortRedundancy;SpanningTreeStatus")
            .add("Forwarding", 2)
            .add("Blocking", 3),

        new ConnectionStateParam("PortRedundancy;RapidSpanningTreeStatus")
            .add("Forwarding", 2)
            .add("Blocking", 3),

        new ConnectionStateParam("PortRedundancy;MultipleSpanningTreeStatus")
            .add("Forwarding", 2)
            .add("Blocking", 3),

        new ConnectionStateParam("PortRedundancy;DualHomingPortStatus")
            .add("Forwarding", 2)
            .add("Blocking", 3),

        new ConnectionStateParam("PortRedundancy;LinkBackupStatus")
            .add("Forwarding", 2)
            .add("Blocking", 3),
    };

    /**
     * Contains names and values of parameters with known meaning for
     * the connection state.
     */
    public static class ConnectionStateParam {
        public final String parameter;
        public final String name;
        
        private Map<String, Integer>states = new HashMap<>();

        public ConnectionStateParam(String parameter) {
            this.parameter = parameter;
            // "PortRedundancy;LinkBackupStatus" gives the name "LinkBackupStatus". Without a ';',
            // name and parameter are the same.
            int idx = parameter.lastIndexOf(';');
            if (idx >= 0) {
                this.name = parameter.substring(idx+1);
            } else {
                this.name = parameter;
            }
        }
        
        public ConnectionStateParam add(String value, int state) {
            states.put(value, new Integer(state));
            return this;
        }
        
        public int pushState(ModelContainer mc, int state) {
            // Looked up by the full parameter. A value with no mapping, including null, leaves the
            // state unchanged. At most one key can equal it, so HashMap order does not matter.
            String v = mc.getPortParameter(parameter, false);
            for (String key : states.keySet()) {
                int newState = states.get(key);
                if (key.equals(v)) state = pushStateTo(state, newState);
            }
            return state;
        }

        /**
         * Keeps the larger number, which ranks 4 above 3 above 2 above 1.
         */
        public int pushStateTo(int state, int newState) {
            if (state < newState) {
                state = newState;
            }
            return state;
        }
    }
}
