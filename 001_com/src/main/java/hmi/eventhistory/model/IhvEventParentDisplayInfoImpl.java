package hmi.eventhistory.model;

import java.io.Serializable;
import java.util.Arrays;

/**
 * IHV specific class that contains information about the display properties
 * of an event component.
 * 
 */
public class IhvEventParentDisplayInfoImpl 
             implements EventParentDisplayInfo, Serializable {
    /**
     * Array that keeps the names of the images corresponding to the 
     * parent event modeling component.
     */
    private String[] imageResources;
         
    /**
     * Sort info of the components contained inside the event path.
     */    
    private EvtSortInfo[] sortInfo;
    
    
    /**
     * Constructor with parameters.
     * @param images the event images.
     * @param sortInfo the order of different event components.
     */
    public IhvEventParentDisplayInfoImpl(
            String[] images, EvtSortInfo[] sortInfo) {

        // Both arrays are kept by reference, not copied.
        this.imageResources = images;
        this.sortInfo = sortInfo;
    }

    /**
     * No-arg constructor.
     */
    public IhvEventParentDisplayInfoImpl() {
    }

    /**
     * Returns null when the no-arg constructor was used and no setter has run.
     */
    @Override
    public String[] getImageResources() {
        return imageResources;
    }

    @Override 
    public EvtSortInfo[] getSortInfo() {
        return sortInfo;
    }
    
    /**
     * Sets the image resources for components of an event.
     * @param images the images
     */
    public void setImageResources(String[] images) {
        // Stored by reference, so later changes by the caller show through.
        imageResources = images;
    }
    
    /**
     * Sets the sort order for components of an event. The first element of the
     * list contains the info about the first element from the event path, the
     * second element of the list contains info about the second component of 
     * the path, and so on.
     * @param sortInfo the sort order.
     */
    public void setSortInfo(EvtSortInfo[] sortInfo) {
        this.sortInfo = sortInfo;
    }

    @Override
    public String toString() {
        // deepToString prints "null" for either array that is still unset.
        return "IhvEventParentDisplayInfoImpl{" 
               + "imageResources=" 
               + Arrays.deepToString(imageResources) 
               + ", sortInfo=" + 
               Arrays.deepToString(sortInfo) 
               + '}';
    }    
    
}
