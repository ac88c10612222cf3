/*
 * Works out and caches which VLAN ids a GUI container belongs to. getVlanIds first checks the map,
 * then reads port membership, or for IP devices the agent's VLAN list, and falls back to the PVID
 * of a single connected port or to the union of its children's ids, narrowing connections to VLANs
 * set up alike on both ends. Each result is stored through setVlanMembership. As a container and
 * property-change listener the class clears the whole map whenever containers are inserted or
 * removed or a VLAN-related property value changes, so cached entries never outlive such a change.
 */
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
 * Cache zur Speicherung der VLAN-Mitgliedschaften von Containern.
 *
 */
public class VlanMemberShipCache implements ContainerListener, PropertyChangeListener {

    /**
     * Port parameter names read from model containers; "Agent;Vlans" is read from the root
     * container of IP devices.
     */
    private static final String PROPERTY_PVID = "PortVlanId";
    private static final String PROPERTY_VLANS = "Vlans";
    private static final String PROPERTY_VLAN_MEMBERSHIP = "PortVlanMembership";
    private static final String PROPERTY_AGENT_VLANS = "Agent;Vlans";

    /**
     * Maps a container to its computed VLAN ids; a missing key means not yet computed, while an
     * empty set means computed with no VLANs.
     */
    private Map<GuiContainerImpl, Collection<Integer>> vlanCache = new HashMap<GuiContainerImpl, Collection<Integer>>();

    private static final Logger LOGGER = LogHelper.getMyLogger();

    public VlanMemberShipCache() {
    }

    /**
     * Liefert die gespeicherte VLAN-Mitgliedschaft, oder null,
     * wenn keine VLAN-Mitgliedschaft gespeichert ist.
     * 
     */
    public synchronized Collection<Integer> getVlanMembership(GuiContainerImpl container) {
        // The isLoggable check skips the getDescriptionLabel calls when FINER logging is off.
        if (LOGGER.isLoggable(Level.FINER)) {
            if (vlanCache.containsKey(container)) {
                LOGGER.log(Level.FINER, "Cache hit for {0}", container.getDescriptionLabel());
            } else {
                LOGGER.log(Level.FINER, "Cache miss for {0}", container.getDescriptionLabel());
            }
        }
        // Returns the cached collection itself, not a copy, so changing it changes the cache.
        return vlanCache.get(container);
    }

    public synchronized void setVlanMembership(GuiContainerImpl gc, Collection<Integer> membership) {
        if (LOGGER.isLoggable(Level.FINER)) {
            LOGGER.log(Level.FINER, "Storing VLAN membership for {0}", gc.getDescriptionLabel());
        }
        vlanCache.put(gc, membership);
    }

    @Override
    public synchronized void containersInserted(ContainerEvent[] events) {
        // Structure changes can alter connections anywhere, so the whole map is cleared rather
        // than single entries.
        clearCache("containersInserted");
    }

    @Override
    public synchronized void containersRemoved(ContainerEvent[] events) {
        clearCache("containersRemoved");
    }

    /**
     * Released containers leave the cache unchanged.
     */
    @Override
    public synchronized void containersReleased(ContainerEvent[] events) {

    }

    @Override
    public synchronized void propertyChange(PropertyChangeEvent event) {
        // Only value changes are of interest; other property names are ignored.
        if (event.getPropertyName().equals("ModelContainer.value")) {
            try {
                // A source that is not a GuiContainerImpl, or any other exception here, is
                // swallowed and the cache is kept.
                GuiContainerImpl gc = (GuiContainerImpl) event.getSource();
                ModelContainer container = gc.getModelContainer();
                String propertyName = container.getPropertyTypeName();
                // Only the VLAN list, port membership and PVID properties affect results, so only
                // they clear the cache.
                if (propertyName.equals(PROPERTY_VLANS) || propertyName.equals(PROPERTY_VLAN_MEMBERSHIP)
                        || propertyName.equals(PROPERTY_PVID)) {
                    clearCache("propertyChange " + gc.getDescriptionLabel());
                }
            } catch (Exception e) {

            }
        }
    }

    private void clearCache(String operation) {
        this.vlanCache.clear();
        LOGGER.log(Level.FINE, "Cache cleared: {0}", operation);
    }

