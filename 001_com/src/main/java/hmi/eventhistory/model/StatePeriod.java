package hmi.eventhistory.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Class that will contains data regarding a period of a status (eg: green,
 * yellow, red).
 *
 */
public class StatePeriod implements Serializable, Period {

    public static final String COMPONENT_REASON_DELIM = ": ";
    public static final String STATUS_OK = "OK";
    // intervals shorter than this won't be presented in Gui
    public static final long GUI_VISIBILITY_TIME_INTERV = 212;
    private Severity severity;
    private final long startTimestamp;
    private final long endTimestamp;
    private String[] reason; // when reason are available

    public StatePeriod(long startTimestamp, long endTimestamp) {
        // Equal start and end are accepted. Such a zero-length period is never visible, because
        // isVisibleInGui needs at least GUI_VISIBILITY_TIME_INTERV.
        if (startTimestamp > endTimestamp) {
            throw new IllegalArgumentException("end time " + endTimestamp + " should be grather then start time " + startTimestamp);
        }
        this.startTimestamp = startTimestamp;
        this.endTimestamp = endTimestamp;
    }

    public Severity getSeverity() {
        return severity;
    }

    public void setSeverity(Severity severity) {
        this.severity = severity;
    }

    @Override
    public long getStartTimestamp() {
        return startTimestamp;
    }

    @Override
    public long getEndTimestamp() {
        return endTimestamp;
    }

    public String[] getReason() {
        return reason;
    }

    public void setReason(String[] reason) {
        this.reason = reason;
    }

    @Override
    public String toString() {
        return "StatePeriod{"
                + "severity=" + severity
                + ", startTimestamp=" + startTimestamp
                + ", endTimestamp=" + endTimestamp
                + ", reason=" + Arrays.deepToString(reason)
                + '}';
    }

    public boolean isPeriodEventCountedForItsState(StatusPeriodEvent event) {
        // The overlap test uses strict comparisons, so an event that only touches a boundary is
        // not counted. Example: for period [100,400], an event [400,500] or [50,100] is excluded,
        // while [399,500] is counted.
        return event.endTimestamp > startTimestamp
                && event.timestamp < endTimestamp;
    }

    public void buildState(Collection<StatusPeriodEvent> events) {
        // the highest severity wins; reasons are collected for that severity only
        int sevInt = Severity.INFO.ordinal();
        // "OK" stays the only reason while no event is above INFO, so an empty interval ends as
        // INFO with ["OK"]. The first higher severity replaces the list, which drops "OK".
        // Severity order is taken from the enum ordinal.
        List<String> tempReason = new ArrayList<>();
        tempReason.add(STATUS_OK);
        for (StatusPeriodEvent perEvt : events) {
            if (perEvt.severity == Severity.INFO) {
                continue; // skip info levels
            }
            int evtSevInt = perEvt.severity.ordinal();
            // An event with the same severity as the current highest adds its reason, and a lower
            // one is ignored.
            if (sevInt == evtSevInt) {
                tempReason.add(ModelStructure.getComponentFromResourceEventPath(perEvt.path) + COMPONENT_REASON_DELIM + perEvt.message);
            } else if (sevInt < evtSevInt) {
                sevInt = evtSevInt;
                tempReason = new ArrayList<>();
                tempReason.add(ModelStructure.getComponentFromResourceEventPath(perEvt.path) + COMPONENT_REASON_DELIM + perEvt.message);
            }
        }
        this.severity = Severity.values()[sevInt];
        this.reason = tempReason.toArray(new String[tempReason.size()]);
    }

    /**
     * That method is used by Gui to find out if such period of status can be 
     * visualized or not.
     * @return true if the period is long enough to be shown
     */
    public boolean isVisibleInGui() {
        // The difference uses the timestamp units. Example: 1000 to 1211 is 211, below 212, so
        // that period is hidden.
        return endTimestamp - startTimestamp >= GUI_VISIBILITY_TIME_INTERV;
    }
}
