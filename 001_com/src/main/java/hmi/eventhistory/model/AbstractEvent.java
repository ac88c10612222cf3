package hmi.eventhistory.model;

import java.io.Serializable;
import java.util.Objects;

/**
 * Class that contains common properties and methods for the events contained
 * inside the event model.
 * 
 */
public abstract class AbstractEvent implements Event, Serializable {

    /**
     * Timestamp of the event.
     */
    protected final long timestamp;
    /**
     * Additional info of the event - potentially specific for the IHV 
     * implementation.
     */
    protected AdditionalInfo additionalInfo;
    /**
     * The severity of the event.
     */
    protected final Severity severity;
    /**
     * The category of the event.
     */
    protected final Category category;
    /**
     * The message of the event.
     */
    protected String message;
    /**
     * The path of the event (the path which will be processed in order to 
     * correctly place the event inside the event tree structure.
     */
    protected String path;
    
    /**
     * Constructor with parameters.
     * 
     * @param timestamp the timestamp.
     * @param additionalInfo el additional info.
     * @param severity el severity.
     * @param category el category.
     */
    public AbstractEvent(long timestamp, AdditionalInfo additionalInfo, 
                         Severity severity, Category category) {
        // Timestamp, severity and category are fixed here. Message and path start as null until
        // their setters are called.
        this.timestamp = timestamp;
        this.additionalInfo = additionalInfo;
        this.severity = severity;
        this.category = category;
    }
    
    @Override
    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public Severity getSeverity() {
        return severity;
    }

    @Override
    public Category getCategory() {
        return category;
    }

    @Override
    public String getMessage() {
        return message;
    }

    /**
     * Method that sets the message of this event.
     * @param message the new message.
     */
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Returns the path associated with this object. This is usually the same 
     * as the path stored inside the event model.
     * 
     * @return the path associated with this object.
     */
    @Override
    public String getPath() {
        return path;
    }

    /**
     * Sets the path associated with this event object.
     * @param path the path
     */
    public void setPath(String path) {
        this.path = path;
    }

    @Override
    public AdditionalInfo getAdditionalInfo() {
        return additionalInfo;
    }

    /**
     * Sets the additional info corresponding to this event object.
     * @param additionalInfo the additional info.
     */
    public void setAdditionalInfo(AdditionalInfo additionalInfo) {
        this.additionalInfo = additionalInfo;
    }
    
    /**
     * Uses the same fields as equals, including the mutable message, path and additional info.
     * Changing them while the event sits in a hash-based collection makes it unreachable there.
     * additionalInfo must be non-null.
     */
    @Override
    public int hashCode() {
        int hash = 7;
        // Folds the 64-bit timestamp into 32 bits. For 4294967298 (high word 1, low word 2) this
        // adds 1 ^ 2 = 3.
        hash = 79 * hash + (int) (this.timestamp ^ (this.timestamp >>> 32));
        hash = 79 * hash + Objects.hashCode(this.severity);
        hash = 79 * hash + Objects.hashCode(this.category);
        hash = 79 * hash + Objects.hashCode(this.message);
        hash = 79 * hash + Objects.hashCode(this.path);
        // Only the event key of the additional info takes part; its parent display info does not.
        hash = 79 * hash 
               + (int) (
                    this.additionalInfo.getEventKey() ^ (this.additionalInfo.getEventKey() >>> 32));
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Requires the exact same class, so events of different subclasses are never equal, even
        // with identical fields.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final AbstractEvent other = (AbstractEvent) obj;
        if (this.timestamp != other.timestamp) {
            return false;
        }
        // Two events with different additional info objects but the same key still pass this
        // check.
        if (this.additionalInfo.getEventKey() != other.additionalInfo.getEventKey()) {
            return false;
        }
        if (!Objects.equals(this.message, other.message)) {
            return false;
        }
        if (!Objects.equals(this.path, other.path)) {
            return false;
        }
        if (this.severity != other.severity) {
            return false;
        }
        if (this.category != other.category) {
            return false;
        }
        return true;
    }
}