    /**
     * Liefert die PVID des Ports, wenn der Port ausschliesslich in diesem VLAN
     * ungetaggt Mitglied ist. Ansonsten null.
     *
     * @param link Link Port.
     * @return VLAN ID
     */
    private static String getVlanIdFromConnectedPort(GuiContainerImpl link) {
        // Non-ports and null, such as a failed findConnectedPort lookup, give null.
        if (link == null || !link.isPort()) {
            return null;
        }
        ModelContainer container = link.getModelContainer();
        String pvid = container.getPortParameter(PROPERTY_PVID, false);
        if (pvid.isEmpty()) {
            return null;
        }
        // The membership must be exactly the quoted PVID with a U suffix; for a PVID "5" only the
        // string "\"5U\"" returns "5", while "\"5U,7T\"" returns null.
        if (container.getPortParameter(PROPERTY_VLAN_MEMBERSHIP, false)
                .equals("\"" + pvid + "U\"")) {
            return pvid;
        } else {
            return null;
        }
    }

    /**
     * Gives an empty string for null or non-port containers, which the connection filter in
     * getVlanIds treats as having no membership to compare.
     */
    private static String getVlanIdsForPort(GuiContainerImpl port) {
        if (port == null || !port.isPort()) {
            return "";
        }
        return port.getModelContainer().getPortParameter(PROPERTY_VLAN_MEMBERSHIP, false);
    }

    /**
     * Liefert null, wenn mehr als ein anderen Port (außer dem mitgegebenen) oder keinen anderen Port an
     * eigenem (Link) port hängen hat. Liefert im anderen Fall den einen an selbigen Port angeschlossenen Port.
     * 
     */
    private static GuiContainerImpl findConnectedPort(GuiContainerImpl port) {
        // A link is replaced by the container it points to, so the search and the later comparison
        // use the real port.
        if (port.isLink()) {
            port = port.getLinkedGuiContainerImpl();
        }
        GuiContainerImpl connection = null;

        // Verbindung finden
        if (port.getGuiContainerLinkList() != null) {
            for (GuiContainerImpl linkContainer : port.getGuiContainerLinkList()) {
                GuiContainerImpl parent = linkContainer.getParentGuiContainer();

                if (parent != null && parent.isConnection()) {
                    // A second connection makes the answer ambiguous, so null is returned at once.
                    if (connection != null) {
                        return null; // Mehr als einen anderen Port mit dem eigenem verbunden.
                    }
                    connection = parent;
                }
            }
        }
        
        // Port auf anderer Seite finden.
        if (connection != null && connection.getConnectionChildList() != null) {
            for (GuiContainerImpl linkContainer : connection.getConnectionChildList()) {
                GuiContainerImpl childFirstTarget = linkContainer.getLinkedGuiContainerImpl();
                // The first child of the connection whose target is not this port is taken as the
                // far end.
                if (childFirstTarget != port) {
                    return childFirstTarget;
                }
            }
        }
        
        return null;
    }

