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

/**
 ** Caches all agents which can be retrieved for a device or vice versa.
 * <p>
 * The class consists of two exact matching maps of device, agent pairs.
 * One holds all permanent agents, the other holds agents which must be
 * created at runtime but which should not be put into the agent list.
 * One example would be the creation of hidden agents to check IHIVisions
 * access to any added devices (see AddDeviceTask for operations), when
 * they are added by the user.
 *
 * The member idAgents maps agent ids to agent references for both maps.
 */
public class AgentList
{
    private final static Logger LOGGER = Logger.getLogger(AgentList.class.getName());
    
    /** Holds all permanent device, agent pairs. */
    private final ExactMatchMap<Device, Agent> agentMap = new FastMatchMap<>();
    
    /** Holds all device, agent pairs for agents that must get created, but which
     * should never be put into the agent list.
     */
    private final ExactMatchMap<Device, Agent> tmpAgentMap = new FastMatchMap<>();
    
    /** Maps agent ids to agent references for both maps. */
    private final Map<Long, Agent> idAgents = Collections.synchronizedMap(new HashMap<Long, Agent>());
  
    /**
     ** Returns an agent for the given device.
     *
     *  @param device device to create agent for.
     *  @return new (or cached) agent or null when device is null.
     */
    public Agent getAgentForDevice(Device device)
    {
      if (device == null)
      {
        LOGGER.severe("getAgentForDevice(): device is NULL");
        return null;
      }

      // A device without a PSM gets null here even when agentMap already holds an agent for it,
      // because this check runs before the lookup.
      if (device.getPsm() == null)
      {
        LOGGER.severe("getAgentForDevice(): device's PSM is NULL");
        return null;
      }
      
      Agent agent = null;
      // The first look in the agent table
      synchronized (agentMap)
      {
        agent = agentMap.get(device);
      }
      // not found yet -> create a new agent
      if (agent == null)
      {
        // createAgent runs without holding the agentMap lock, and the lock is taken again only to
        // store the result. A null result is not cached, so the next call for the same device
        // tries to create an agent again.
        agent = createAgent(device);
        if (agent != null)
        {
          synchronized (agentMap)
          {
            // Both maps are written under the same lock, so getAgent can find every agent that
            // agentMap holds. An agent another thread stored meanwhile is kept and returned.
            Agent existing = agentMap.get(device);
            if (existing != null)
            {
              agent = existing;
            }
            else
            {
              agentMap.put(device, agent);
              idAgents.put(agent.getAgentId(), agent);
            }
          }
        }
      }
      return agent;
    }

    /**
     ** Checks whether the given device is known by this agent list.
     *
     *  @param device device to get info for.
     *  @return true when the device is known, false otherwise.
     */
    public boolean hasAgent(Device device)
    {
      boolean rc = false;
      synchronized (agentMap)
      {
        // Only permanent agents count; a device held only in the temporary map yields false.
        rc = (agentMap.get(device) != null);
      }
      return rc;
    }

    /**
     ** Creates a new agent for the given device and returns it.
     *
     *  @param device device to create agent for.
     *  @return new agent or null when required information about
     *          the device is missing.
     */
    public static Agent createAgent(Device device)
    {
      // Without a PSM or MIB no agent can be built, since the MIB is the constructor argument.
      if (device == null || device.getPsm() == null
              || device.getPsm().getMib() == null)
      {
        return null;
      }
      
      // Create new agent
      final Agent agent = new Agent(device.getPsm().getMib());
      agent.setIpAddr(device.getIpAddr(), device.getSnmpPort());
      agent.setMacAddr(device.getMacAddr());
      agent.setSnmpNameSpaces(device.getSnmpNameSpaces());
      agent.setSnmpAccessCheckVariable(device.getPsm().getSnmpAccessCheckVariable());
      agent.setSnmpWriteAccessCheckVariable(device.getPsm().getSnmpWriteAccessCheckVariable());
      LOGGER.info("Creating new " + device.getPsm().getModuleIdentifier() + " agent for address " + device.getIpAddr());
      
      // Set snmp configuration. Search for matching credentials
      final DeviceCredentials creds = DeviceCredentialsUtils.getDeviceCredentialsForDevice(device, true);
      // When no credentials match, setSnmpConfig is skipped and the agent keeps the configuration
      // the Agent constructor gave it.
      if (creds != null)
      {
        agent.setSnmpConfig(creds.getSnmpConfigurationEntry());
      }
      return agent;
    }
    
