package com.renvaza.ihivision.gui.common;

import com.renvaza.common.utils.PropertyFileHelper;
import com.renvaza.ihivision.IndHiVisionConstants;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class RemoteServersList {
    public static final int MOST_USED_SERVERS_SIZE = 5;
    private Map<String, Integer> mostUsedServers;

    public Map<String, Integer> getMostUsedServerAddresses() {
        // Falls back to "localhost(0)" when the property is missing.
        String propertyValue = PropertyFileHelper.readProperty(IndHiVisionConstants.PROPERTIES_FILE_GUI.getString(), "MostUsedServers",
                "localhost(0)");

        Map<String, Integer> mostUsedServer = new HashMap<>();

        // construct mostUsedServer from string like 203.0.113.1(5),203.0.113.2(2),203.0.113.3(4)
        String[] ipAddresses = propertyValue.split(",");
        for (String ipAddress : ipAddresses) {
            // Each entry has the form host(count). Entries are skipped when they lack "(", have a
            // non-numeric count or have an empty host. For a duplicate host, the later entry wins.
            String[] addressConnectionsPair = ipAddress.split("\\(");
            try {
                if (!addressConnectionsPair[0].equals(""))
                    mostUsedServer.put(addressConnectionsPair[0],
                            Integer.valueOf(addressConnectionsPair[1].substring(0, addressConnectionsPair[1].length() - 1)));
            } catch (Exception ignored) {
                // malformed entries are skipped
            }
        }

        List list = new LinkedList(mostUsedServer.entrySet());
        // Sorts by count, highest first. The sort is stable, so ties keep HashMap iteration order,
        // which is unspecified.
        Collections.sort(list, new Comparator() {
            public int compare(Object o1, Object o2) {
                return ((Comparable) ((Map.Entry) (o2)).getValue()).compareTo(((Map.Entry) (o1)).getValue());
            }
        });

        // we order the map
        Map sortedMostUsedServers = new LinkedHashMap();
        for (Iterator it = list.iterator(); it.hasNext(); ) {
            Map.Entry entry = (Map.Entry) it.next();
            sortedMostUsedServers.put(entry.getKey(), entry.getValue());
        }
        // The LinkedHashMap keeps the sorted order for callers.
        return sortedMostUsedServers;
    }

    public void updateMostUsedServerAddresses(String host) {
        // The file is read only on the first call. Later calls increment the cached map, and
        // getRemoteServerComboBoxValues reloads it.
        if (mostUsedServers == null) {
            mostUsedServers = getMostUsedServerAddresses();
        }
        Integer oldValue = mostUsedServers.get(host);
        if (oldValue != null) {
            mostUsedServers.put(host, oldValue + 1);
        } else {
            mostUsedServers.put(host, 1);
        }
        StringBuilder propertyValue = new StringBuilder();
        for (Map.Entry<String, Integer> entry : mostUsedServers.entrySet()) {
            propertyValue.append(entry.getKey());
            propertyValue.append("(");
            propertyValue.append(entry.getValue());
            propertyValue.append(")");
            propertyValue.append(",");
        }
        // Written without a trailing comma. The map is never empty here because host was just
        // added.
        PropertyFileHelper.writeProperty(IndHiVisionConstants.PROPERTIES_FILE_GUI.getString(), "MostUsedServers", propertyValue.substring(0,
                propertyValue.length() - 1));
    }


    /**
     * Update the remote server combo box fields values.
     * <P>
     * The algorithm select from the already build hashmap store of the most used server and return only the first N values (currently one is 5). The
     * selection is set in such way that if there are less of N servers, or N elements, the selection do not fail, but return all the existing values.
     * E.g. if only 2 server addresses are added in the list, then only 2 will be returned.
     *
     * @return String[] the values
     */
    public String[] getRemoteServerComboBoxValues() {
        mostUsedServers = this.getMostUsedServerAddresses();

        int mostUsedServersSize = mostUsedServers.size();
        // Returns the first min(size, 5) hosts in descending count order. Fewer stored hosts give
        // a shorter array.
        return Arrays.copyOfRange(mostUsedServers.keySet().toArray(new String[mostUsedServersSize]), 0,
                mostUsedServersSize < MOST_USED_SERVERS_SIZE ? mostUsedServersSize : MOST_USED_SERVERS_SIZE);

    }

}
