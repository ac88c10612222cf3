/*
 * Collects into a set the entries of the port list that are ports whose property type is named
 * IoLinkPort, logging each check; discoverTopology runs this scan over the supplied port list.
 */
package com.renvaza.ihivision.model.topology.classic;

import com.renvaza.common.utils.LogHelper;
import com.renvaza.ihivision.model.GuiContainerImpl;
import com.renvaza.ihivision.model.PropertyType;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

/**
 * This class determines the connections  based on IO-Link
 * information.
 */
public class TopologyDiscoveryIOLink extends TopologyDiscovery {
    private static final Logger LOGGER = LogHelper.getMyLogger();

    public TopologyDiscoveryIOLink() {
        super();
    }

    @Override
    public void discoverTopology(final GuiContainerImpl rootNode, final List<TopologyPort> portList, final List<TopologyDeviceInfo> deviceInfoList) {
        //
        // find all IO-Link ports
        findIOLinkPorts(portList);
    }

    @Override
    protected String getDescription() {
        return "${TOPOLOGY_DISCOVERY_IOLINK}";
    }

    @Override
    protected String getDiscoveryMethodName() {
        return "IOLINK";
    }

    /**
     * The HashSet keeps each matching port once even if the list repeats it, and entries that are
     * not ports are only logged.
     */
    private Collection<TopologyPort> findIOLinkPorts(final List<TopologyPort> portList) {
        Set<TopologyPort> ports = new HashSet<TopologyPort>();
        LOGGER.fine("Searching IO-Link ports");
        for (TopologyPort tp : portList) {
            LOGGER.finer("   checking node " + tp);
            if (tp.mc.isPort()) {
                LOGGER.finer("      checking port " + tp);
                PropertyType pt = tp.mc.getPropertyType();
                // A port without a property type counts as not IO-Link.
                if (pt != null && "IoLinkPort".equals(pt.getName())) {
                    LOGGER.fine("         found IO-Link port " + tp);
                    ports.add(tp);
                } else {
                    LOGGER.finest("         port " + tp + " is not IO-Link");
                }
            }
        }
        return ports;
    }

}
