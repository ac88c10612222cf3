package com.renvaza.ihivision.model;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;

/**
 * Contains utility methods useful for GuiContainers.
 */

public class GuiContainerUtilities {
	/**
	 * Key for the speed of the Port.
	 */
    private static final String PORT_SPEED_PROPERTY = "PortSpeedFloat";

	/**
     * Checks whether this link GuiContainer reflects the status of its
     * parent GuiContainer, i.e. whether a path leads from the finally
     * linked GuiContainer back to the parent.
     * @param gc GuiContainerImpl being evaluated.
     */
    public static boolean reflectsParentStatus(GuiContainerImpl gc) {
        // Only links can reflect the parent status.
        if (!gc.isLink()) {
            return false;
        }
        return pathExists(gc.getFinalLinkedGuiContainer(),
        						 new ArrayList<GuiContainerImpl>(),
								 gc.getParentGuiContainer());
    }

    /**
     * Checks whether a path exists between the linked GuiContainer and
     * the terminal GuiContainer.
     * @param gc GuiContainer linked to the gcEnd using the Links field.
     * @param visited List of GuiContainers already visited during the
     * search, when used recursively.
     * @param gcEnd Terminal GuiContainer.
     * @return true, if the path exists; false otherwise.
     */
    private static boolean pathExists(GuiContainerImpl gc,
    						   List<GuiContainerImpl> visited,
    						   GuiContainerImpl gcEnd) {
        // Reference comparison: the path must reach this exact GuiContainer object.
        if (gc == gcEnd) {
            return true;
        }
        // The visited list stops endless recursion on cycles. A GuiContainer that has a
        // ModelContainer ends the search, so a path may only pass through containers without one,
        // except gcEnd itself, which is checked first.
        if (visited.contains(gc) || gc.getModelContainer() != null) {
            return false;
        }
        visited.add(gc);
        // A link is followed only to its final target; its children are not searched.
        if (gc.isLink()) {
            return pathExists(gc.getFinalLinkedGuiContainer(), visited, gcEnd);
        }
        else {
            for (GuiContainerImpl child : gc.getChildList()) {
            	boolean pathFound = pathExists(child, visited, gcEnd);
            	if (pathFound) {
            		return pathFound;
            	}
            }
        }
        return false;
    }

    /**
     * Returns the ModelContainers of the Port GuiContainers of a Connection.
     * @param connectionGc GuiContainerImpl associated to a Connection.
     * @return List of ModelContainers which ports are directly linked to the GuiContainer
     * of this connection.
     */
    public static List<ModelContainer> getConnectionModelContainers(GuiContainerImpl connectionGc) {
    	List<ModelContainer> endPoints = new ArrayList<ModelContainer>();
    	for (GuiContainerImpl gc : connectionGc.getConnectionChildList()) {
            if (!gc.isPort()) {
                continue;
            }
            endPoints.add(gc.getModelContainer());
    	}
    	return endPoints;
    }
    
    /**
     * Returns a List of GuiContainerImpl Connections related to the given GuiContainer. The GuiContainer
     * can be a control, link or port.
     * @param gc GuiContainerImpl to check for dependent connections, e.g., ports, controls, links.
     * @return List of connection GuiContainers which status is affected by the given GuiContainer.
     */
    private static List<GuiContainerImpl> findDependentConnections(GuiContainerImpl gc) {
        List<GuiContainerImpl> connections = new ArrayList<GuiContainerImpl>();
        // Walks up the parents to the nearest port. If there is none, the result is an empty list.
        GuiContainerImpl port = findPortParent(gc);
        if (port == null) {
            return connections;
        }
        addDependentConnectionsForPort(port, connections);
        return connections;
    }

    /**
     * Checks whether the given GuiContainer is able to change a Connection state, e.g., port or control,
     * or status link, and in this case forces the re-calculation of the Connection state for all affected
     * Connections.
     * @param property Source GuiContainer.
     * @param e PropertyChangeEvent to be used for updating the Connection state accordingly.
     */
    public static void updateConnectionState(GuiContainerImpl property, PropertyChangeEvent e) {
        try {
            // If the event source is not a ModelContainer, the cast fails, the exception is
            // swallowed and the event is ignored.
            ModelContainer sender = (ModelContainer) e.getSource();
            if (ConnectionStateCalculator.isConnectionRelevant(sender.getPropertyTypeName())) {
                List<GuiContainerImpl> dependentConnections = findDependentConnections(property);
                if (dependentConnections.size() > 0) {
                    for (GuiContainerImpl conn : dependentConnections) {
                        conn.calcConnectionState();
                    }
                }
            }
        }
        catch (ClassCastException e1) {
        }
    }
    
