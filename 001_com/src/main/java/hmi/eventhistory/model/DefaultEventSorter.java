package hmi.eventhistory.model;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Common sorting criteria for events.
 * <ol>
 * <li>first criterion - compare timestamps</li>
 * <li>second criterion - compare the keys</li>
 * </ol>
 */
public class DefaultEventSorter implements Comparator<Event>, Serializable {
    /**
     * Unique instance of this class.
     */
    private static DefaultEventSorter instance;
    /**
     * Lock guarding the lazy creation in instance().
     */
    private static final Object SYNC_OBJ = new Object();

    private DefaultEventSorter() {
    }

    /**
     * Returns the singleton instance of this object.
     * 
     * @return the instance.
     */
    public static DefaultEventSorter instance() {
        // The lock is taken only while no instance exists yet.
        if (instance == null) {
            synchronized (SYNC_OBJ) {
                if (instance == null) {
                    instance = new DefaultEventSorter();
                }
            }
        }
        return instance;
    }

    /**
     * Compares two events. First it tries to compare their timestamps. 
     * If the timestamps are identical, then tries to compare their 
     * additionalInfo objects (event keys) - see key 
     * {@link hmi.eventhistory.model.AdditionalInfo}. If the keys cannot be
     * retrieved, the exception trace is printed and 0 is returned.
     *
     * @param o1 the first object.
     * @param o2 the second object.
     * @return -1 if the first object is considered to be less than the second
     *         one, 1 if the first object is considered to be greater than the
     *         second one or 0 if the two objects are considered to be equal.
     */
    @Override
    public int compare(Event o1, Event o2) {
        // Boxed so compareTo can be used; the result is -1, 0 or 1.
        Long ts1 = o1.getTimestamp();
        Long ts2 = o2.getTimestamp();

        /* the objects are compared using their timestamps */
        int firstComparison = ts1.compareTo(ts2);
        if (firstComparison != 0) {
            return firstComparison;
        }

        /* 
         * If one of them is SimpleEvent and the other one is UserLoginPeriod
         * and the timestamps are the same, the SimpleEvent is placed first.
         * */
        if (o1 instanceof SimpleEvent && o2 instanceof UserLoginPeriod) {
            // At equal timestamps a simple event sorts before a login period whichever argument it
            // is, so the order stays antisymmetric.
            return -1;
        }
        if (o1 instanceof UserLoginPeriod && o2 instanceof SimpleEvent) {
            return 1;
        }
        /*
         * If both are UserLoginPeriod and the timestamps are the same, then
         * compare the end timestamp of the period.
         */
        if (o1 instanceof UserLoginPeriod && o2 instanceof UserLoginPeriod) {
            // For two login periods that start together, the one that ends first comes first.
            // Equal ends fall through to the event key.
            Long end1 = ((UserLoginPeriod) o1).getEndTimestamp();
            Long end2 = ((UserLoginPeriod) o2).getEndTimestamp();
            int additionalUserLoginComparison = end1.compareTo(end2);
            if (additionalUserLoginComparison != 0) {
                return additionalUserLoginComparison;
            }
        }

        /*
         * If all the previous attempts were not successful, then the 
         * additional info is used.
         */
        try {                   
            /* retrieve the additional info */
            Long IdO1 = o1.getAdditionalInfo().getEventKey();
            // A missing additional info throws here and ends in the catch.
            Long IdO2 = o2.getAdditionalInfo().getEventKey();

            return IdO1.compareTo(IdO2);
        } catch (Exception e) {
            //the keys could not be retrieved, the events are considered equal
            e.printStackTrace();
            // Returning 0 makes a TreeSet built on this sorter treat the two events as duplicates,
            // so only the one added first is kept.
            return 0;
        }
    }
}
