package com.renvaza.deviceMgmt.basedialog.filter;

import com.renvaza.network.snmp.table.EntryFilter;
import com.renvaza.network.snmp.table.MibTableEntry;

/**
 * A {@link Filter} plugin for using a UPN-string to filter entries. It can
 * be plugged into a table by using {@link MtTableModel#addFilter}.
 */
public class BaseUPNFilter extends Filter {

    /**
     * The UPN EntryFilter for filtering entries.
     */
    private EntryFilter entryFilter;

    /**
     * Instantiates a new base UPN filter.
     *
     * @param expression the UPN-expression String to be used as a filer
     */
    public BaseUPNFilter(final String expression) {
        // The expression is given to EntryFilter once. Each include() call evaluates it against
        // one row.
        this.entryFilter = new EntryFilter(expression);
    }

    @Override
    public boolean include(final MibTableEntry entry) {
        try {
            return entryFilter.include(entry);
        } catch (Exception e) {
            // Checked exceptions are wrapped so include() keeps Filter's signature without a
            // throws clause. The original exception is kept as the cause.
            throw new RuntimeException(e);
        }
    }
}
