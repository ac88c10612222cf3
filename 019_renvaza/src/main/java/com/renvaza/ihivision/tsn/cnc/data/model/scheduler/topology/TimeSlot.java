package com.renvaza.ihivision.tsn.cnc.data.model.scheduler.topology;

import com.renvaza.ihivision.tsn.cnc.data.model.scheduler.status.StreamStatus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.Objects;

/**
 * Describes a Time-Slot of a Gate Control List (GCL).
 */
public final class TimeSlot {
    /**
     * If you have to perform manual changes in a TimeSlot
     */
    public Boolean editable = false;
    /**
     * The start of this time slot. In ns.
     */
    private Integer start;

    /**
     * The end of this time slot. In ns.
     */
    private Integer end;

    /**
     * The duration of this time slot. In ns.<br/>
     * Attention: The duration is not the calculation of the end-start.<br/>
     * A valid time frame the 100 would last 99.
     * <ul>
     *     <li>start: 0</li>
     *     <li>end: 0</li>
     *     <li>duration: 1</li>
     * </ul>
     * Valid time slots are:
     * <ul>
     *     <li>start: 0</li>
     *     <li>end: 99</li>
     *     <li>duration: 100</li>
     * </ul>
     *
     * <ul>
     *     <li>start: 100</li>
     *     <li>end: 199</li>
     *     <li>duration: 100</li>
     * </ul>
     *
     * <ul>
     *     <li>start: 200</li>
     *     <li>end: 299</li>
     *     <li>duration: 100</li>
     * </ul>
     */
    private Integer duration;


    /**
     * If time slot is open or closed for the different traffic classes.<br/>
     * <ul>
     *     <li>00000000 => Close</li>
     *     <li>11111111 => Open</li>
     * </ul>
     */
    private String gateState;

    private StreamStatus streamStatus;

    /**
     * Convenience to store a time interval
     */
    public TimeSlot() {

    }

    /**
     * Convenience to store a time interval
     * @param start In ns
     * @param end In ns
     */
    public TimeSlot(Integer start, Integer end) {
        // Both bounds are inclusive, so (0, 99) yields a duration of 100.
        this.start = start;
        this.end = end;
        this.calculateDuration();
    }

    /**
     * Describes a Time-Slot of a Gate Control List (GCL).
     * @param start In ns
     * @param end In ns
     * @param gateState Gate state [bitmap]?
     */
    public TimeSlot(Integer start, Integer end, String gateState) {
        this(start, end);
        this.gateState = gateState;
    }

    /**
     * Describes a Time-Slot of a Gate Control List (GCL).
     * @param start In ns
     * @param end In ns
     * @param gateState Gate state [bitmap]?
     * @param streamStatus Corresponding stream status.
     */
    public TimeSlot(Integer start, Integer end, String gateState, StreamStatus streamStatus) {
        this(start, end, gateState);
        this.streamStatus = streamStatus;
    }

    public Integer getStart() {
        return start;
    }

    /**
     * Recomputes only once end is known, so start can be set first on a slot made with the
     * no-argument constructor.
     */
    public TimeSlot setStart(Integer start) {
        this.start = start;
        if (this.end != null) {
            this.calculateDuration();
        }
        return this;
    }

    public Integer getEnd() {
        return end;
    }

    /**
     * Recomputes immediately; start must already be set or unboxing null throws.
     */
    public TimeSlot setEnd(Integer end) {
        this.end = end;
        this.calculateDuration();
        return this;
    }

    public StreamStatus getStreamStatus() {
        return streamStatus;
    }

    public void setStreamStatus(StreamStatus streamStatus) {
        this.streamStatus = streamStatus;
    }

    public Integer getDuration() {
        return duration;
    }

    public String getGateState() {
        return gateState;
    }

    public TimeSlot setGateState(String gateState) {
        this.gateState = gateState;
        return this;
    }

    /**
     * Calculate the duration. And return the result.
     */
    private Integer calculateDuration() {
        if (this.end < this.start) {
            this.duration = this.end - this.start;
        } else {
            // Plus one because end is inclusive: 100 to 199 covers 100 ns.
            this.duration = (this.end - this.start) + 1;
        }
        return duration;
    }

    /**
     * If two slots are disjunct
     * @param b The other slot
     * @return if they are disjunct.
     */
    public boolean isDisjoint(TimeSlot b) {
        // We're here:
        //
        // 0   1   2   3
        // ###############
        //                     b1 (3, 3)
        //         b2 (1, 1)
        // b3 (0, 0)
        // b5 (0, 2)   b6 (0, 5)      b7 (1, 2)
        //
        // both before
        if (this.start > b.start && this.start > b.end) {
            // This slot lies entirely after b.
            return true;
        }
        // both after
        if (this.end < b.start && this.end < b.end) {
            // This slot lies entirely before b. Touching slots such as (0, 5) and (5, 9) share ns
            // 5 and are not disjoint.
            return true;
        }
        if (this.end > b.start && this.start > b.end) {
            return true;
        }

        return false;
    }