    /**
     * Calculates the speed of a Connection, based on the speed of its Port
     * Children.
     * 
     * @param connection
     *            GuiContainer which speed has to be calculated
     * @return the highest speed of the Port children
     */
    public static double calcSpeed(GuiContainerImpl connection) {
        // The result is the highest parsable port speed. It is 0 when no port has a usable value.
        double speed = 0;
        for (GuiContainerImpl gc : connection.getConnectionChildList()) {
            if (!gc.isPort()) {
                continue;
            }
            try {
                // A missing parameter or a missing ModelContainer throws inside the try block, so
                // that port counts as speed 0.
                String speedString = gc.getModelContainer().getPortParameter(PORT_SPEED_PROPERTY, false);
                double portSpeed = Double.parseDouble(speedString);
                if (portSpeed > speed) {
                    speed = portSpeed;
                }
            } catch (Exception e) {
                // Ignoring the exception, assuming speed is zero.
            }

        }
        return speed;
    }
    
    /**
     * Checks if there is a speed property to be updated in the source GuiContainer for the given 
     *  PropertyChangeEvent. If so, updates the speed of all Connections depending on the
     *  given GuiContainer.
     * @param property GuiContainer source of the given PropertyChangeEvent.
     * @param e PropertyChangeEvent to evaluate for updating. Does nothing if no speed 
     * property.
     */
    public static void updateConnectionSpeed(GuiContainerImpl property, PropertyChangeEvent e) {
        try {
            ModelContainer sender = (ModelContainer) e.getSource();
            // Only changes of the PortSpeedFloat property are handled; all other properties are
            // ignored.
            if (sender.getPropertyTypeName().equals(PORT_SPEED_PROPERTY)) {
                // Gets speed value from new value of event
            	double speed = 0;
                try {
                    // A new value that is not a String, or cannot be parsed, ends the update
                    // without touching any connection.
                    speed = Double.parseDouble((String) e.getNewValue());
                }
                catch (Exception ex) {
                    // No usable speed value, nothing to update.
                	return;
                }
                List<GuiContainerImpl> dependentConnections = findDependentConnections(property);
                if (dependentConnections.size() > 0) {
                    for (GuiContainerImpl conn : dependentConnections) {
                        conn.setSpeed(speed, true);
                    }
                }
            }
        }
        catch (ClassCastException ex1) {
        	return;
        }
    }

    /**
     * Returns all Connections related to the given Port.
     * @param port GuiContainerImpl to check for dependent connections.
     * @param connections List to be filled with Connections related to the given 
     * Port.
     */
    private static void addDependentConnectionsForPort(GuiContainerImpl port,
                                                       List<GuiContainerImpl> connections) {
        if (port == null || port.getGuiContainerLinkList() == null) {
            return;
        }
        for (GuiContainerImpl pl : port.getGuiContainerLinkList()) {
            // Each linked container whose parent is a connection is collected. Further links are
            // followed recursively, so one connection reached by two paths is added twice.
            GuiContainerImpl parent = pl.getParentGuiContainer();
            if (parent.isConnection()) {
                connections.add(parent);
            }
            if (pl.hasLinks()) {
                addDependentConnectionsForPort(pl, connections);
            }
        }
    }

    /**
     * Finds the Port associated to the given GuiContainerImpl, whereby GuiContainer can
     * be a status link, control or port itself.
     * @param gc GuiContainerImpl to start the search.
     * @return Port which Connection state is affected by the GuiContainer, or null if none.
     */
    public static GuiContainerImpl findPortParent(GuiContainerImpl gc) {
        if (gc == null) {
            return null;
        }
        else if (gc.isPort()) {
            return gc;
        }
        // Recursion ends at the first port or at a container with no parent.
        return findPortParent(gc.getParentGuiContainer());
    }
    
    
}
