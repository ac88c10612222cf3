/*
 * Holds the inputs of a topology layout: the device and endpoint lists given at construction, a
 * neighbour map set later, and a map from each known subnet to the addresses seen in it. The lists
 * and the neighbour map are stored and returned as given, so callers share them.
 */
package com.renvaza.ihivision.model.topology.layout.cluster;

import com.renvaza.network.ip.Subnet;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NetworkTopology
{
    /**
     * A subnet added through addSubnet maps to null until addAddress creates its list with the
     * first address.
     */
    private Map<Subnet, List<InetAddress>> subnetAddresses = new HashMap<Subnet, List<InetAddress>>();
    
    /**
     * Stays null until setNeighbours is called.
     */
    private Map<Endpoint, Set<Endpoint>>   neighbours;
    private List<Endpoint>                 endpoints;
    private List<DeviceInfo2>               devices;

    public NetworkTopology(List<DeviceInfo2> devices, List<Endpoint> endpoints)
    {
        this.devices = devices;
        this.endpoints = endpoints;
    }
    
    /**
     * @return the device info of the management station or <code>null</code>
     * if not found.
     */
    public DeviceInfo2 getManagementStation() 
    {
        // Returns the first flagged device in list order, so when several are flagged only the
        // first is found.
        for (DeviceInfo2 di : devices)
        {
            if (di.isManagementStation())
                return di;
        }
		return null;
    }
    
    /**
     * Only the device list counts here; endpoints and subnets are not consulted.
     */
    public boolean isEmpty()
    {
        return devices.isEmpty();
    }
    
    public void setNeighbours(Map<Endpoint, Set<Endpoint>> neighbours)
    {
        this.neighbours = neighbours;
    }
  
    public void addSubnet(Subnet subnet)
    {
        // The key check stops a repeated call from replacing an already filled address list with
        // null.
        if (! subnetAddresses.containsKey(subnet))
            subnetAddresses.put(subnet, null);
    }
    
    /**
     * @param subnet The subnet to return the addresses for.
     * @return the List of addresses for <code>subnet</code> or
     * <code>null</code> if no addresses are stored for <code>subnet</code>. 
     */
    public Collection<InetAddress> getAddresses(Subnet subnet)
    {
        List<InetAddress> list = subnetAddresses.get(subnet);
        if (list == null)
            return null;
        return Collections.unmodifiableList(list);
    }
    
    public void addAddress(InetAddress addr, Subnet subnet)
    {
        List<InetAddress> s = subnetAddresses.get(subnet);
        if (s == null)
        {
            s = new ArrayList<InetAddress>();
            subnetAddresses.put(subnet, s);
        }
        
        // Duplicates are dropped by equals. An address can also be added for a subnet that was
        // never passed to addSubnet.
        if (! s.contains(addr))
            s.add(addr);
    }

    public List<DeviceInfo2> getDevices()
    {
        return devices;
    }
    
    public Map<Endpoint, Set<Endpoint>> getNeighbours()
    {
        return neighbours;
    }

    public Collection<Subnet> getSubnets()
    {
        return Collections.unmodifiableSet(subnetAddresses.keySet());
    }
    
    public List<Endpoint> getEndpoints()
    {
        return endpoints;
    }
}
