/*
 * Groups one or more common topology ports into a cloud that stands for a shared segment, which
 * the rest of the graph sees as a single synthetic cloud port. A cloud starts with one common port
 * and its connections as outbound edges. swallow merges another cloud into this one, after which
 * edges whose two ends are both common become internal. isConnectedTo lets a caller test whether
 * two clouds touch. A GUI container set on the cloud is also attached to the cloud port, and
 * findFolderForCloud takes the folder from the GUI containers of every port the cloud reaches.
 */
package com.renvaza.ihivision.model.topology.classic;

import com.renvaza.ihivision.model.GuiContainerImpl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TopologyCloud {

    /**
     * Ports the cloud stands for; isCommonPort and every sorting of edges test against this list.
     */
    private List<TopologyPort> commonPorts = new ArrayList<TopologyPort>();
    private List<TopologyConnectionInfo> outboundConnections = new ArrayList<TopologyConnectionInfo>();
    /**
     * Filled only through addCommonPortConnection; swallow leaves it alone and puts its internal
     * edges into internalConnections.
     */
    private List<TopologyConnectionInfo> commonPortConnections = new ArrayList<TopologyConnectionInfo>();
    private List<TopologyConnectionInfo> internalConnections = new ArrayList<TopologyConnectionInfo>();
    /**
     * Synthetic endpoint with no port data of its own; getConnectedPorts skips it when collecting
     * neighbours.
     */
    private TopologyPort cloudPort;
    private GuiContainerImpl guiContainer;
    private GuiContainerImpl folder;

    public TopologyCloud(TopologyPort commonPort, List<TopologyConnectionInfo> connections) {
        commonPorts.add(commonPort);
        outboundConnections.addAll(connections);
        // The cloud port is built without backing data and flagged as a cloud, so other code can
        // tell it apart from a real device port.
        cloudPort = new TopologyPort(null, null);
        cloudPort.isCloud = true;
    }

    public TopologyPort getCloudPort() {
        return cloudPort;
    }

    public Iterator<TopologyPort> commonPorts() {
        return commonPorts.iterator();
    }

    /**
     * @return a string containing a space separated list of all common ports in this cloud
     */
    public String getCommonPortNames() {
        StringBuffer sb = new StringBuffer();
        Iterator<TopologyPort> it = commonPorts();
        while (it.hasNext()) {
            sb.append(it.next().toString());
            // The separator goes only between names, so two ports give "a b" with no trailing
            // space.
            if (it.hasNext()) {
                sb.append(" ");
            }
        }
        return sb.toString();
    }

    public Iterator<TopologyConnectionInfo> outboundConnections() {
        return outboundConnections.iterator();
    }

    public List<TopologyConnectionInfo> getInternalConnections() {
        // Returns a copy, so callers can change the result without changing the cloud.
        return new ArrayList<TopologyConnectionInfo>(internalConnections);
    }

    public boolean isCommonPort(TopologyPort port) {
        return commonPorts.contains(port);
    }

    /**
     * @return true, if this cloud is connected to the given cloud
     */
    public boolean isConnectedTo(TopologyCloud cloud) {
        Iterator<TopologyConnectionInfo> it = outboundConnections();
        while (it.hasNext()) {
            TopologyConnectionInfo connection = it.next();
            // Only this cloud's outbound edges are checked against the other cloud's common ports,
            // so the result can differ when the two clouds are swapped.
            if (cloud.isCommonPort(connection.port1) || cloud.isCommonPort(connection.port2)) {
                return true;
            }
        }
        return false;
    }

    /**
     * "Frisst" die angegebene Wolke auf, d.h. übernimmt deren gemeinsame Ports
     * und Kanten in diese Wolke. Kanten, die zwei gemeinsame Ports verbinden,
     * werden als interne Verbindungen gemerkt, alle anderen als ausgehende.
     */
    public void swallow(TopologyCloud cloud) {
        // Common ports are merged first so the test below sees the union. Example: this cloud has
        // port A, the other has port B and an outbound edge A--B; after the merge both ends are
        // common, so that edge goes to internalConnections.
        commonPorts.addAll(cloud.commonPorts);
        // Only the swallowed cloud's edges are sorted here; edges already in this cloud's outbound
        // list stay there.
        Iterator<TopologyConnectionInfo> it = cloud.outboundConnections();
        while (it.hasNext()) {
            TopologyConnectionInfo connection = it.next();
            if (isCommonPort(connection.port1) && isCommonPort(connection.port2)) {
                internalConnections.add(connection);
            } else {
                outboundConnections.add(connection);
            }
        }
    }

    public GuiContainerImpl getGuiContainer() {
        return guiContainer;
    }

    public void setGuiContainer(GuiContainerImpl cloudGc) {
        guiContainer = cloudGc;
        // store it in the cloud port
        cloudPort.addGc(cloudGc);
    }

    public void findFolderForCloud() {
        List<GuiContainerImpl> allGcs = new ArrayList<GuiContainerImpl>();
        // Ports come from getConnectedPorts, so both neighbouring endpoints and the common ports
        // add their GUI containers.
        Iterator<TopologyPort> it = getConnectedPorts().iterator();
        while (it.hasNext()) {
            TopologyPort port = it.next();
            allGcs.addAll(port.guiContainers);
        }
        // The result of getCommonAncestor over all collected containers replaces any folder set
        // earlier through setFolder.
        folder = GuiContainerImpl.getCommonAncestor(allGcs);
    }

    public List<TopologyPort> getConnectedPorts() {
        List<TopologyPort> ports = new ArrayList<TopologyPort>();
        Iterator<TopologyConnectionInfo> it = outboundConnections();
        while (it.hasNext()) {
            TopologyConnectionInfo con = it.next();
            // Common ports and the cloud port itself are skipped here because common ports are
            // appended once at the end; a neighbour reached by two edges is added twice.
            if (!isCommonPort(con.port1) && (con.port1 != cloudPort)) {
                ports.add(con.port1);
            }
            if (!isCommonPort(con.port2) && (con.port2 != cloudPort)) {
                ports.add(con.port2);
            }
        }
        ports.addAll(commonPorts);
        return ports;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(getCommonPortNames()).append("\n");
        sb.append(INDENT).append("Outbound:\n");
        Iterator<TopologyConnectionInfo> it = outboundConnections();
        while (it.hasNext()) {
            sb.append("      ").append(it.next()).append("\n");
        }
        // The Internal section is printed only when at least one internal edge exists.
        if (internalConnections.size() > 0) {
            sb.append(INDENT).append("Internal:\n");
            it = internalConnections.iterator();
            while (it.hasNext()) {
                sb.append("      ").append(it.next()).append("\n");
            }
        }
        return sb.toString();
    }

    private static final String INDENT = "  ";

    /**
     * @param folder the folder to set
     */
    public void setFolder(GuiContainerImpl folder) {
        this.folder = folder;
    }

    /**
     * @return the folder
     */
    public GuiContainerImpl getFolder() {
        return folder;
    }

    /**
     * Add a connection between two common ports of this cloud.
     */
    public void addCommonPortConnection(TopologyConnectionInfo connection) {
        commonPortConnections.add(connection);
    }

    /**
     * @return the connections between common ports of this cloud.
     * @see TopologyCloud#addCommonPortConnection(TopologyConnectionInfo)
     */
    public List<TopologyConnectionInfo> getCommonPortConnections() {
        // Returns the live list, unlike getInternalConnections, so changes made by the caller show
        // up in the cloud.
        return commonPortConnections;
    }

}
