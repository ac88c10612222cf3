package hmi.eventhistory.model;

/**
 * Contains the parent display info of an event component. This might be 
 * specific for the actual implementation (IHV).
 * 
 */
public interface EventParentDisplayInfo {
    /**
     * Returns the nodes icon in the tree. The component icon in the tree
     * might be different from the icon that was originally associated with
     * a specific component in the model. This is useful also if several 
     * components are to be matched to a symbol.
     * @return the parent images names.
     */
    public String[] getImageResources();
    /**
     * Returns the sort order of a component of an EVENT.This should contain the
     * sort info for all the parents of the event. For example, if there is an
     * event which has the path DEVICE/POWER_SUPPLY=ok/PS_1=ok/PS_IP=ok, the 
     * sort info will contain: the 1st element - sort info corresponding to the 
     * POWER_SUPPLY group; the 2nd element - sort info corresponding to PS_1; 
     * the 3d element - sort info corresponding to PS_IP.
     * @return the components sort order info.
     * @see EvtSortInfo
     */
    public EvtSortInfo[] getSortInfo();
}
