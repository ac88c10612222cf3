/*
 * Keeps three indexes of Agent objects. One maps each device with a PSM to its long-lived agent,
 * one maps devices to temporary agents, and an id map covers both, which AgentHandler uses to
 * resolve ids. Agents are created lazily per device in getAgentForDevice and dropped by
 * removeAgent; the device map and the id map are changed together under the agentMap lock.
 * Temporary agents are added and removed in pairs through addTempAgent and removeTempAgent.
 */
package com.renvaza.ihivision.model;

import com.renvaza.common.utils.collectionstuff.ExactMatchMap;
import com.renvaza.common.utils.collectionstuff.FastMatchMap;
import com.renvaza.ihivision.psm.Agent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

/*
 * List which maps (Devices with PSM) <-> Agent
 *
 */
public class AgentList {
    private static final Logger LOGGER = Logger.getLogger(AgentList.class.getName());
    private final ExactMatchMap<Device, Agent> agentMap;
    private final ExactMatchMap<Device, Agent> tmpAgentMap;
    /**
     * A synchronized map, so getAgent can look up ids without taking the agentMap lock.
     */
    private final Map<Long, Agent> idAgents;

    public AgentList() {
        agentMap = new FastMatchMap<>();
        tmpAgentMap = new FastMatchMap<>();
        idAgents = Collections.synchronizedMap(new HashMap<Long, Agent>());
    }

    public Agent getAgentForDevice(Device device) {
        if (device == null) {
            LOGGER.severe("getAgentForDevice(): device is NULL");
            return null;
        }  
        if (device.getPsm() == null) {
            LOGGER.severe("getAgentForDevice(): device's PSM is NULL");
            return null;
        }
        Agent agent;
        synchronized (agentMap) {
            agent = agentMap.get(device);
        }
        if (agent == null) { // create new agent if not found for device
            // The agent is built outside the lock, so two threads may each create one. The recheck
            // below keeps whichever was stored first and discards the other.
            agent = createAgent(device);
            if (agent != null) {
                synchronized (agentMap) {
                    Agent existing = agentMap.get(device);
                    if (existing != null) {
                        agent = existing;
                    } else {
                        agentMap.put(device, agent);
                        idAgents.put(agent.getAgentId(), agent);
                    }
                }
            }
        }
        return agent;
    }

    public boolean hasAgent(Device device) {
        synchronized (agentMap) {
            return agentMap.get(device) != null;
        }
    }

    /**
     * Returns null when the device has no PSM or no MIB. The SNMP configuration is applied only
     * when credentials are found for the device.
     */
    public static Agent createAgent(Device device) {
        if (device == null || device.getPsm() == null || device.getPsm().getMib() == null) {
            return null;
        }
        Agent agent = new Agent(device.getPsm().getMib());
        agent.setIpAddr(device.getIpAddr(), device.getSnmpPort());
        agent.setMacAddr(device.getMacAddr());
        agent.setSnmpNameSpaces(device.getSnmpNameSpaces());
        agent.setSnmpAccessCheckVariable(device.getPsm().getSnmpAccessCheckVariable());
        agent.setSnmpWriteAccessCheckVariable(device.getPsm().getSnmpWriteAccessCheckVariable());
        LOGGER.info("Creating new " + device.getPsm().getModuleIdentifier() + " agent for address " + device.getIpAddr());
        DeviceCredentials snmpConfig = DeviceCredentialsUtils.getDeviceCredentialsForDevice(device, true);
        if (snmpConfig != null) {
            agent.setSnmpConfig(snmpConfig.getSnmpConfigurationEntry());
        }
        return agent;
    }

    public Device getDeviceForAgent(Agent agent) {
        if (agent == null) {
            LOGGER.severe("getDeviceForAgent(): agent is NULL");
            return null;
        }
        Device ret;
        synchronized (agentMap) {
            // Reverse lookup: permanent agents are searched first, temporary ones only when none
            // matches.
            ret = agentMap.getKey(agent);
            if (ret != null) {
                return ret;
            }
        }
        synchronized (tmpAgentMap) {
            ret = tmpAgentMap.getKey(agent);
        }
        return ret;
    }

    public Collection<Agent> agents() {
        Collection<Agent> ret;
        synchronized (agentMap) {
            // Returns a snapshot copy, so callers can iterate while agents are added or removed.
            ret = new ArrayList<>(agentMap.values());
        }
        return ret;
    }

    public void removeAgent(Device device) {
        if (device == null) {
            LOGGER.severe("removeAgentFromAgentList(): device is NULL");
            return;
        }        
        synchronized (agentMap) {
            Agent agent = agentMap.get(device);
            if (agent != null) {
                agentMap.remove(device);
                idAgents.remove(agent.getAgentId());
            }
        }
    }

    public Agent getAgent(long agentId) {
        // Id 0 is rejected with a severe log message and a null result.
        if (agentId == 0) {
            LOGGER.severe("getAgent(long agentId): agentId is 0");
            return null;
        }
        return idAgents.get(agentId);
    }

    public void addTempAgent(Agent agent, Device device) {
        idAgents.put(agent.getAgentId(), agent);
        synchronized (agentMap) {
            tmpAgentMap.put(device, agent);
        }
    }

    public void removeTempAgent(Agent agent) {
        idAgents.remove(agent.getAgentId());
        synchronized (agentMap) {
            // Removed by value, so the caller does not need to know the device key.
            tmpAgentMap.removeValue(agent);
        }
    }
}
