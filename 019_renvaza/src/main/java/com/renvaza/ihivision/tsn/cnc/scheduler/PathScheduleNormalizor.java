/*
 * Projects the gate schedules along a stream's path onto one shared timeline seen from the first
 * hop, finds a free transmission window there, and writes that window back into every port's gate
 * control list. norminatePath must run first: it fills the per-port offsets and gate-open
 * durations that reverseTransformNewTransmission reads later. It also returns the busy slots, from
 * which calculateFreeVector derives the gaps searched by selectTransmissionOnFreeVector. Shifting
 * each port's slots back by its accumulated delay means one window on the shared timeline lines up
 * with the real gate time at every hop. Slots are repeated wherever a longer cycle holds several
 * shorter port or stream cycles.
 */
package com.renvaza.ihivision.tsn.cnc.scheduler;

import com.renvaza.ihivision.tsn.cnc.data.model.scheduler.status.StreamStatus;
import com.renvaza.ihivision.tsn.cnc.data.model.scheduler.topology.TimeSlot;
import com.renvaza.ihivision.tsn.cnc.data.model.scheduler.topology.TsnDevicePort;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

public class PathScheduleNormalizor {

    //In cycle time logic => To get to real gate times within a Schedule
    //add normalized value with global offset (delayToNorm)

    public HashMap<TsnDevicePort, Integer> delayToNorm = new HashMap<>();
    /**
     * reverseTransformNewTransmission uses this as the slot length for each port, so a port that
     * norminatePath never saw makes the lookup return null and the addition throw a
     * NullPointerException.
     */
    public HashMap<TsnDevicePort, Integer> gateOpenDuration = new HashMap<>();
    /**
     * norminatePath resets neither this nor the maps, so repeated calls on one instance
     * accumulate.
     */
    public int maxGateOpenDuration = 0;
    public int pathScheduleCycleTime = 0;

    public LinkedList<TimeSlot> norminatePath(LinkedList<TsnDevicePort> ports,
                                              int requestCycleTime,
                                              int firstPeerDelay,
                                              int totalFrameSize,
                                              int pathScheduleCycleTime) {
        this.pathScheduleCycleTime = pathScheduleCycleTime;
        LinkedList<TimeSlot> busyTimeSlots = new LinkedList<>();
        // Delays add up hop by hop. A first peer delay of 10 and a bridge delay of 5 give offset
        // 15 at the first port, so its slot 100-119 becomes 85-104. A propagation delay of 20 and
        // the next bridge delay of 5 then give 40 at the next port.
        int offset = firstPeerDelay;
        for (TsnDevicePort tsnPort : ports) {
            offset += tsnPort.getTsnDevice().getBridgeDelay();
            delayToNorm.put(tsnPort, offset);
            gateOpenDuration.put(tsnPort, tsnPort.getGateOpenDuration(totalFrameSize));
            maxGateOpenDuration =
                    (maxGateOpenDuration >= gateOpenDuration.get(tsnPort)) ?
                            maxGateOpenDuration : gateOpenDuration.get(tsnPort);
            // Integer division counts how many port cycles fit in the path cycle. Above 1, slots
            // are normalized within the port cycle and copied into each later port cycle;
            // otherwise they are normalized within the path cycle.
            int factor = (pathScheduleCycleTime / tsnPort.getCycleTime());
            for (TimeSlot entry : tsnPort.getGateControlList()) {
                if (Scheduler.isBestEffort(entry.getGateState())) {
                    continue;
                }
                int cycle = (factor > 1) ? tsnPort.getCycleTime() : pathScheduleCycleTime;
                int start = norminateTimeOnCycleTime(entry.getStart(), -offset, cycle);
                int end = norminateTimeOnCycleTime(entry.getEnd(), -offset, cycle);
                // A slot that wraps past the cycle end, such as 950 to 30 in a 1000 cycle, becomes
                // 950 to 1000 plus 0 to 30. Both parts are repeated for each port period.
                if (start > end) { //must be separated in two Entries
                    TimeSlot additionalBusyTimeSlot = new TimeSlot(
                            start,
                            cycle,
                            entry.getGateState(),
                            entry.getStreamStatus());
                    busyTimeSlots = addExtendUniqueList(additionalBusyTimeSlot, busyTimeSlots);
                    for (int i = 1; i < factor; i++) {
                        busyTimeSlots = addExtendUniqueList(new TimeSlot(start + i * cycle, (i + 1) * cycle,
                                entry.getGateState(), entry.getStreamStatus()), busyTimeSlots);
                    }
                    // The head of the wrapped slot then runs from 0 to end and is repeated below
                    // like any other slot.
                    start = 0;
                }
                TimeSlot busyTimeSlot = new TimeSlot(
                        start,
                        end,
                        entry.getGateState(),
                        entry.getStreamStatus());
                busyTimeSlots = addExtendUniqueList(busyTimeSlot, busyTimeSlots);
                if (factor > 1) {
                    for (int i = 1; i < factor; i++) {
                        int t_start =busyTimeSlot.getStart() + tsnPort.getCycleTime();
                        int t_end = busyTimeSlot.getEnd() + tsnPort.getCycleTime();
                        busyTimeSlot = new TimeSlot(
                                t_start,
                                t_end,
                                entry.getGateState(),
                                entry.getStreamStatus());
                        busyTimeSlots = addExtendUniqueList(busyTimeSlot, busyTimeSlots);
                    }
                }
            }
            // Added only after the port is handled, so a port's own propagation delay counts just
            // for the ports after it.
            offset += tsnPort.getPropagationDelay();
        }
        return TimeSlot.sortDisjunctList(busyTimeSlots);
    }