    /** 
     * Versucht, die VLAN-Mitgliedschaft zu ermitteln.
     * Das Ergebnis wird in einem Cache abgelegt.
     * 
     */
    public Collection<Integer> getVlanIds(GuiContainerImpl gc) {
        // A cache hit returns immediately, including a cached empty set.
        Collection<Integer> ret = getVlanMembership(gc);
        if (ret != null) {
            return ret;
        }
        // Containers whose parent is the project's undo map get an empty set, which is not cached.
        if (gc.hasParent(gc.getProject().getUndoMap())) {
            return new HashSet<Integer>();
        }
        StringList vlanIds = null;
        if (gc.isPort()) {
            ModelContainer container = gc.getModelContainer();
            String vlanIdsStr = container.getPortParameter(PROPERTY_VLAN_MEMBERSHIP, false);

            vlanIds = new StringList(vlanIdsStr);
            // With no configured membership the port inherits the PVID of its single peer, and
            // only when that peer is an untagged member of that one VLAN.
            if (vlanIdsStr.isEmpty()) {
                String connectedPVID = getVlanIdFromConnectedPort(
                        findConnectedPort(gc));
                if (connectedPVID != null) {
                    vlanIds.add(connectedPVID);
                }
            }
        } else if (gc.isIpDevice() || gc.isInIpDevice()) {
            // IP devices and their contents read the VLAN list from the model's root container.
            ModelContainer container = gc.getModelContainer()
                    .getRootContainer();

            String vlanIdsStr = container.getPortParameter(PROPERTY_AGENT_VLANS, false);
            vlanIds = new StringList(vlanIdsStr);
            if (vlanIdsStr.isEmpty()) {
                GuiContainerImpl currentGc = gc;
                // Climbs to the enclosing IP device so its connected port can supply a PVID; if
                // none is found the loop leaves currentGc null and the fallback is skipped.
                while (!currentGc.isIpDevice()) {
                    currentGc = currentGc.getParentGuiContainer();
                    if (currentGc == null) {
                        break;
                    }
                }
                if (currentGc != null) {
                    String connectedPVID = getVlanIdFromConnectedPort(
                            findConnectedPort(currentGc));
                    if (connectedPVID != null) {
                        vlanIds.add(connectedPVID);
                    }
                }
            }
        }
        Set<Integer> ret2 = new HashSet<Integer>();
        if (vlanIds != null) {
            for (String vlanId : vlanIds) {
                // Entries are parsed with their tag letter stripped; entries that fail to parse
                // give -1 and are dropped.
                int vlanIdNumber = convertToNumber(vlanId);
                if (vlanIdNumber >= 0) {
                    ret2.add(Integer.valueOf(vlanIdNumber));
                }
            }
            // Ports and non-device containers cache their result even when empty; an IP device
            // with no ids falls through to collect its children's ids.
            if (!gc.isIpDevice() || !ret2.isEmpty()) {
                setVlanMembership(gc, ret2);
                return ret2;
            }
        }
        // Recursion fills and uses the cache for each child, and the child sets are merged into
        // this one.
        for (GuiContainerImpl childGc : gc.getChildList()) {
            ret2.addAll(getVlanIds(childGc));
        }
        // For a connection with exactly two ends that both list membership, a VLAN is kept only if
        // both ends have it untagged or both have it tagged; 10 as "10U" on one end and "10T" on
        // the other is removed.
        if (gc.isConnection()) {
            List<GuiContainerImpl> childGcList = gc.getConnectionChildList();
            if (childGcList != null
                    && childGcList.size() == 2) {
                GuiContainerImpl child1 = (GuiContainerImpl) childGcList.get(0);
                GuiContainerImpl child2 = (GuiContainerImpl) childGcList.get(1);
                String vlanStrings1 = getVlanIdsForPort(child1);
                String vlanStrings2 = getVlanIdsForPort(child2);
                if (!vlanStrings1.isEmpty() && !vlanStrings2.isEmpty()) {
                    StringList vlan1List = new StringList(
                            vlanStrings1);
                    StringList vlan2List = new StringList(
                            vlanStrings2);
                    // Nur VLANs behalten, die auf beiden Ports gleich (ungetaggt bzw. getaggt) konfiguriert sind
                    for (Iterator<Integer> it = ret2.iterator(); it.hasNext();) {
                        int vlanId = it.next();
                        String untaggedString = vlanId + "U";
                        if (vlan1List.contains(untaggedString)
                                && vlan2List.contains(untaggedString)) {
                            continue;
                        }
                        String taggedString = vlanId + "T";
                        if (vlan1List.contains(taggedString)
                                && vlan2List.contains(taggedString)) {
                            continue;
                        }
                        it.remove();
                    }
                }
            }
        }
        // Results from the child union and connection filter are cached too, so a later call
        // returns the same set.
        setVlanMembership(gc, ret2);
        return ret2;
    }

    /**
     * Strips trailing non-digits before parsing, so "10U" gives 10; an entry that becomes empty,
     * such as "U", throws inside the try and gives -1.
     */
    private static int convertToNumber(final String vlanId) {
        try {
            String nodeStr = vlanId;
            while (!Character.isDigit(nodeStr.charAt(nodeStr.length() - 1))) {
                nodeStr = nodeStr.substring(0, nodeStr.length() - 1);
            }
            return Integer.parseInt(nodeStr);
        } catch (Exception ex) {
            return -1;
        }
    }
}
