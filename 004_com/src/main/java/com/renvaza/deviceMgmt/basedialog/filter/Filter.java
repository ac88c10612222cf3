package com.renvaza.deviceMgmt.basedialog.filter;

import com.renvaza.network.snmp.table.MibTableEntry;
import com.renvaza.network.snmp.table.SNMPAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * Plugin for {@link MtTableModel} for filtering entries.
 */
public abstract class Filter {

    /**
     * Whether to include a certain entry in the table. Generally, this is used
     * for sub-classing a {@link MtTableModel} and simply not including certain
     * entries when {@link MtTableModel#updateEntries(SNMPAgent)} is called.
     *
     * @param entry
     *            the {@link MibTableEntry} from the table to consider
     *            including or not.
     * @return the boolean value of whether to include the row
     */
    public abstract boolean include(MibTableEntry entry);

    /**
     * Load.
     *
     * @param agent the {@link SNMPAgent} to this configuration's agent
     *
     * @throws Exception when was no connection
     */
    public void load(final SNMPAgent agent) throws Exception {
        // Does nothing by default
    }

    /**
     * And filter.
     *
     * @param filters the filters to be used
     *
     * @return the filter object
     */
    public static Filter andFilter(final Iterable<? extends Filter> filters) {
        // AndFilter reuses OrFilter's constructor and load. Null members are rejected the same
        // way, and load reaches every member.
        return new AndFilter(filters);
    }

    /**
     * Or filter.
     *
     * @param filters the filters to be used
     *
     * @return the filter
     */
    public static Filter orFilter(final Iterable<? extends Filter> filters) {
        return new OrFilter(filters);
    }

    /**
     * The Class OrFilter.
     */
    private static class OrFilter extends Filter {

        /**
         * Underlying filters.
         */
        List<Filter> filters = new ArrayList<Filter>();

        /**
         * Instantiates a new or filter.
         *
         * @param filters the filters
         */
        OrFilter(final Iterable<? extends Filter> filters) {
            // Members are copied into this filter's own list, so later changes to the passed
            // iterable have no effect. A null element throws before the filter is returned.
            for (final Filter o : filters) {
                if (o == null) {
                    throw new IllegalArgumentException("Filter must be non-null");
                }
                this.filters.add(o);
            }
        }

        @Override
        public boolean include(final MibTableEntry entry) {
            // Stops at the first member that includes the entry. An empty list excludes every row.
            for (Filter filter : this.filters) {
                if (filter.include(entry)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public void load(final SNMPAgent agent) throws Exception {
            // Members load in list order. The first failing load stops the rest, and its exception
            // propagates.
            for (Filter filter : this.filters) {
                filter.load(agent);
            }
        }
    }

    /**
     * The Class AndFilter.
     */
    private static class AndFilter extends OrFilter {

        /**
         * Instantiates a new and filter.
         *
         * @param filters the filters
         */
        AndFilter(final Iterable<? extends Filter> filters) {
            super(filters);
        }

        @Override
        public boolean include(final MibTableEntry entry) {
            // Stops at the first member that rejects the entry. An empty list includes every row.
            for (Filter filter : this.filters) {
                if (!filter.include(entry)) {
                    return false;
                }
            }
            return true;
        }
    }
}
