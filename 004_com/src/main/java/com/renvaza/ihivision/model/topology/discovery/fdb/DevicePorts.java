package com.renvaza.ihivision.model.topology.discovery.fdb;

import com.renvaza.common.utils.MacAddress;
import com.renvaza.ihivision.model.topology.layout.cluster.DeviceInfo2.AddressEntry;
import com.renvaza.ihivision.model.topology.layout.cluster.Endpoint;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Sammelt Informationen über alle Ports eines Geräts.
 */
public class DevicePorts {
    /**
     * Set from a device address inside the subnet; stays null when no such address has a MAC.
     */
    MacAddress mac;
    private List<Endpoint> ports = new ArrayList<Endpoint>();
    private List<Endpoint> excludedPorts = new ArrayList<Endpoint>();
    private Endpoint managementPort;

    /**
     * Fügt die Ports aller Einträge der Liste hinzu, die einen Port haben.
     */
    void addPorts(Collection<AddressEntry> collection) {
        for (AddressEntry addressEntry : collection) {
            if (addressEntry.port != null) {
                ports.add(addressEntry.port);
            }
        }
    }

    /**
     * Gibt alle Ports des Devices zurück.
     */
    List<Endpoint> getPorts() {
        // Read-only view that still reflects later additions and removals.
        return Collections.unmodifiableList(ports);
    }

    /**
     * Gibt die Anzahl der bekannten Ports zurück.
     */
    int getPortCount() {
        return ports.size();
    }

    /**
     * Gibt den Management-Port des Devices.
     */
    Endpoint getManagementPort() {
        return managementPort;
    }

    /**
     * Prüft, ob das Device einen Management-Port hat.
     */
    boolean hasManagementPort() {
        return managementPort != null;
    }

    /**
     * Setzt den Management-Port.
     */
    void setManagementPort(Endpoint port) {
        // The management port is kept out of both lists; every equal entry is dropped from the
        // port list.
        ports.removeAll(Collections.singleton(port));
        excludedPorts.remove(port);
        managementPort = port;
    }

    /**
     * Schließt einen Port von der Betrachtung aus.
     */
    void excludePort(Endpoint port) {
        ports.removeAll(Collections.singleton(port));
        // Each excluded port is recorded once, however often it is excluded.
        if (!excludedPorts.contains(port)) {
            excludedPorts.add(port);
        }
    }
}