    /**
     * Test two time slots for equality
     * @param timeSlot The other time slot.
     * @return true if equal
     */
    public boolean sameTimeSlot(TimeSlot timeSlot) {
        // Compares only the bounds; gate state and stream status are ignored.
        return this.start.equals(timeSlot.getStart()) && this.end.equals(timeSlot.getEnd());
    }

    /**
     * Test if this time slot contains the entire `timeSlot`
     * @param timeSlot The other time slot.
     * @return true if this time slot is equal or bigger.
     */
    public boolean overlaps(TimeSlot timeSlot) {
        //
        // 0   1   2   3
        // ###############
        //                     b1 (3, 3)
        //         b2 (1, 1)
        // b3 (0, 0)
        // b5 (0, 2)   b6 (0, 5)      b7 (1, 2)
        return this.start <= timeSlot.start && this.end >= timeSlot.end;
    }

    /**
     * Take two TimeSlots and generate a new TimeSlot
     * with the overlapping `start` and `end`.
     *
     * If they don't overlap, null is returned.
     * @param timeslot1 The other time slot.
     * @return The intersection of both time slots or null.
     */
    public TimeSlot intersectTimeSlot(TimeSlot timeslot1) {
        if (this.isDisjoint(timeslot1)) {
            return null;
        }

        if (this.sameTimeSlot(timeslot1)) {
            // Returns an existing instance, not a copy, here and in the two containment cases
            // below, so changing the result changes an input slot.
            return this;
        }

        if(this.overlaps(timeslot1)) {
            return timeslot1;
        }

        if(timeslot1.overlaps(this)) {
            return this;
        }


        // [b1] 0/3   b2 1/1  b3 0/0     b5 0/2   b6 0/5 b7 1/2
        Integer start = 0;
        Integer end = 0;

        // The intersection starts at the later of the two starts.
        if (this.start <= timeslot1.start) {
            start = timeslot1.start;
        } else {
            start = this.start;
        }

        // The intersection ends at the earlier of the two ends.
        if (this.end <= timeslot1.end) {
            end = this.end;
        } else {
            end = timeslot1.end;
        }

        if (start <= 0 && end <= 0) return null;

        // The new slot carries no gate state and no stream status.
        return new TimeSlot(start, end);
    }

    /**
     * Take two lists and return new list
     * with all intersections
     * @param list1 List with disjunct time slots
     * @param list2 List with disjunct time slots
     * @return A list of TimeSlots with intersections of the two lists.
     */
    public static ArrayList<TimeSlot> intersectTimeSlotLists(ArrayList<TimeSlot> list1, ArrayList<TimeSlot> list2) {
        // Every pair is intersected, so the cost is the product of both sizes. The result is
        // ordered by list1 first, then by list2.
        ArrayList<TimeSlot> result = new ArrayList<>();
        for (TimeSlot slot1 : list1) {
            for(TimeSlot slot2: list2) {
                // TODO what if they overlap?
                TimeSlot slot = slot1.intersectTimeSlot(slot2);
                if (slot != null) {
                    result.add(slot);
                }
            }
        }
        return result;
    }

    /**
     * Just a cheater method to accept LinkedList too
     * @param list1 List with disjunct time slots
     * @param list2 List with disjunct time slots
     * @return A list of TimeSlots with intersections of the two lists.
     */
    public static LinkedList<TimeSlot> intersectTimeSlotLists(LinkedList<TimeSlot> list1, LinkedList<TimeSlot> list2) {
        // Works on copies of both lists, so neither input list is modified.
        return new LinkedList<>(TimeSlot.intersectTimeSlotLists(
                new ArrayList<>(list1),
                new ArrayList<>(list2)));
    }

    /**
     * Prints the control list as multiline-string
     * @param controlList The control list to print
     * @return a multiline-string describing each TimeSlot of the controlList.
     */
    public static String printControlList(LinkedList<TimeSlot> controlList) {
        // One line per slot, e.g. "0 - 99 (100) : 11111111". An empty list gives an empty string.
        String ret = "";
        for (TimeSlot slot : controlList) {
            ret += slot.getStart() + " - " + slot.getEnd() + " (" + slot.getDuration() + ") : " + slot.getGateState() + "\n";
        }
        if (ret.isEmpty()) {
            return ret;
        }
        return ret.substring(0, ret.length() - 1); // cut last newline
    }

