/*
 * Derives one connection state from the port containers attached to a device. Each entry of
 * CONNECTION_PARAMS maps the values of one port parameter to a state, and calcConnectionState
 * feeds every port through all entries, keeping the numerically highest match. WLAN ports add a
 * separate value that can override that result. The GuiContainerImpl overload only gathers the
 * containers and delegates to the list version.
 */
package com.renvaza.ihivision.model;

import com.renvaza.common.utils.collectionstuff.StringList;
import com.renvaza.ihivision.model.corba.project.ConnectionState;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Calculates the connection state of devices
 *
 */
public class ConnectionStateCalculator {

    /**
     * Maps the values of a port parameter to connection states.
     *
     */
    public static class ConnectionStateParam {

        public final String parameter;
        public final String name;
        /**
         * Maps a parameter value to a state; add overwrites an earlier mapping of the same value,
         * and a container value with no key here leaves the state unchanged.
         */
        private Map<String, Integer> states = new HashMap<String, Integer>();

        public ConnectionStateParam(String parameter) {
            this.parameter = parameter;
            // The short name is the text after the last ';', so "PortRedundancy;HiperRingStatus"
            // gives "HiperRingStatus" and "PortLink" stays "PortLink". isConnectionRelevant
            // matches against this short name, while pushState looks up the full parameter.
            int idx = parameter.lastIndexOf(';');
            if (idx >= 0) {
                name = parameter.substring(idx + 1);
            } else {
                name = parameter;
            }
        }

        public ConnectionStateParam add(String state, int connState) {
            states.put(state, new Integer(connState));
            // Returns this so mappings can be chained, as in the CONNECTION_PARAMS initialiser.
            return this;
        }

        /**
         * Raises the given state to the state mapped for the container's current parameter value.
         */
        public int pushState(ModelContainer container, int oldState) {
            int newState = oldState;
            String param = container.getPortParameter(parameter, false);
            // At most one key can equal the parameter value, so the loop applies at most one
            // raise; a null value equals no key and keeps oldState.
            for (String state : states.keySet()) {

                int currentState = states.get(state).intValue();

                if (state.equals(param)) {
                    newState = pushStateTo(newState, currentState);
                }

            }
            return newState;
        }

        /**
         * Returns the higher of both states.
         *
         */
        public int pushStateTo(int old, int wlanState) {
            // Plain numeric maximum, so the ranking of states comes from the integer values of the
            // ConnectionState constants.
            int result = old;
            if (result < wlanState) {
                result = wlanState;
            }
            return result;
        }
    }

    /**
     * Order does not affect the result, because each entry can only raise the running state.
     */
    public static final ConnectionStateParam[] CONNECTION_PARAMS = {
        new ConnectionStateParam("PortLink").add("Up", ConnectionState._CS_ACTIVE).add("Down", ConnectionState._CS_INACTIVE),
        new ConnectionStateParam("PortRedundancy;HiperRingStatus").add("Forwarding", ConnectionState._CS_ACTIVE).add("Blocking", ConnectionState._CS_STANDBY),
        new ConnectionStateParam("PortRedundancy;RingCouplingStatus").add("Forwarding", ConnectionState._CS_ACTIVE).add("Blocking", ConnectionState._CS_STANDBY),
        new ConnectionStateParam("PortRedundancy;SpanningTreeStatus").add("Forwarding", ConnectionState._CS_ACTIVE).add("Blocking", ConnectionState._CS_STANDBY),
        new ConnectionStateParam("PortRedundancy;RapidSpanningTreeStatus").add("Forwarding", ConnectionState._CS_ACTIVE).add("Blocking", ConnectionState._CS_STANDBY),
        new ConnectionStateParam("PortRedundancy;MultipleSpanningTreeStatus").add("Forwarding", ConnectionState._CS_ACTIVE).add("Blocking", ConnectionState._CS_STANDBY),
        new ConnectionStateParam("PortRedundancy;DualHomingPortStatus").add("Forwarding", ConnectionState._CS_ACTIVE).add("Blocking", ConnectionState._CS_STANDBY)
    };

    private static final String STATION_LIST = "WlanPortStations";
    private static final String ACCESS_POINT_LIST = "WlanPortAccessPoints";

    public static boolean isConnectionRelevant(String param) {
        for (ConnectionStateParam p : CONNECTION_PARAMS) {
            if (p.name.equals(param)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Determine the connection state of the given device = the highest connection state of all connections in the current topology.
     *
     */
    public static int calcConnectionState(List<ModelContainer> cntrList) {
        // With no port in the list, or no matching parameter value, this starting value is
        // returned.
        int state = ConnectionState._CS_UNAVAILABLE;
        int wlanState = ConnectionState._CS_INACTIVE;
        boolean isWlanConnection = false;

        for (ModelContainer container : cntrList) {

            // Non-port containers contribute neither to the parameter state nor to the WLAN check.
            if (container.isPort() == false) {
                continue;
            }

            // Check relevant values
            for (ConnectionStateParam param : CONNECTION_PARAMS) {
                state = param.pushState(container, state);
            }

            // Is a WLAN Port?
            if (container.isWlanPort()) {
                isWlanConnection = true;

                // Unlike the parameter state, the WLAN state keeps the lowest value seen over all
                // WLAN ports, starting from CS_INACTIVE.
                int localWlanState = checkWlanConnection(cntrList, container);

                if (localWlanState < wlanState) {
                    wlanState = localWlanState;
                }
            }
        }

        // Merge states: If this is a WLAN and the state of the WLAN connectivity check is greater than the state of the
        // parameter states, then override.
        if (isWlanConnection) {
            // The WLAN state only counts when at least one WLAN port was found, and only replaces
            // the parameter state when it is numerically greater.
            if (wlanState > state) {
                return wlanState;
            }
        }
        return state;
    }

    public static int calcConnectionState(GuiContainerImpl container) {
        List<ModelContainer> cntrList = GuiContainerUtilities.getConnectionModelContainers(container);

        return calcConnectionState(cntrList);
    }

    /**
     * Returns CS_ACTIVE whatever the ports, so each WLAN port lowers wlanState to at most that
     * value.
     */
    private static int checkWlanConnection(List<ModelContainer> ports, ModelContainer wlanPort) {
        return ConnectionState._CS_ACTIVE;
    }

    /**
     * @return 2 when found, otherwise 4.
     */
    private static int checkStationList(String stationList, List l) {
        // A null list counts as found; otherwise every entry of the StringList is compared with
        // the MAC address of every element of l, which must all be IpMacAddr, and the first match
        // returns CS_ACTIVE.
        StringList sl;
        if (stationList == null) {
            return ConnectionState._CS_ACTIVE;
        }

        sl = new StringList(stationList);
        for (String s : sl) {
            for (Iterator i = l.iterator(); i.hasNext();) {
                if (s.equals(((IpMacAddr) i.next()).getMacAddr()) == true) {
                    return ConnectionState._CS_ACTIVE;
                }
            }
        }
        return ConnectionState._CS_INACTIVE;
    }
}