    /**
     * Expects busy slots sorted by start and not overlapping, and walks them once, emitting the
     * gap before each one and the tail after the last. Busy 100-199 and 500-599 in a cycle of 1000
     * give free 0-99, 200-499 and 600-999. An empty list gives one slot from 0 to cycleTime - 1.
     */
    public static LinkedList<TimeSlot> calculateFreeVector(LinkedList<TimeSlot> busyTimeSlots, int cycleTime) {
        LinkedList<TimeSlot> freeVector = new LinkedList<>();
        int start = 0;
        int end = cycleTime - 1;
        for (TimeSlot busy : busyTimeSlots) {
            if (start < busy.getStart()) {
                end = busy.getStart() - 1;
                freeVector.add(
                        new TimeSlot(
                                start,
                                end,
                                "11011111"));
            }
            start = busy.getEnd() + 1;
        }
        // The tail is added only when start lies below the last tick, so a lone free tick at
        // cycleTime - 1 is not emitted.
        if (start < cycleTime - 1) {
            freeVector.add(
                    new TimeSlot(
                            start,
                            cycleTime - 1,
                            "11011111"));
        }
        return freeVector;
    }

    /**
     * Without repetition, the found window is cut to exactly duration ticks. With repetition, a
     * start must fit every copy of the request cycle within the path cycle: with request cycle 250
     * and factor 4, start 100 is checked at 100, 350, 600 and 850. The result is reduced by modulo
     * so its start lies within one request cycle.
     */
    public static TimeSlot selectTransmissionOnFreeVector(LinkedList<TimeSlot> freeVector, Integer earliestTransmission, Integer latestTransmission, Integer duration, int requestCycleTime, int pathScheduleCycleTime) {
        TimeSlot transmissionWindow;
        int factor = (pathScheduleCycleTime / requestCycleTime);

        if (factor <= 1) {
            //no Extend => just fall through
            transmissionWindow = findTransmissionOnFreeVector(freeVector, earliestTransmission, latestTransmission, duration);
            return (transmissionWindow == null) ?
                    null :
                    transmissionWindow.setEnd(transmissionWindow.getStart() + duration - 1);
        } else {
            //Extend => check availability in all recurrences
            int first = earliestTransmission;
            for (int i = 0; i < factor; i++) {
                int start = first + i * requestCycleTime;
                TimeSlot possibleWindow = findTransmissionOnFreeVector(freeVector, start, latestTransmission + i * requestCycleTime, duration);
                if (possibleWindow == null) {
                    return null;
                }
                // A window that starts later in this recurrence moves the start, and all
                // recurrences are checked again from there.
                if (possibleWindow.getStart() != start) {
                    // Setting i to -1 makes the loop resume at 0 after the increment. If copy 2
                    // yields a window at 620 instead of 600, first becomes 120, and 120, 370, 620
                    // and 870 are all checked again.
                    first = possibleWindow.getStart() - i * requestCycleTime;
                    i = -1;
                }
            }
            //Convert window back to normal => like every "gate open" in one requestCycle time
            return new TimeSlot(
                    first % requestCycleTime
                    , (first % requestCycleTime) + duration - 1,
                    "00100000");
        }
    }

