/*
 * Keeps a usage count for each remote server address in the GUI properties file under
 * MostUsedServers, as comma-separated name(count) entries, with localhost(0) as the default.
 * Reading parses these entries into a map ordered by count, highest first. Updating increments one
 * address and writes the whole map back. The combo box values are the first five keys.
 */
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
		final String mostUsedServerProperty = PropertyFileHelper.readProperty(IndHiVisionConstants.PROPERTIES_FILE_GUI.getString(),
				"MostUsedServers", "localhost(0)");
		final Map<String, Integer> mostUsedServers = new HashMap<String, Integer>();
		String[] mostUsedServerArray = mostUsedServerProperty.split(",");
		for (String serverItem : mostUsedServerArray) {
			// "hostA(3)" splits into "hostA" and "3)", and the closing parenthesis is cut before
			// parsing. The catch skips entries without "(" or with a non-numeric count, and empty
			// names are ignored.
			String[] serverLabels = serverItem.split("\\(");
			try {
				if (!serverLabels[0].equals("")) {
					mostUsedServers.put(serverLabels[0], Integer.valueOf(serverLabels[1].substring(0,serverLabels[1].length()-1)));
				}
			} catch (Exception e) {}
		}
		// Sort the map by usage count, highest first
		List<Map.Entry> entryList=new LinkedList(mostUsedServers.entrySet());
		// Sorts by count in descending order; equal counts have no defined order, since the source
		// map is a HashMap.
		Collections.sort(entryList, new Comparator() {
			@Override
			public int compare(Object arg0, Object arg1) {
				return ((Comparable)((Map.Entry)(arg1)).getValue()).compareTo(((Map.Entry)(arg0)).getValue());
			}
		});
		Map mostUsedServersSortedMap=new LinkedHashMap();
		for (Iterator i = entryList.iterator(); i.hasNext();) {
			Map.Entry<String, Integer> entry = (Map.Entry) i.next();
			mostUsedServersSortedMap.put(entry.getKey(), entry.getValue());
		}
		return mostUsedServersSortedMap;
	}

	@SuppressWarnings("boxing")
	public void updateMostUsedServerAddresses(String currentServerAddressName) {
		// Loaded only once; later updates build on this instance's map, and
		// getRemoteServerComboBoxValues replaces it with a fresh read.
		if (mostUsedServers == null) {
			mostUsedServers = getMostUsedServerAddresses();
		}
		final Integer intCount = mostUsedServers.get(currentServerAddressName);
		if (intCount != null) {
			mostUsedServers.put(currentServerAddressName, intCount + 1);
		} else {
			mostUsedServers.put(currentServerAddressName, 1);
		}
		final StringBuilder serverAddresses = new StringBuilder();
		for (Map.Entry<String, Integer> entry : mostUsedServers.entrySet()) {
			String key = entry.getKey();
			Integer numberOfUse = entry.getValue();
			serverAddresses.append(key);
			serverAddresses.append("(");
			serverAddresses.append(numberOfUse);
			serverAddresses.append(")");
			serverAddresses.append(",");
		}
		// After the put the map is never empty, so removing the last character always drops a
		// trailing comma.
		PropertyFileHelper.writeProperty(IndHiVisionConstants.PROPERTIES_FILE_GUI.getString(), "MostUsedServers",
				serverAddresses.substring(0, serverAddresses.length() - 1));
	}

	/**
	 * Returns the 5 most used server addresses, most used first.
	 *
	 * @return the server addresses for the combo box
	 */
	public String[] getRemoteServerComboBoxValues() {
		mostUsedServers = getMostUsedServerAddresses();
		final int mostUsedServersNumber = mostUsedServers.size();
		// The keys come in sorted order, so the copy keeps up to five of the most used.
		return Arrays.copyOfRange(mostUsedServers.keySet().toArray(new String[mostUsedServersNumber]), 0,
				mostUsedServersNumber < MOST_USED_SERVERS_SIZE ? mostUsedServersNumber : MOST_USED_SERVERS_SIZE);
	}
}
