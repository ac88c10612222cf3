/*
 * Records one status change for an event path, adding the previous and new status text to the base
 * event data. Printing gives either the full toString form or a compact one. A factory builds a
 * synthetic event that closes a status period at a given time.
 */
package hmi.eventhistory.model;

import hmi.eventhistory.utils.DumpStructureUtils;

import java.io.PrintStream;

/**
 * Subclass for AbstractEvent, for status period change.
 *
 */
public class StatusChangeEvent extends AbstractEvent {
    
    /**
     * Both values stay null until they are set, because the constructor does not fill them; null
     * prints as "null" in either output form.
     */
    protected String oldValue = null;
    protected String newValue = null;

    
    public StatusChangeEvent(long timestamp, AdditionalInfo additionalInfo, Severity severity, Category category) {
        super(timestamp, additionalInfo, severity, category);
    }

    public String getOldValue() {
        return oldValue;
    }

    public void setOldValue(String oldValue) {
        this.oldValue = oldValue;
    }

    public String getNewValue() {
        return newValue;
    }

    public void setNewValue(String newValue) {
        this.newValue = newValue;
    }

    @Override
    public String toString() {
        return "StatusChangeEvent{"
                + "path=" + getPath()
                + ", timestamp=" + timestamp
                + ", severity=" + severity
                + ", category=" + category
                + ", message=" + message
                + ", oldValue=" + oldValue
                + ", newValue=" + newValue
                + ", additionalInfo=" + additionalInfo
                + '}';
    }

    /**
     * Equality and hashing are left to the base class, so oldValue and newValue are not consulted
     * here.
     */
    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        return super.equals(obj);
    }

    @Override
    public void printToStream(PrintStream stream, boolean verbose, int indentation) {
        String result;
        // Verbose output reuses toString. Otherwise a shorter form with a formatted start time is
        // built, and both forms get the event indentation for the given depth.
        if (verbose) {
            result = this.toString();
        } else {
           result =  "StChg{"
                + "path=" + getPath()
                + ", start=" + DumpStructureUtils.getTime(timestamp)
                + ", sev=" + severity                
                + ", cat=" + category
                + ", oldVal=" + oldValue
                + ", newVal=" + newValue
                + ", msg=" + message 
                + '}';
        }
        stream.println(DumpStructureUtils.getEventIndentationString(indentation)+result);
    }

    /**
     * Builds the event that ends the period opened by firstInPeriod. It sits at endTimestamp with
     * the same severity and category, and gets fresh additional info whose event key is one higher
     * (41 becomes 42) and which shares the parents display info. The first event's info must be an
     * IhvAdditionalInfoImpl or the cast fails; path, message and values are not copied.
     */
    public static StatusChangeEvent createEndStatusChangeEvent(StatusChangeEvent firstInPeriod,
            long endTimestamp) {
        // create additional info
        IhvAdditionalInfoImpl firstInPeriodAdditionalInfo = (IhvAdditionalInfoImpl) firstInPeriod.getAdditionalInfo();
        IhvAdditionalInfoImpl resultAdditionalInfo = new IhvAdditionalInfoImpl(firstInPeriodAdditionalInfo.getEventKey() + 1);
        resultAdditionalInfo.setParentsDisplayInfo(firstInPeriodAdditionalInfo.getParentsDisplayInfo());
        return new StatusChangeEvent(endTimestamp, resultAdditionalInfo,
                firstInPeriod.getSeverity(), firstInPeriod.getCategory());
    }
}