    /**
     * Returns the first free slot, in list order, whose overlap with earliestTransmission to
     * latestTransmission plus duration is long enough. The added duration lets a transmission that
     * starts as late as latestTransmission still fit. The window is the whole intersection, not
     * trimmed to duration. Null means the list was null or empty, or nothing fit.
     */
    protected static TimeSlot findTransmissionOnFreeVector(LinkedList<TimeSlot> freeVector, Integer earliestTransmission, Integer latestTransmission, Integer duration) {
        TimeSlot window = null;

        if (freeVector == null || freeVector.isEmpty()) {
            return window;
        }

        for (TimeSlot vector : freeVector) {
            TimeSlot requested = new TimeSlot(
                    earliestTransmission,
                    latestTransmission + duration);
            if (requested.isDisjoint(vector)) {
                continue;
            }
            TimeSlot intersected = requested.intersectTimeSlot(vector);
            if (intersected.getDuration() >= duration) {
                window = new TimeSlot(
                        intersected.getStart(),
                        intersected.getEnd(),
                        "00100000");
                break;
            }
        }
        return window;
    }

    /**
     * Reads delayToNorm and gateOpenDuration, so norminatePath must have run on this instance for
     * these ports. This method fills visitedPorts and skips ports already in it, so a caller
     * sharing one list across calls writes each port once. Ports are changed in place, and the
     * same list is returned.
     */
    public LinkedList<TsnDevicePort> reverseTransformNewTransmission(
            LinkedList<TsnDevicePort> ports,
            TimeSlot newSlot,
            ArrayList<TsnDevicePort> visitedPorts) {
        for (TsnDevicePort port : ports) {
            if (visitedPorts.contains(port)) continue;
            visitedPorts.add(port);

            // Each port keeps the shared-timeline start but gets its own gate-open length.
            TimeSlot adaptedTimeSlot = new TimeSlot(
                    newSlot.getStart(),
                    newSlot.getStart() + gateOpenDuration.get(port) - 1,
                    newSlot.getGateState(),
                    newSlot.getStreamStatus());

            //Do extends here in case of new CT
            if (!port.getCycleTime().equals(newSlot.getStreamStatus().cycleTime)) {
                ArrayList<Integer> cycleTimes = new ArrayList<>();
                cycleTimes.add(newSlot.getStreamStatus().cycleTime);
                for (TimeSlot gclEntry : port.getGateControlList()) {
                    if (Scheduler.isBestEffort(gclEntry.getGateState())) {
                        continue;
                    }
                    cycleTimes.add(gclEntry.getStreamStatus().cycleTime);
                }
                int newCycleTime = Scheduler.calculateCommonCycleTime(cycleTimes);
                port.setCycleTime(newCycleTime);
                LinkedList<TimeSlot> newGcl = new LinkedList<>();
                ArrayList<StreamStatus> processedStreams = new ArrayList<>();
                for (TimeSlot gclEntry : port.getGateControlList()) {
                    if (Scheduler.isBestEffort(gclEntry.getGateState()) || processedStreams.contains(gclEntry.getStreamStatus())) {
                        continue;
                    }
                    // Entries are taken in list order, and the scan stops at the first one ending
                    // at or beyond the new cycle.
                    if (gclEntry.getEnd() >= newCycleTime) {
                        break;
                    }
                    processedStreams.add(gclEntry.getStreamStatus());
                    newGcl.add(gclEntry);
                    int factor = (newCycleTime / gclEntry.getStreamStatus().cycleTime);
                    if (factor > 1) {
                        for (int i = 1; i < factor; i++) {
                            int t_start =gclEntry.getStart() + gclEntry.getStreamStatus().cycleTime;
                            int t_end = gclEntry.getEnd() + gclEntry.getStreamStatus().cycleTime;
                            gclEntry = new TimeSlot(
                                    t_start,
                                    t_end,
                                    gclEntry.getGateState(),
                                    gclEntry.getStreamStatus());
                            newGcl = addExtendUniqueList(gclEntry, newGcl);
                        }
                    }
                }
                TimeSlot.sortDisjunctList(newGcl);
                newGcl.addAll(calculateFreeVector(newGcl, newCycleTime));
                TimeSlot.sortDisjunctList(newGcl);
                TimeSlot.minifyGateControlList(newGcl, newCycleTime);
                port.setGateControlList(newGcl);
            }

            // Shifts the slot forward by this port's delay to get real gate times; a slot that
            // wraps comes back in two pieces.
            ArrayList<TimeSlot> newTransmissions =
                    reverseTransformInterval(adaptedTimeSlot, delayToNorm.get(port), port.getCycleTime());

            for (TimeSlot newTransmission : newTransmissions) {
                // An empty list first gets one free slot over the whole cycle, so the transmission
                // has a slot to be cut from.
                if (port.getGateControlList().isEmpty()) {
                    LinkedList<TimeSlot> newList = new LinkedList<>();
                    newList.add(new TimeSlot(0,port.getCycleTime() - 1,"11011111"));
                    port.setGateControlList(newList);
                }
                // Only a free slot that fully contains the transmission is split; a free slot that
                // only partly overlaps it throws, and overlapping scheduled entries are passed
                // over. Free 0-999 with transmission 100-119 becomes 0-99, 100-119 and 120-999. A
                // piece whose duration is not positive, such as when the transmission starts at 0,
                // is removed.
                for (TimeSlot gclEntry : port.getGateControlList()) {
                    if (!gclEntry.isDisjoint(newTransmission)) {
                        if (Scheduler.isBestEffort(gclEntry.getGateState())) {

                            Integer index = port.getGateControlList().indexOf(gclEntry);

                            if (newTransmission.getStart() >= gclEntry.getStart() &&
                                    newTransmission.getEnd() <= gclEntry.getEnd()) {
                                TimeSlot newGcl = new TimeSlot(
                                        newTransmission.getEnd() + 1,
                                        gclEntry.getEnd(),
                                        gclEntry.getGateState());
                                gclEntry.setEnd(newTransmission.getStart() - 1);
                                port.getGateControlList().add(index + 1, newTransmission);
                                port.getGateControlList().add(index + 2, newGcl);
                                if (gclEntry.getDuration() <= 0) {
                                    port.getGateControlList()
                                            .remove(port.getGateControlList().indexOf(gclEntry));
                                }
                                if (newGcl.getDuration() <= 0) {
                                    port.getGateControlList()
                                            .remove(port.getGateControlList().indexOf(newGcl));
                                }
                            } else {
                                throw new IllegalStateException("Internal Error occured at reverse transforming schedule.");
                            }
                            // The list was just changed inside the for-each, so leaving now keeps
                            // the iterator from going on over it and throwing
                            // ConcurrentModificationException.
                            break;
                        }
                    }
                }
            }
        }
        return ports;
    }

