package com.renvaza.ihivision.model;

import com.renvaza.common.utils.LogHelper;
import com.renvaza.common.utils.collectionstuff.StringList;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A cache for VLAN membership of devices.
 * 
 */
public class VlanMemberShipCache
      implements ContainerListener, PropertyChangeListener
{

   private static final String PROPERTY_PVID = "PortVlanId";
   private static final String PROPERTY_VLANS = "Vlans";
   private static final String PROPERTY_VLAN_MEMBERSHIP = "PortVlanMembership";
   private static final String PROPERTY_AGENT_VLANS = "Agent;Vlans";

   /** Hashtable (key: gui container, value: vlan membership of this gui container) */
   private Map<GuiContainerImpl, Collection<Integer>> vlanCache = new HashMap<GuiContainerImpl, Collection<Integer>>();

   private static final Logger LOGGER = LogHelper.getMyLogger();

   /**
    * Get the cached VLAN membership of the given GUI container.
    * @param guiContainer the GUI container
    * @return the VLAN membership or null if no information is cached.
    */
   public synchronized Collection<Integer> getVlanMembership(GuiContainerImpl guiContainer)
   {
      if (LOGGER.isLoggable(Level.FINER))
      {
         if (vlanCache.containsKey(guiContainer))
         {
            LOGGER.log(Level.FINER, "Cache hit for {0}", guiContainer.getDescriptionLabel());
         }
         else
         {
            LOGGER.log(Level.FINER, "Cache miss for {0}", guiContainer.getDescriptionLabel());
         }
      }
      // Returns the stored collection itself, so changes made by a caller alter the cached entry.
      return vlanCache.get(guiContainer);
   }

   /**
    * Cache the VLAN membership of the given GUI container.
    * @param guiContainer the GUI container
    * @param vlanMembership the VLAN membership
    */
   public synchronized void setVlanMembership(GuiContainerImpl guiContainer, Collection<Integer> vlanMembership)
   {
      if (LOGGER.isLoggable(Level.FINER))
      {
         LOGGER.log(Level.FINER, "Storing VLAN membership for {0}", guiContainer.getDescriptionLabel());
      }
      vlanCache.put(guiContainer, vlanMembership);
   }

   @Override
   public synchronized void containersInserted(ContainerEvent[] evts)
   {
      // Any insertion or removal may change the topology, so the whole cache is dropped instead of
      // single entries.
      clearCache("containersInserted");
   }

   @Override
   public synchronized void containersRemoved(ContainerEvent[] evts)
   {
      clearCache("containersRemoved");
   }
   
   @Override
   public synchronized void containersReleased(ContainerEvent[] evts)
   {
      // do nothing
   }

   @Override
   public synchronized void propertyChange(PropertyChangeEvent evt)
   {
      String propertyName = evt.getPropertyName();
      // Only value changes of the properties PortVlanId, Vlans and PortVlanMembership clear the
      // cache. Any exception while reading the source, such as a source that is not a
      // GuiContainerImpl, is swallowed and the cache is kept.
      if (propertyName.equals("ModelContainer.value"))
      {
         // cast the event's source to a GuiContainerImpl instance
         try
         {
            GuiContainerImpl gc = (GuiContainerImpl) evt.getSource();
            // retrieve the property type name
            String ptName = gc.getModelContainer().getPropertyTypeName();
            // clear the cache, if the property type name is relevant for the VLAN membership
            if (ptName.equals(PROPERTY_VLANS) || ptName.equals(PROPERTY_VLAN_MEMBERSHIP)
                  || ptName.equals(PROPERTY_PVID))
            {
               clearCache("propertyChange " + gc.getDescriptionLabel());
            }
         }
         catch (Exception ex)
         {
            // ignore the exception
         }
      }
   }

   /**
    * Clear the cache and log a message to describe the reason.
    * @param reason reason to clear the cache written into the log file
    */
   private void clearCache(String reason)
   {
      vlanCache.clear();
      LOGGER.log(Level.FINE, "Cache cleared: {0}", reason);
   }


   /**
    * Retrieves the default VLAN ID that is applicable to untagged packets
    * received on the given port.
    * 
    * @param port the port to get the PVID of
    * @return the PVID of the port, or null if the port has no PVID.
    */
   private static String getVlanIdFromConnectedPort(GuiContainerImpl port)
   {
      if (port != null && port.isPort())
      {
         ModelContainer portMc = port.getModelContainer();
         String pvid = portMc.getPortParameter(PROPERTY_PVID, false);
         if (pvid.isEmpty())
         {
            // Reject empty property values
            return null;
         }

         String vlanList = portMc.getPortParameter(PROPERTY_VLAN_MEMBERSHIP, false);
         // The membership string must match exactly, including the double quotes. For PVID "7"
         // only the text "7U" in quotes matches, meaning exactly one VLAN, untagged. "7U,8T" or
         // "7T" gives null.
         if (vlanList.equals("" + '"' + pvid + "U" + '"'))
         {
            // Exactly one untagged VLAN: inherit this VID
            return pvid;
         }
         else
         {
            // Different VID or VLAN membership: cannot determine VLAN membership
            return null;
         }
      }
      else
      {
         return null;
      }
   }


   /**
    * Returns the line joined VLAN IDs applicable to the given port. If for the
    * given port no VLAN IDs applicable, the empty string is returned.
    *
    * @param port
    *           the port to get the VLAN ID of
    * @return the VLAN ID that applies to the port.
    */
   private static String getVlanIdsForPort(GuiContainerImpl port)
   {
      if (port != null && port.isPort())
      {
         ModelContainer portMc = port.getModelContainer();
         
         String vlanList = portMc.getPortParameter(PROPERTY_VLAN_MEMBERSHIP, false);

         return vlanList;
      }
      else
      {
         return "";
      }
   }

   
   /**
    * Finds the only port connected to the given port. If more ports or no port
    * are connected to it, null is returned.
    * 
    * @param port
    *           the port to find the connected link of
    * @return the port connected to the given port or null
    */
   private static GuiContainerImpl findConnectedPort(GuiContainerImpl port)
   {
      // Holds the single connection found so far. A second connection makes the port ambiguous and
      // returns null.
      GuiContainerImpl connection = null;

      if (port.isLink())
      {
         // A link is replaced by its linked container, so the later comparison with otherPort uses
         // the resolved port.
         port = port.getLinkedGuiContainerImpl();
      }

      if (port.getGuiContainerLinkList() != null)
      {
         for (GuiContainerImpl link : port.getGuiContainerLinkList())
         {
            GuiContainerImpl parent = link.getParentGuiContainer();
            if (parent != null && parent.isConnection())
            {
               if (connection != null)
               {
                  return null;
               }
               connection = parent;
            }
         }
      }

      if (connection != null && connection.getConnectionChildList() != null)
      {
         for (GuiContainerImpl gc : connection.getConnectionChildList())
         {
            GuiContainerImpl otherPort = gc.getLinkedGuiContainerImpl();
            // Returns the first child whose linked container is not this port. For a two-port
            // connection this is the far end.
            if (otherPort != port)
            {
               return otherPort;
            }
         }
      }

      return null;
   }


   /**
    * Gets the VLAN membership of the device. The VLAN membership cannot be
    * determined unambiguous, because in most cases the VLAN membership of the
    * whole device cannot be retrieved unambiguous.<br>
    * The calculated VLAN membership is generally not the correct VLAN
    * membership of this device, but it is a sufficient approximation for black
    * box testing.<br>
    * The VLAN membership of the device is retrieved by asking each port of the
    * device for its VLAN membership. If the parts are not different but the
    * VLAN membership of the device not, because within each port there is a
    * VLAN that must be not transmitted between the ports of this device (e.g. a
    * VLAN configured during the black box test) or because of the unambiguity
    * of the device VLAN membership determination, the following test can fail:
    * if a link together with both its ports is removed and replaced by two
    * cables that connects the two ports now to a port in the same device, the
    * VLAN traffic cannot be transmitted between both ports now.
    * 
    * @param gci
    *           The GUI container to get the VLAN membership of
    * @return all VLAN IDs related to this device
    */
   public Collection<Integer> getVlanIds(GuiContainerImpl gci)
   {
      Collection<Integer> cachedVlans = getVlanMembership(gci);
      if (cachedVlans != null)
      {
         return cachedVlans;
      }

      // Undo-map entries return a fresh empty set that is never cached.
      if (gci.hasParent(gci.getProject().getUndoMap()))
      {
         // this is not a real device but only derived from its config history.
         // No action is possible on those devices, so the VLAN membership is
         // empty
         return new HashSet<Integer>();
      }

      StringList sl = null;

      if (gci.isPort())
      {
         ModelContainer portMc = gci.getModelContainer();
         String vlanList = portMc.getPortParameter(PROPERTY_VLAN_MEMBERSHIP, false);
         sl = new StringList(vlanList);

         // The PVID of the connected port is only added if no VLAN IDs are
         // known for the port

         if (vlanList.isEmpty())
         {
            // no VLAN IDs are known, therefore check the PVID of the other port
            GuiContainerImpl otherPort = findConnectedPort(gci);
            // otherPort may be null here; getVlanIdFromConnectedPort returns null for it.
            String pvid = getVlanIdFromConnectedPort(otherPort);
            if (pvid != null)
            {
               sl.add(pvid);
            }
         }
      }
      else if (gci.isIpDevice() || gci.isInIpDevice())
      {
         ModelContainer deviceMc = gci.getModelContainer().getRootContainer();
         String vlanList = deviceMc.getPortParameter(PROPERTY_AGENT_VLANS, false);
         sl = new StringList(vlanList);

         if (vlanList.isEmpty())
         {
            GuiContainerImpl devCon = gci;
            // Climbs to the enclosing IP device. devCon ends up null if there is none, and then no
            // PVID is added.
            while (!devCon.isIpDevice())
            {
               devCon = devCon.getParentGuiContainer();
               if (devCon == null)
               {
                  break;
               }
            }

            if (devCon != null)
            {
               GuiContainerImpl otherPort = findConnectedPort(devCon);
               String pvid = getVlanIdFromConnectedPort(otherPort);
               if (pvid != null)
               {
                  sl.add(pvid);
               }
            }
         }
      }

      Set<Integer> vlans = new HashSet<Integer>();
      if (sl != null)
      {
         for (String vlanString : sl)
         {
            // Negative means unparsable and the entry is dropped. VLAN 0 is kept.
            int vlan = convertToNumber(vlanString);
            if (vlan >= 0)
            {
               vlans.add(vlan);
            }
         }

         // A port or non-IP container is cached even when its set is empty. An IP device whose
         // agent VLAN list gave no numbers falls through to the union of its children instead.
         if (!gci.isIpDevice() || !vlans.isEmpty())
         {
            setVlanMembership(gci, vlans);
            return vlans;
         }
      }

      // collect the VLAN membership of the children
      for (GuiContainerImpl childGc : gci.getChildList())
      {
         // Recursion fills and uses the cache for each child separately.
         vlans.addAll(getVlanIds(childGc));
      }
      
      if (gci.isConnection())
      {
         List<GuiContainerImpl> ports = gci.getConnectionChildList();
         if (ports != null && ports.size() == 2)
         {
            String vlans1 = getVlanIdsForPort(ports.get(0));
            String vlans2 = getVlanIdsForPort(ports.get(1));
            if (!vlans1.isEmpty() && !vlans2.isEmpty())
            {
               StringList v1 = new StringList(vlans1);
               StringList v2 = new StringList(vlans2);
               
               // Keeps a VLAN only if both ports carry it untagged or both carry it tagged. With
               // v1 = 1U,5T and v2 = 1U,5U, VLAN 1 stays and VLAN 5 is removed.
               Iterator<Integer> it = vlans.iterator();
               while(it.hasNext())
               {
                  int vlanId = it.next();
                  String untaggedVlanId = "" + vlanId + "U";
                  if (!v1.contains(untaggedVlanId) || !v2.contains(untaggedVlanId))
                  {
                     String taggedVlanId = "" + vlanId + "T";
                     if (!v1.contains(taggedVlanId) || !v2.contains(taggedVlanId))
                     {
                        it.remove();
                     }
                  }
               }
            }
         }
      }

      setVlanMembership(gci, vlans);
      return vlans;
   }

   private static int convertToNumber(String vlanString)
   {
      try
      {
         // Strips trailing non-digits, so "5U" gives 5 and "12T" gives 12. An empty string makes
         // charAt throw, and a leading non-digit makes parseInt fail. Both return -1, which
         // callers skip.
         while (!Character.isDigit(vlanString.charAt(vlanString.length() - 1)))
         {
            vlanString = vlanString.substring(0, vlanString.length() - 1);
         }
         return Integer.parseInt(vlanString);
      }
      catch (Exception e)
      {
         return -1;
      }
   }
}
