/*
 * Serializable list of ranked entries, each a label, status and numeric value, which is cleared
 * and refilled through clear and addEntry and read as a read-only list. Equality ignores entry
 * order.
 */
package hmi.dashboard.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DashboardTop10DataSet implements Serializable {
    public static class Top10Entry implements Serializable {
        public final String label;

        public final DashboardStatus status;

        public final double value;

        public Top10Entry(String label, DashboardStatus status, double value) {
            super();
            this.label = label;
            this.status = status;
            this.value = value;
        }

        /**
         * Matches on label, status and exact value; a null argument, another class or a null label
         * on the argument lands in the catch and gives false.
         */
        @Override
        public boolean equals(Object o) {
            try {
                Top10Entry e = (Top10Entry) o;
                return e.label.equals(label) && e.status.equals(status) && e.value == value;
            } catch (Exception e) {
                return false;
            }
        }
    }

    /**
     * Insertion order is kept, and getEntries returns entries in that order.
     */
    private final List<Top10Entry> entries = new ArrayList<Top10Entry>();

    public void clear() {
        entries.clear();
    }

    public void addEntry(Top10Entry entry) {
        entries.add(entry);
    }

    public List<Top10Entry> getEntries() {
        return Collections.unmodifiableList(entries);
    }

    /**
     * Same size and each entry of either list found in the other, so [a, b] equals [b, a].
     */
    @Override
    public boolean equals(Object o) {
        try {
            DashboardTop10DataSet ds = (DashboardTop10DataSet) o;
            if (this.entries.size() != ds.entries.size()) {
                return false;
            }

            for (Top10Entry entry : this.entries) {
                if (!ds.entries.contains(entry)) {
                    return false;
                }
            }

            for (Top10Entry entry : ds.entries) {
                if (!this.entries.contains(entry)) {
                    return false;
                }
            }

            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
