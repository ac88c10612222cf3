package com.renvaza.ihivision.model;

/**
 * Information about changes in the containment hierarchy of the
 * model.
 * <p>
 * Container events are distributed to registered {@link ContainerListener}s.
 * The general restrictions of containment are the following:
 * <ul>
 * <li> A Guicontainer can contain different types of objects (GuiContainer, DrawObject, Connection,
 *      ModelContainer)
 * <li> A ModelContainer may contain ModelContainers (for submodules) or ModelStatus
 * <li> A ModelStatus contains the ModelContainer is belongs to
 * <li> A Device can contain ModelContainer, IpMacAddr, DeviceRoot
 * <li> A Connection contains ModelContainers as end points.
 * </ul>
 */
public class ContainerEvent {
    // Containing parent
    private Object parent;

    // Contained child
    private Object container;

    // Index of container in list of containers in parent.
    private int index;

    /**
     * Creates a new container event.
     * @param parent the container parent object
     * @param container the object contained
     * @param index the index of the object in the containment list of the parent.
     */
    public ContainerEvent(Object parent, Object container, int index) {
        // The fields are assigned only here, so an event does not change after it is built. The
        // parent may be null, as in the events built by fireContainerReleased.
        this.parent = parent;
        this.container = container;
        this.index = index;
    }

    /**
     * @return the parent of the event
     */
    public Object getParent() {
        return parent;
    }
    
    /**
     * @return the container of the event
     */
    public Object getContainer() {
        return container;
    }
    
    /**
     * @return the index in the list of contained objects in the parent.
     */
    public int getIndex() {
        // For events from fireContainerReleased this is always 0 with a null parent, so it marks
        // no real position.
        return index;
    }
}
