package hmi.eventhistory.model;

/**
 * Contains the definition of an object which might be added to an event.
 * This might be specific for the implementation.
 * 
 */
public interface AdditionalInfo {
    /**
     * Returns the key of the event.
     * @return The key of the event.
     */
    public long getEventKey();
    /**
     * Returns the parent info of an EVENT. This should contain information 
     * about all the parents of the event. For example - if there is a list 
     * DEVICE/POWER_SUPPLY=ok/PS_1=ok/PS_IP=ok, the ordering of the components 
     * which will be presented in the array returned by this method will be: 
     * POWER_SUPPLY, PS_1, PS_IP. Based on this, the sorting and presentation 
     * of the events with identical compnent is possible.
     * @return the parent component info structure containing the images path 
     * and sort order values.
     */
    public EventParentDisplayInfo[] getParentsDisplayInfo();
}