    /**
     * cycleTime must be positive, since with 0 a negative sum never leaves the loop. Time 10 with
     * offset -15 in a cycle of 1000 gives 995; time 990 with offset 15 gives 5.
     */
    protected Integer norminateTimeOnCycleTime(Integer time, Integer offset, Integer cycleTime) {
        Integer newTime = time + offset;

        //Normalized to a positive value => running through one full Schedule Cycle Time
        if (newTime < 0) {
            while (newTime < 0) {
                newTime += cycleTime;
            }
        }

        //If still over schedule cycle time, crop it to cycle time
        if (newTime < cycleTime) {
            return newTime;
        }
        return (newTime % cycleTime);
    }

    /**
     * The inverse of the shift in norminatePath, using a positive offset. A wrapping slot is split
     * in two. When the port cycle holds several stream cycles, the slot is placed in the first
     * stream cycle and repeated by the stream cycle, so 100-119 or 600-619 with a port cycle of
     * 1000 and a stream cycle of 250 yields 100-119, 350-369, 600-619 and 850-869.
     */
    protected ArrayList<TimeSlot> reverseTransformInterval(TimeSlot timeslot, Integer offset, Integer cycleTime) {
        int factor = (cycleTime / timeslot.getStreamStatus().cycleTime);
        int cycle = (factor > 1) ? timeslot.getStreamStatus().cycleTime : cycleTime;
        Integer start = norminateTimeOnCycleTime(timeslot.getStart(), offset, cycle);
        Integer end = norminateTimeOnCycleTime(timeslot.getEnd(), offset, cycle);
        ArrayList<TimeSlot> ret = new ArrayList<>();
        if (start > end) { //must be separated in two Entries
            ret.add(new TimeSlot(start, cycle - 1,"00100000", timeslot.getStreamStatus()));
            ret.add(new TimeSlot(0, end,"00100000", timeslot.getStreamStatus()));
        } else {
            TimeSlot gclEntry = new TimeSlot(start, end, "00100000", timeslot.getStreamStatus());
            ret.add(gclEntry);
        }

        //Do extends here in case of new CT
        int count = ret.size();
        for (int i = 1; i < factor; i++) {
            for (int j = 0; j < count; j++) {
                TimeSlot gclEntry = ret.get(j);
                ret.add(new TimeSlot(
                        gclEntry.getStart() + i * cycle,
                        gclEntry.getEnd() + i * cycle,
                        timeslot.getGateState(),
                        timeslot.getStreamStatus()));
            }
        }
        return ret;
    }

