/*
 * Pairs a monitored property with a use counter that starts at 1 when created; the counter changes
 * only through setCounter, which callers use to track repeated additions.
 */
package com.renvaza.ihivision.service.monitoring;

import com.renvaza.ihivision.model.corba.reporting.MonitoredPropertyCorba;

public class RecordingInfo {

    private int counter;
    private MonitoredPropertyCorba property;

    public RecordingInfo(MonitoredPropertyCorba property) {
        this.counter = 1;
        this.property = property;
    }

    public int getCounter() {
        return counter;
    }

    public void setCounter(int counter) {
        this.counter = counter;
    }

    public MonitoredPropertyCorba getProperty() {
        return property;
    }
}
