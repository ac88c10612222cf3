package hmi.eventhistory.model;

/**
 * Marks a certain period of time. 
 * 
 */
public interface Period {
    /**
     * Gets the start timestamp of the period.
     * @return the timestamp.
     */
    public long getStartTimestamp();
    /**
     * Gets the end timestamp of the period.
     * @return the timestamp.
     */
    public long getEndTimestamp();
}
