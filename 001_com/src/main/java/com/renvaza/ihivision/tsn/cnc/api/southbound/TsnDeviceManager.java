/*
 * Sets a forwarding database, given as string-keyed entries, on one device and reports success.
 */
package com.renvaza.ihivision.tsn.cnc.api.southbound;

import com.renvaza.ihivision.tsn.cnc.data.model.scheduler.topology.ForwardingDatabaseEntry;

import java.util.HashMap;

public interface TsnDeviceManager {

    boolean setFdb(HashMap<String, ForwardingDatabaseEntry> fdb);

}
