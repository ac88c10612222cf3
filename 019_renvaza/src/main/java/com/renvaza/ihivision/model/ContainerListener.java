package com.renvaza.ihivision.model;

/**
 * Interface for notification of changes in the containment
 * hierarchy of the model.
 * 
 * @see ContainerEvent
 */
public interface ContainerListener {   
    /**
     * Containers have been inserted to some container.
     * @param events the events containing the containers inserted and its parent.
     */
    public void containersInserted(ContainerEvent[] events);

    /**
     * Containers have been removed from some container.
     * @param events the events containing the containers removed and its parent.
     */
    public void containersRemoved(ContainerEvent[] events);
    
    /**
     * Containers have been released from some containment.
     * In this case, the object might diappear wihtout an explict removed method,
     * or it can be moved to another place in the hierachy.
     * @param events the events containing the containers released and its parent.
     * @see ContainerEvent 
     */
    public void containersReleased(ContainerEvent[] events);
}
