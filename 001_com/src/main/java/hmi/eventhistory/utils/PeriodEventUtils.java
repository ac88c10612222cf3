package hmi.eventhistory.utils;

import hmi.eventhistory.model.Event;

import java.util.Objects;

public class PeriodEventUtils {

    /**
     * Checks that two events can define a period, i.e., the end event is after
     * the start event. The end event is allowed to be <b>null</b>.
     * @param firstEvent - start event
     * @param secondEvent - end event
     */
    public static void checkPeriodValidity(Event firstEvent, Event secondEvent) {
        Objects.requireNonNull(firstEvent, "start event cannot be null");

        if (secondEvent != null) {
            if (secondEvent.getTimestamp() < firstEvent.getTimestamp()) {
                throw new IllegalArgumentException("end event cannot be older then start event: timestamp conflict");
            }
            
            // at the moment event keys based on event order
            if (secondEvent.getAdditionalInfo().getEventKey() <= firstEvent.getAdditionalInfo().getEventKey()) {
                throw new IllegalArgumentException("end event cannot be older then start event: event key conflict");
            }            
        }
    }
    
}
