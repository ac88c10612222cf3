package com.renvaza.ihivision.model;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * An utility class that helps with some GuiContainer business.
 * </p>
 * 
 *
 */
public class GuiContainerUtilities {

    private static final String PORT_SPEED_PROPERTY = "PortSpeedFloat";

    /**
     * <p>
     * Finds out if the given link container reflects the status of its parent container.
     * </p>
     * 
     * @param c The guicontainer to check
     * @return is it a reflection?
     */
    public static boolean reflectsParentStatus(GuiContainerImpl c) {
        if (!c.isLink()) {
            return false;
        }
        // True only if the search, starting from the link's final target and following links and
        // children, reaches the link's own parent.
        return pathExists(c.getFinalLinkedGuiContainer(), new ArrayList<GuiContainerImpl>(), c.getParentGuiContainer());
    }

    /*
     * Helper method for the above. Does an exhaustive recursive search to find our "Instance Donor" container.
     */
    private static boolean pathExists(GuiContainerImpl checkWithActiveParam,
                                      List<GuiContainerImpl> tiedUpFingers,
                                      GuiContainerImpl instanceDonator) {
        // Reaching the donor is checked first, so it counts as found even when it was visited
        // earlier.
        if (checkWithActiveParam == instanceDonator) {
            return true;
        }
        // The visited list stops cycles. A container backed by a model container is a boundary the
        // search does not cross.
        if (tiedUpFingers.contains(checkWithActiveParam) || (checkWithActiveParam.getModelContainer() != null)) {
            return false;
        }
        tiedUpFingers.add(checkWithActiveParam);
        // A link is followed to its final target instead of descending into its children.
        if (checkWithActiveParam.isLink()) {
            return pathExists(checkWithActiveParam.getFinalLinkedGuiContainer(), tiedUpFingers, instanceDonator);
        }
        for (GuiContainerImpl kid : checkWithActiveParam.getChildList()) {
            if (pathExists(kid, tiedUpFingers, instanceDonator)) {
                return true;
            }
        }
        return false;
    }

    /**
     * <p>
     * Returns the model containers of the port children of the given connection container.
     * </p>
     * 
     * @param c
     * @return
     */
    public static List<ModelContainer> getConnectionModelContainers(GuiContainerImpl c) {
        List<ModelContainer> connections = new ArrayList<ModelContainer>();
        for (GuiContainerImpl kid : c.getConnectionChildList()) {
            if (!kid.isPort()) {
                continue;
            }
            connections.add(kid.getModelContainer());
        }
        return connections;
    }

    /*
     * Returns all connection guicontainers that depend on the port the given container belongs to.
     */
    private static List<GuiContainerImpl> findDependentConnections(GuiContainerImpl tic) {
        ArrayList<GuiContainerImpl> connections = new ArrayList<GuiContainerImpl>();
        // The start may lie below the port, so its nearest port ancestor is used. With no port
        // ancestor the result is empty.
        GuiContainerImpl port = findPortParent(tic);
        if (port == null) {
            return connections;
        }
        addDependentConnectionsForPort(port, connections);
        return connections;
    }

    /*
     * Recalculates the connection state of the connections depending on the given GC. This is called when some
     * component on the model container that backs the GC changes. If the change is not relevant for the connection
     * state, we return early.
     */
    public static void updateConnectionState(GuiContainerImpl guiContainer,
                                             PropertyChangeEvent evt) {
        try {
            // Event sources that are not a ModelContainer throw ClassCastException, which is
            // caught below and ends the call without changes.
            ModelContainer sgcp = (ModelContainer) evt.getSource();
            // Only property types that ConnectionStateCalculator marks as relevant trigger a
            // recalculation.
            if (!ConnectionStateCalculator.isConnectionRelevant(sgcp.getPropertyTypeName())) {
                return;
            }
            List<GuiContainerImpl> connections = findDependentConnections(guiContainer);
            if (connections.size() > 0) {
                for (GuiContainerImpl conn : connections) {
                    conn.calcConnectionState();
                }
            }
        }
        catch (ClassCastException e) {
            return;
        }
    }

    /**
     * Returns the highest PortSpeedFloat among the port children; for example, ports with "100"
     * and "1000" give 1000.0. It returns 0.0 when no port has a parseable value.
     */
    public static double calcSpeed(GuiContainerImpl someOne) {
        double speed = 0.0d;
        for (GuiContainerImpl image : someOne.getConnectionChildList()) {
            if (!image.isPort()) {
                continue;
            }
            try {
                // A missing or non-numeric value throws, and that port is skipped.
                double s = Double.parseDouble(image.getModelContainer().getPortParameter(PORT_SPEED_PROPERTY, false));
                if (s > speed) {
                    speed = s;
                }
            }
            catch (Exception e) {}
        }
        return speed;
    }

    /**
     * Pushes the new value of a PortSpeedFloat change to every connection that depends on the
     * changed port. A new value that is not a parseable String ends the call with nothing changed.
     */
    public static void updateConnectionSpeed(GuiContainerImpl guiContainer,
                                             PropertyChangeEvent evt) {
        try {
            ModelContainer sgcp = (ModelContainer) evt.getSource();
            if (!sgcp.getPropertyTypeName().equals(PORT_SPEED_PROPERTY)) {
                return;
            }
            double speed = 0.0d;

            try {
                speed = Double.parseDouble((String) evt.getNewValue());
            }
            catch (Exception e) {
                return;
            }
            List<GuiContainerImpl> connections = findDependentConnections(guiContainer);
            if (connections.size() > 0) {
                for (GuiContainerImpl i : connections) {
                    i.setSpeed(speed, true);
                }
            }
        }
        catch (ClassCastException e) {
            return;
        }
    }

    /*
     * Helper method that recursively does a search and collects all container info in the connections List.
     */
    private static void addDependentConnectionsForPort(GuiContainerImpl tic,
                                                       List<GuiContainerImpl> connections) {
        // A container with no link list ends this branch of the recursion.
        if (tic == null || tic.getGuiContainerLinkList() == null) {
            return;
        }
        for (GuiContainerImpl link : tic.getGuiContainerLinkList()) {
            GuiContainerImpl connection = link.getParentGuiContainer();
            // Only link parents that are connections are collected. Links that have links of their
            // own are followed further, so connections reached through chained links are found
            // too.
            if (connection.isConnection()) {
                connections.add(connection);
            }
            if (link.hasLinks()) {
                addDependentConnectionsForPort(link, connections);
            }
        }
    }

    /**
     * <p>
     * Returns the given container or its nearest ancestor that is a port, or null if there is none.
     * </p>
     * 
     * @param gcPort
     * @return
     */
    public static GuiContainerImpl findPortParent(GuiContainerImpl gcPort) {
        if (gcPort == null) {
            return null;
        }
        if (gcPort.isPort()) {
            return gcPort;
        }
        // Walks upward until a port is found or the parent chain ends in null.
        return findPortParent(gcPort.getParentGuiContainer());
    }

}