    /**
     ** Returns the device for the given agent which is kept in either
     *  the agent map or the temp agent map.
     *
     *  @param agent agent to get device for.
     *  @return device or null when agent is null.
     */
    public Device getDeviceForAgent(Agent agent)
    {
      if (agent == null)
      {
        LOGGER.severe("getDeviceForAgent(): agent is NULL");
        return null;
      }

      // The first look in the agent table
      synchronized (agentMap)
      {
        // The permanent map is searched first, so a device mapped to this agent there wins over a
        // temporary entry.
        Device device = agentMap.getKey(agent);
        if (device != null)
        {
          return device;
        }
      }
      
      // Now search in the temporary agents table
      synchronized (tmpAgentMap)
      {
        // Returns null when the agent is in neither map.
        return tmpAgentMap.getKey(agent);
      }
    }

    /**
     ** Returns all agents which are hold by this agent list.
     *
     *  @return all agents of this list.
     */
    public Collection<Agent> agents()
    {
      synchronized (agentMap)
      {
        // A copy is returned so callers can iterate without holding the lock; temporary agents are
        // never included.
        return new ArrayList<>(agentMap.values());
      }
    }
    
    /**
     ** Removes an agent for a device.
     * <p>
     * Frees up an existing agent.
     *
     *  @param device device to remove agent for.
     */
    public void removeAgent(Device device)
    {
      if (device == null)
      {
        LOGGER.severe("removeAgentFromAgentList(): device is NULL");
        return;
      }
      
      synchronized (agentMap)
      {
        // Only the permanent map is touched; temporary agents must be removed with
        // removeTempAgent.
        Agent agent = agentMap.get(device);
        if (agent != null)
        {
          agentMap.remove(device);
          idAgents.remove(agent.getAgentId());
        }
      }
    }
    

    /**
     ** Returns the agent for the given id.
     *
     *  @param agentId id of agent to retrieve.
     *  @return agent instance for the given id or null when the
     *          id is 0L.
     */
    public Agent getAgent(long agentId)
    {
      // Id 0 is treated as no agent. The lookup covers permanent and temporary agents alike.
      if (agentId == 0L)
      {
        LOGGER.severe("getAgent(long agentId): agentId is 0");
        return null;
      }
      
      return idAgents.get(agentId);
    }

    /**
     ** Adds an agent to the volatile agent cache.
     *  Save the information of the new agent, so that it can be found by
     *  its id or by getDeviceForAgent.
     *  <p>
     *  Be aware of the risk using this method. It is design for special
     *  application which need temp agents, e.g. configuration agent
     *  while adding a device (AddDeviceTask)
     *
     *  Note: remove the temp agent after the use
     *
     *  @param agent agent to add to volatile cache.
     *  @param device device to add agent for to volatile cache.
     */
    public void addTempAgent(Agent agent, Device device)
    {
      // agent must not be null, since its id is read without a check. The agent is not put into
      // agentMap, so agents() and hasAgent never report it.
      idAgents.put(agent.getAgentId(), agent);
      synchronized (tmpAgentMap)
      {
        tmpAgentMap.put(device, agent);
      }
    }

    /**
     ** Removes an agent from the volatile agent cache.
     *  Removes the agent from the temporary agent map.
     *
     *  @param agent agent to remove.
     */
    public void removeTempAgent(Agent agent)
    {
      idAgents.remove(agent.getAgentId());
      synchronized (tmpAgentMap)
      {
        // Removal goes by agent value, so the device is not needed.
        tmpAgentMap.removeValue(agent);
      }
    }
}
