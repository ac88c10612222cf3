package com.renvaza.ihivision.model;

import java.util.List;

/**
 * Abstract class, which is inherted according strategy pattern by all status calculating classes
 */
public abstract class StatusCalculator {

    /** The maximum amount of status reasons that is listed by getStatusReason; further reasons are only counted. */
    public static final int MAX_NUM_STATUS_REASONS = 20;

    // The following constants indicates which status calculation stratgey is used
    public static final int CALCULATOR_WORST_CASE = 0;
    /**
     * These values are the keys used by StatusCalculatorFactory.getStatusCalculator.
     */
    public static final int CALCULATOR_BEST_CASE = 1;
    public static final int CALCULATOR_UNITY = 2;

    public abstract String getMethodName();

    /**
     * Calculates the status of the specified node, depending on the
     * status of the child nodes
     *
     * @param node the model status node, which should be calculated
     * @param recursive indicates if the status calulation should be called recursively for the parent nodes
     */
    public abstract void calcCompoundState(StatusComputable node, boolean recursive);

    /**
     * Will call calcCompoundState(node, true), which assumes that recursive status calculation is wanted
     *
     * @param node the model status node, which should be calculated
     */
    public void calcCompoundState (StatusComputable node) {
        calcCompoundState(node, true);
    }

    public static String getStatusReason(List<StatusReasonEntry> reasons) {
        StringBuilder sb = new StringBuilder();
        int numReasons = reasons.size();
        // Example: 25 reasons list 20, then "\n...5 ${REASONS_MISSING}".
        int numReasonsToProcess = Math.min(numReasons, MAX_NUM_STATUS_REASONS);

        for (int j = 0; j < numReasonsToProcess; j++) {
            StatusReasonEntry r = reasons.get(j);
            // Null entries print as "<null>" and count toward the limit.
            sb.append(r != null ? r.toString() : "<null>");
        }

        int reducedReasons = numReasons - numReasonsToProcess;
        if (reducedReasons > 0) {
            sb.append ("\n...");
            sb.append(reducedReasons);
            sb.append(" ${REASONS_MISSING}");
        }

        return sb.toString();
    }

    /**
     * Stores a reason of a status, including category and level
     */
    public static class StatusReasonEntry implements Comparable {

        public final int level;
        public final int status;
        public final String reason;
        public final int category;

        public StatusReasonEntry (int level, int  status, String label, int category) {
            this.level = level;
            this.status = status;
            this.reason = label;
            this.category = category;
        }

        /**
         * The fields are final, so the copy leaves the child's entry untouched.
         */
        public StatusReasonEntry copyToNextLevel() {
            return new StatusReasonEntry(level + 1, status, reason, category);
        }

        public String toString () {
            String cat = "";
            if (category != 0) {
                // Category 0 means none. Any other value indexes CATEGORY_LABEL, and an
                // out-of-range value throws.
                cat = " (${" + PropertyTypeConstants.CATEGORY_LABEL[category] + "})" ;
            }

            return LabelUtils.getTranslatableLabel(ModelStatusUtils.getStatusLabel(status)) + cat + ": " + reason + "\n";
        }

        /**
         * Entries with equal reason text compare as equal, so a TreeSet keeps only the first entry
         * per reason. Otherwise higher status sorts first, then lower level, then the reason text.
         */
        public int compareTo (Object rS) {
            if (!(rS instanceof StatusReasonEntry))
                return -1;
            StatusReasonEntry r = (StatusReasonEntry)rS;
            int c = 0;
            if (reason == null) {
                if (r.reason == null)
                    return 0;
                c = -1;
            } else if (r.reason == null) {
                c = 1;
            } else {
                c = reason.compareTo(r.reason);
                if (c == 0)
                    return 0;
            }
            if (status < r.status)
                return 1;
            if (status > r.status)
                return -1;
            if (level < r.level)
                return -1;
            if (level > r.level)
                return 1;

            return c;
        }
    }
}
