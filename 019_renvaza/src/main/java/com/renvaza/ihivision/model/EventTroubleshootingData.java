/*
 * Mutable record of event context for troubleshooting: four timestamp fields, a list of severity
 * changes, and a toString that prints them all. addStatusChange appends in call order, and nothing
 * sorts or limits the list.
 */
package com.renvaza.ihivision.model;

import java.util.ArrayList;
import java.util.List;

public class EventTroubleshootingData {

    public long lastReboot;
    public long lastConfigChange;
    public long lastSimilarEvent;
    public long lastRecordedEvent;
    /**
     * Starts empty, so toString prints "statusChanges []" until an entry is added.
     */
    public List<StatusChange> statusChanges = new ArrayList<>();

    public static class StatusChange {

        public int severity;
        public long timeStamp;

        public StatusChange(int severity, long timeStamp) {
            this.severity = severity;
            this.timeStamp = timeStamp;
        }

        @Override
        public String toString() {
            return "StatusChange [severity=" + severity + ", timeStamp=" + timeStamp + "]";
        }

    }

    public void addStatusChange(int severity, long timeStamp) {
        statusChanges.add(new StatusChange(severity, timeStamp));
    }

    @Override
    public String toString() {
        String s = "EventTroubleshootingData [";
        s += "lastReboot=" + lastReboot + ", ";
        s += "lastConfigChange=" + lastConfigChange + ", ";
        s += "lastSimilarEvent=" + lastSimilarEvent + ", ";
        s += "lastRecordedEvent=" + lastRecordedEvent + ", ";
        s += "statusChanges [";
        for (StatusChange sc : statusChanges) {
            // Every entry, the last included, is followed by ", " before the closing brackets.
            s += sc + ", ";
        }
        s += "]";
        s += "]";
        return s;
    }

}
