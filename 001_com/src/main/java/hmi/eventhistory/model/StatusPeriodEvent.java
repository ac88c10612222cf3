/*
 * Joins two consecutive status changes into one event that runs from the first change's time to
 * the second's, so that state periods can be computed over it. Every descriptive field comes from
 * the first event, and the second supplies only the end time. Without a second event, the period
 * ends at the start of the next clock hour.
 */
package hmi.eventhistory.model;

import hmi.eventhistory.utils.DumpStructureUtils;
import hmi.eventhistory.utils.PeriodEventUtils;

import java.io.PrintStream;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Subclass for AbstractEvent, for events started in a period of time and cease
 * to exist in another time (old status replaced by a third one).
 *
 */
public class StatusPeriodEvent extends StatusChangeEvent implements Period {

    /**
     * Fixed at construction. The start is the inherited timestamp, which getStartTimestamp
     * returns.
     */
    protected final long endTimestamp;

    public StatusPeriodEvent(StatusChangeEvent firstEvent, StatusChangeEvent secondEvent) {
        // The base constructor takes only time, info, severity and category, so path, message and
        // both values are copied from the first event below.
        super(firstEvent.timestamp, firstEvent.additionalInfo, firstEvent.severity, firstEvent.category);
        // check if the two events parameters is correct
        PeriodEventUtils.checkPeriodValidity(firstEvent, secondEvent);
        this.path = firstEvent.getPath();
        this.message = firstEvent.getMessage();
        this.newValue = firstEvent.getNewValue();
        this.oldValue = firstEvent.getOldValue();
        // With no second event, the end is rounded up to the next full hour in the default time
        // zone. At 14:37:12.500 the minute, second and millisecond fields are zeroed, giving
        // 14:00:00.000, and adding one hour gives 15:00:00.000.
        if (secondEvent != null) {
            this.endTimestamp = secondEvent.timestamp;
        } else {
            Calendar date = new GregorianCalendar();
            date.set(Calendar.MILLISECOND, 0);
            date.set(Calendar.SECOND, 0);
            date.set(Calendar.MINUTE, 0);
            date.add(Calendar.HOUR_OF_DAY, 1);
            this.endTimestamp = date.getTimeInMillis();
        }
    }

    @Override
    public long getEndTimestamp() {
        return endTimestamp;
    }

    @Override
    public String toString() {
        return "PeriodEvent{"
                + "path=" + getPath()
                + ", timestamp=" + timestamp
                + ", endTimestamp=" + endTimestamp
                + ", severity=" + severity
                + ", category=" + category
                + ", message=" + message
                + ", oldValue=" + oldValue
                + ", newValue=" + newValue
                + ", endTimestamp=" + endTimestamp
                + ", additionalInfo=" + additionalInfo
                + '}';
    }

    /**
     * Equality and hashing defer to the base class, so endTimestamp is not consulted here,
     * including when these events are gathered into hash sets.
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
        if (verbose) {
            result = this.toString();
        } else {
           // The compact form shows the formatted end time next to the start.
           result =  "Per{"
                + "path=" + this.getPath()
                + ", start=" + DumpStructureUtils.getTime(timestamp)
                + ", end=" + DumpStructureUtils.getTime(endTimestamp)
                + ", sev=" + severity
                + ", cat=" + category
                + ", oldVal=" + oldValue
                + ", newVal=" + newValue
                + ", msg=" + message                
                + '}';
        }
        stream.println(DumpStructureUtils.getEventIndentationString(indentation)+result);
    }

    @Override
    public long getStartTimestamp() {
        return this.timestamp;
    }
    
}