    /**
     * Adds a slot unless an entry already covers it: the same object, an equal slot, or one that
     * overlaps() reports leaves the list unchanged. A slot that starts earlier and reaches into an
     * entry moves that entry's start back; one that starts inside and runs later moves its end
     * forward. The first entry that matches decides, and entries are changed in place. Only when
     * no entry matches is the slot appended, and the same list is returned.
     */
    protected static LinkedList<TimeSlot> addExtendUniqueList(TimeSlot timeSlot, LinkedList<TimeSlot> list) {
        if (list.isEmpty()) {
            list.add(timeSlot);
            return list;
        } else {
            for (TimeSlot entry : list) {
                if (entry == timeSlot) {
                    return list;
                } else if (entry.sameTimeSlot(timeSlot)) {
                    return list;
                } else {
                    if (entry.overlaps(timeSlot)) {
                        return list;
                    } else if (timeSlot.getStart() < entry.getStart() &&
                            timeSlot.getEnd() <= entry.getEnd() &&
                            timeSlot.getEnd() >= entry.getStart())  {
                        entry.setStart(timeSlot.getStart());
                        return list;
                    } else if (timeSlot.getEnd() > entry.getEnd() &&
                            timeSlot.getStart() >= entry.getStart() &&
                            timeSlot.getStart() <= entry.getEnd()) {
                        entry.setEnd(timeSlot.getEnd());
                        return list;
                    }
                }
            }
            list.add(timeSlot);
        }
        return list;
    }

}
