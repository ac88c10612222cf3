package com.renvaza.ihivision.model.topology.classic.io;

import com.renvaza.common.utils.MacAddress;
import com.renvaza.common.utils.Oid;
import com.renvaza.ihivision.model.HiVisionDeviceDiscovery;
import com.renvaza.ihivision.model.ModelContainer;
import com.renvaza.ihivision.psm.Agent;
import com.renvaza.ihivision.psm.MibTable;
import com.renvaza.ihivision.psm.MibVariable;
import com.renvaza.network.ethernet.EthernetException;
import com.renvaza.network.icmp.AsyncPingResult;
import com.renvaza.network.icmp.SyncPingPool;
import com.renvaza.network.icmp.Traceroute;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.table.TimeoutPduException;

import java.beans.PropertyChangeListener;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.List;
import java.util.Map;

/**
 * Provides several methods to gather the required data for calculating the
 * topology of the network.
 */
public interface TopologyDataSource {

    /**
     * The data source is about to get removed. This gives the data source the
     * chance to release all its data and resources.
     */
    void finished();

    /**
     * Loads multiple MIB-Tables for specified agents via SNMP from a device in
     * the topology.
     * 
     * @param agent
     *            - the agent from which to load the MIB-Tables
     * @param listener
     *            - optional property change listener
     * @param mibNames
     *            - the MIB names to load, as a list of Strings
     * @return the MIB table, containing all the MIB variables in a 2-dim list.
     * @throws SnmpException
     */
    MibTable getSnmpTable(Agent agent, PropertyChangeListener listener, String... mibNames) throws SnmpException;

    /**
     * Loads multiple MIB-Tables for specified agents via SNMP from a device in
     * the topology.
     * 
     * @param agent
     *            - the agent from which to load the MIB-Tables
     * @param mibNames
     *            - the MIB names to load, as a list of Strings
     * @return the MIB table, containing all the MIB variables in a 2-dim list.
     * @throws SnmpException
     */
    MibTable getSnmpTable(Agent agent, String... mibNames) throws SnmpException;

    /**
     * Loads a MIB-Variable via Agent and OID.
     * 
     * @param agent
     *            - the agent with which the OID will be sent
     * @param oid
     *            - the OID, for which the MIB variable has to be loaded
     * @return the loaded MIB variable
     * @throws TimeoutPduException
     */
    MibVariable getSnmpValWithOid(Agent agent, Oid oid) throws TimeoutPduException;

    /**
     * Loads a MIB-Variable via Agent and MIB Name.
     * 
     * @param agent
     *            - the agent with which the OID will be sent
     * @param mibVarName
     *            - the MIB Name, for which the MIB variable has to be loaded
     * @param instance
     *            - the instance of the mib variable to be retrieved.
     * @return the loaded MIB variable
     * @throws SnmpException
     */
    MibVariable getSnmpVal(Agent agent, String mibVarName, String instance) throws SnmpException;

    /**
     * Like {@link #getSnmpValWithOid(Agent, Oid)}, but returns the next
     * existing MIB Variable after the given OID.
     * 
     * @param agent
     *            - the agent with which the OID will be sent
     * @param oid
     *            - the original OID
     * @return the loaded MIB variable
     * @throws TimeoutPduException
     */
    MibVariable getNextSnmpValWithOid(Agent agent, Oid oid) throws TimeoutPduException;

    /**
     * Checks whether the device is reachable via SNMP with the given agent.
     * 
     * @param agent
     *            - an Agent, which shows the SNMP configuration with the
     *            device's IP.
     * @param device
     *            - The device which is to be reached
     * @return true if the device was reachable
     */
    boolean getConfiguredSnmpVersionReachability(Agent agent, ModelContainer device);

    /**
     * This method will store the reachability into the data source.
     * 
     * @param agent
     *            - an Agent, which shows the SNMP configuration with the
     *            device's IP.
     * @param device
     *            - The device which was reachable/not reachable
     * @param b
     *            true if the device was reachable
     */
    void setConfiguredSnmpVersionReachability(Agent agent, ModelContainer device, boolean b);

    /**
     * This method will return the router Agent on which ARP tables will be read
     * out to discover MAC addresses.
     * 
     * @param deviceDiscovery
     *            - data about agents and ips of the devices discovered so far.
     * @param router
     *            - the IP of the router to retrieve the agent for.
     * @return the Agent for the given IP
     */
    Agent getRouterAgent(HiVisionDeviceDiscovery deviceDiscovery, InetAddress router);

    /**
     * This method reads out the router's ARP table to retrieve the MAC address
     * used to send to the given IP addresses.
     * 
     * @param deviceDiscovery
     *            - data about agents and interfaces of the devices discovered so far.
     * @param routerAgent
     *            - the Agent to retrieve the MAC address from
     * @param deviceIps
     *            - The list of IPs searched for
     * @return the found MAC address
     * @throws SnmpException
     */
    MacAddress requestMacAddressFromRouterArpCache(HiVisionDeviceDiscovery deviceDiscovery,Agent routerAgent, List<InetAddress> deviceIps)
            throws SnmpException;

    /**
     * Pings an IP.
     * 
     * @param spp
     *            - a SyncPingPool to execute the ping
     * @param ip
     *            - the IP address to ping
     * @param timeout
     *            - the ping timeout
     * @param retry
     *            - the number of tries
     * @return the PingResult, which offers more information about the ping than
     *         a simple boolean would
     * @throws SocketException
     */
    AsyncPingResult ping(SyncPingPool spp, InetAddress ip, int timeout, int retry) throws SocketException;

    /**
     * Sends keep-alive pings to an IP.
     * 
     * @param spp
     *            - a SyncPingPool to execute the ping
     * @param ip
     *            - the IP address to ping
     * @param timeout
     *            - the ping timeout
     * @param retry
     *            - the number of tries
     * @throws SocketException
     */
    void keepAlive(SyncPingPool spp, InetAddress ip, int timeout, int retry) throws SocketException;

    /**
     * Performs a traceroute request to the given IP.
     * 
     * @param traceroute
     *            - the instance of a Traceroute object to be used for the operation
     * @param ip
     *            - the IP to trace
     * @return the list of IP addresses representing the route, or null if no
     *         route was found
     * @throws Exception
     */
    List<InetAddress> traceRoute(Traceroute traceroute, InetAddress ip) throws Exception;

    /**
     * Retrieves data from the local ARP cache. 
     * @param ip
     *            - the IP address to look for
     * @return The corresponding MAC address
     */
    MacAddress lookupArpCache(InetAddress ip);

    /**
     * @return all of the local interfaces, mapping each IP to its MAC address.
     */
    Map<InetAddress, MacAddress> getOwnInterfaces() throws EthernetException;

}
