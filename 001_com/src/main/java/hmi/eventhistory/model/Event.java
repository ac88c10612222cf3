package hmi.eventhistory.model;

/**
 * Contains the definition for an event stored inside the event model.
 * 
 */
public interface Event extends PrintableToStream {
    /**
     * Returns the timestamp of an event.
     *
     * @return the timestamp.
     */
    public long getTimestamp();

    /**
     * Returns the severity of an event.
     *
     * @return the severity.
     */
    public Severity getSeverity();

    /**
     * Returns the category of an event.
     *
     * @return the category.
     */
    public Category getCategory();

    /**
     * Returns the message of an event.
     *
     * @return the message.
     */
    public String getMessage();
    
    /**
     * Returns the path associated with this object. This must be the same
     * as the path stored inside the event model.
     * 
     * @return the path associated with this object.
     */
    public String getPath();
    
    /**
     * Returns a representation of some information about this object stored 
     * in the event history model. This may be specific for the IHV 
     * implementation.
     * @return the additional info.
     */
    public AdditionalInfo getAdditionalInfo();
    
}
