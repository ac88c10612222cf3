/*
 * Collects what the layout knows about one device: feature flags, a management-station flag, a
 * default port, and a list of address entries that tie a MAC and an optional IP to a port. Entries
 * come in through addAddress or addPort. The MAC, IP and subnet finders scan the list and return
 * the first match in insertion order. addAddress keeps at most one entry per non-null port by
 * dropping earlier entries for that port before it appends.
 */
package com.renvaza.ihivision.model.topology.layout.cluster;

import com.renvaza.common.utils.MacAddress;
import com.renvaza.ihivision.model.Device;
import com.renvaza.network.ip.Subnet;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DeviceInfo2
{
    public static enum Feature
    {
        /** The device is a terminal. */
        Terminal,
        
        /** LLDP is enabled on the device. */
        LLDPEnabled,
        
        /** The device's forwarding table is enabled. */
        FDBEnabled,
        
        /** RSTP is enabled for the device. */
        RSTPEnabled,
    }

    public final Device device;
    
    private boolean managementStation;

    /**
     * The constructor gives every Feature constant a value, so looking up any constant on a fresh
     * instance never yields null.
     */
    private Map<Feature, Boolean> features;

    /** 
     * The default port of the device.
     */
    private Endpoint defaultPort;
    
    private List<AddressEntry> addresses;
    

    public DeviceInfo2(Device device)
    {
        this.device = device;
        this.features = new EnumMap<Feature, Boolean>(Feature.class);
        addresses = new ArrayList<AddressEntry>();

        // Defaults are: not a terminal, and LLDP, forwarding table and RSTP all enabled. They stay
        // that way until a caller changes them through the live map returned by getFeatures.
        features.put(Feature.Terminal, Boolean.FALSE);
        features.put(Feature.LLDPEnabled, Boolean.TRUE);
        features.put(Feature.FDBEnabled, Boolean.TRUE);
        features.put(Feature.RSTPEnabled, Boolean.TRUE);
    }

    public Map<Feature, Boolean> getFeatures()
    {
        return features;
    }
    

    public void setDefaultPort(Endpoint defaultPort)
    {
        this.defaultPort = defaultPort;
    }


    public Endpoint getDefaultPort()
    {
        return defaultPort;
    }
    
    
    /**
     * The wrapper is a read-only view over the internal list, so it shows later additions but
     * rejects changes made through it.
     */
    public Collection<AddressEntry> getAddresses()
    {
        return Collections.unmodifiableList(addresses);
    }


    public boolean hasIp(InetAddress address)
    {
        return findByIp(address) != null;
    }


    public boolean hasMac(MacAddress mac)
    {
        return findByMac(mac) != null;
    }
    
    
    /**
     * A null argument returns null without a scan. Entries with a null MAC never match, because
     * equals is called on the argument.
     */
    public AddressEntry findByMac(MacAddress mac)
    {
        if (mac != null)
        {
            for (AddressEntry entry : addresses)
            {
                if (mac.equals(entry.mac))
                    return entry;
            }
        }

        return null;
    }


    public AddressEntry findByIp(InetAddress address)
    {
        if (address != null)
        {
            for (AddressEntry entry : addresses)
            {
                if (address.equals(entry.ip))
                    return entry;
            }
        }
        
        return null;
    }
    
    
    /**
     * Unlike the other finders, this one must skip entries whose IP is still unknown. Such entries
     * are stored with a null IP, which cannot be tested against the subnet.
     */
    public AddressEntry findBySubnet(Subnet subnet)
    {
        if (subnet != null)
        {
            for (AddressEntry entry : addresses)
            {
                if (entry.ip != null && subnet.contains(entry.ip))
                    return entry;
            }
        }
        
        return null;
    }

    
    
    /**
     * @param port The port the address belongs to. We assume one address/port.
     * @param ip The IP address or <code>null</code> if the address is not
     *           known yet.
     * @param mac The MAC address.
     */
    public void addAddress(MacAddress mac, InetAddress ip, Endpoint port)
    {
        // Remove any entries found for the port to add the new entry.
        if (port != null)
        {
            // Ports are compared by identity, not by Endpoint.equals. A different Endpoint object
            // for the same device and container therefore does not replace the old entry. With a
            // null port nothing is removed, and each call appends another entry.
            Iterator<AddressEntry> it = addresses.iterator();
            while (it.hasNext())
            {
                AddressEntry e = it.next();
                if (e.port == port)
                    it.remove();
            }
        }
        
        addresses.add(new AddressEntry(ip, mac, port));
    }


    public boolean isManagementStation()
    {
        return managementStation;
    }


    public void setManagementStation(boolean managementStation)
    {
        this.managementStation = managementStation;
    }


    @Override
    public String toString()
    {
        StringBuilder strBuf = new StringBuilder();

        strBuf.append("Device ").append(device.getIpAddr());
        strBuf.append(managementStation ? " Mgmt Station" : "");
        strBuf.append("\n");
        
        strBuf.append("Default port: ").append(defaultPort);
        strBuf.append("\n");
        strBuf.append("Mac/IP:");
        strBuf.append("\n");
        
        for (AddressEntry entry : addresses)
        {
            strBuf.append(entry.toString());
            strBuf.append("\n");
        }
        
        return strBuf.toString();
    }


    /**
     * Appends a port-only entry with no MAC or IP. Unlike addAddress, it leaves any existing
     * entries for the same port in place.
     */
    public void addPort(Endpoint port)
    {
        addresses.add(new AddressEntry(null, null, port));
    }


    /**
     * @return true if all MAC address in <code>macs</code> are assigned to this
     *         device.
     */
    public boolean hasAllMacs(List<MacAddress> macs)
    {
        // Each entry removes only one occurrence, so duplicates in macs need as many matching
        // entries. Example: [A, A] checked against a single entry with A leaves [A], so the result
        // is false. An empty list gives true.
        List<MacAddress> remaining = new ArrayList<MacAddress>(macs);
 
        for (AddressEntry entry : addresses)
        {
            if (entry.mac != null)
                remaining.remove(entry.mac);
        }
        
        return remaining.isEmpty();
    }


    /**
     * This is an inner, non-static class, so each entry is created through its enclosing
     * DeviceInfo2. All of its fields are final.
     */
    public class AddressEntry
    {
        public final Endpoint port;
        
        public final InetAddress ip;
        
        public final MacAddress mac;
        
        
        public AddressEntry(InetAddress ip, MacAddress mac, Endpoint port)
        {
            this.ip = ip;
            this.mac = mac;
            this.port = port;
        }
        
        
        @Override
        public String toString()
        {
            StringBuilder strBuf = new StringBuilder();
            strBuf.append(mac == null ? "null" : mac);
            strBuf.append(" / ");
            strBuf.append(ip == null ? "null" : ip.getHostAddress());
            strBuf.append(" / ");
            strBuf.append(port);
            return strBuf.toString();
        }
    }
}
