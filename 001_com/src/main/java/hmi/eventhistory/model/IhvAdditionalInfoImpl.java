package hmi.eventhistory.model;

import java.io.Serializable;
import java.util.Arrays;

/**
 * IHV specific class that contains additional information about an event 
 * stored in the event history model.
 * 
 */
public class IhvAdditionalInfoImpl implements AdditionalInfo, Serializable {
    /**
     * The read only key of the event.
     * 
     */
    private final long eventKey;
    /**
     * Parent display info structures. Keeps the info about the components 
     * contained inside the event path. The last element (the last child of the
     * tree) will be the event model component which will store the event 
     * itself..
     * 
     */    
    private EventParentDisplayInfo[] parentsDisplayInfo;
    
    /**
     * Constructor with parameters.
     * @param eventKey the event key.
     */
    public IhvAdditionalInfoImpl(long eventKey) {        
        // Only the key is set; the parent display info stays null until setParentsDisplayInfo is
        // called.
        this.eventKey = eventKey;
    }

    @Override
    public long getEventKey() {
        return eventKey;
    }

    @Override
    public EventParentDisplayInfo[] getParentsDisplayInfo() {
        return parentsDisplayInfo;
    }
    
    /**
     * Sets the info about the parents of an event.
     * @param parentsDisplayInfo the info.
     */
    public void setParentsDisplayInfo(EventParentDisplayInfo[] parentsDisplayInfo) {
        // The array is stored as given, not copied, so later changes by the caller show through.
        this.parentsDisplayInfo = parentsDisplayInfo;
    }
    
    @Override
    public String toString() {
        // deepToString prints "null" while the array is unset.
        return "IhvAdditionalInfoImpl{" + "eventKey=" + eventKey 
               + ", parentsDisplayInfo=" + Arrays.deepToString(parentsDisplayInfo) 
               + '}';
    }
}