    /**
     * Test if a list of time slots is disjunct
     * @param list The control list
     * @return evaluation if the list is disjunct.
     */
    public static boolean disjunct(LinkedList<TimeSlot> list) {
        // Pairs are skipped by identity only, so two distinct slots with equal bounds count as
        // overlapping. Empty and single-entry lists are disjunct. Cost grows with the square of
        // the size.
        for (TimeSlot slot1 : list) {
            for(TimeSlot slot2: list) {
                if (slot1 == slot2) continue;

                if (slot1.isDisjoint(slot2) == false) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Sort a LinkedList of disjunct time slots.
     * @param disjunctList List with disjunct time slots
     * @return A sorted list. null if the list was not disjunct and thus could not be sorted.
     */
    public static LinkedList<TimeSlot> sortDisjunctList(LinkedList<TimeSlot> disjunctList) {
        // Sorts the given list in place and returns that same instance.
        if (!disjunct(disjunctList)) return null;

        Collections.sort(disjunctList, new TimeSlotComparator());

        return disjunctList;
    }

    /**
     * Valid only if entries follow each other without gaps from 0 and the last end plus one equals
     * cycleTime. For example, (0, 49) and (50, 99) pass for cycleTime 100. An empty list passes
     * only for cycleTime 0, and a null cycleTime always fails.
     */
    public static boolean verfiyGateControlList(LinkedList<TimeSlot> gcl, Integer cycleTime) {
        Boolean result = true;
        Integer index = 0;
        for (TimeSlot gclEntry : gcl) {
            // Side effect: every entry's duration is recomputed from its bounds.
            gclEntry.calculateDuration();
            if(gclEntry.getStart().compareTo(index) != 0) {
                // Keeps checking instead of returning, so index always reaches past the last
                // entry.
                result = false;
            }
            index = gclEntry.getEnd() + 1;
        }
        if(!index.equals(cycleTime)) {
            result = false;
        }
        return result;
    }

    /**
     * Compare two GCL lists
     * @param list1 First GCL
     * @param list2 Second GCL
     * @return true if both lists have equal entries in the same order
     */
    public static boolean compareGcls(LinkedList<TimeSlot> list1, LinkedList<TimeSlot> list2) {
        if (list1.size() != list2.size()) {
            return false;
        }

        for (int i = 0; i < list1.size(); i++) {
            TimeSlot t1 = list1.get(i);
            TimeSlot t2 = list2.get(i);
            // Duration is not compared. StreamStatus defines no equals, so stream statuses must be
            // the same instances.
            if (!Objects.equals(t1.getStart(), t2.getStart())
                    || !Objects.equals(t1.getEnd(), t2.getEnd())
                    || !Objects.equals(t1.getGateState(), t2.getGateState())
                    || !Objects.equals(t1.getStreamStatus(), t2.getStreamStatus())
            ) {
                return false;
            }
        }

        return true;
    }

    /**
     * Merges neighbouring entries with the gate state "11011111" and verifies the result.
     * @param gcl The gate control list, changed in place
     * @param cycleTime The cycle time the list has to cover
     * @return The minified gate control list
     */
    public static LinkedList<TimeSlot> minifyGateControlList(LinkedList<TimeSlot> gcl, Integer cycleTime) {
        // Lists with fewer than two entries are returned unchanged and unverified.
        final String GATE_CLOSED = "11011111";

        if (gcl.size() < 2) {
            return gcl;
        }

        // minify
        ArrayList<Integer> numElements = new ArrayList<>();
        // Set a rule that runs the algorithm while the two last numbers are not identical
        while (numElements.size() < 2 || !numElements.get(numElements.size() - 1).equals(numElements.get(numElements.size() - 2))) {
            for (int i = 0; i < gcl.size()-1; i++) {
                // Only neighbours in list order are merged; their bounds are not checked for
                // adjacency.
                if (gcl.get(i).gateState.equals(gcl.get(i+1).gateState) && gcl.get(i).gateState.equals(GATE_CLOSED)) {
                    // The first entry keeps its start and takes the second's end, and setEnd
                    // recomputes its duration.
                    gcl.get(i).setEnd(gcl.get(i + 1).getEnd());
                    gcl.remove(i + 1);
                    break;
                }
            }
            numElements.add(gcl.size());
        }

        // verify
        if (!TimeSlot.verfiyGateControlList(gcl, cycleTime)) {
            // A failed check is only printed; the list is still returned, changed in place.
            System.out.println("ERROR minfying the GCL");
        }

        return gcl;
    }
}
