package com.renvaza.network.snmp.table;

import com.a.a.a.a.a;
import com.renvaza.common.utils.Oid;
import com.renvaza.common.utils.RPNExpression;
import com.renvaza.network.mib.MibAttribute;
import com.renvaza.network.mib.OIDPath;
import com.renvaza.network.mib.ObjectType;
import com.renvaza.network.snmp.SnmpException;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Shows the rows of several tables as one table: every entry of every joined table becomes one
 * FullJoinedMibTableEntry, the tables in the order given, so a row holds the values of its own
 * table only and reads the other tables' attributes as null. An alias (setAlias) names one column
 * of each table, so one name reads whichever of them the row's table holds. A sorter orders the
 * rows across the tables.
 */
public class FullJoinedMibTable extends AbstractMibTable implements InitListener, PropertyChangeListener {

    private final MibTable[] tables;

    public FullJoinedMibTable(MibTable... tables) {
        if (tables == null || tables.length == 0) {
            throw new IllegalArgumentException("no tables");
        }
        this.tables = tables;
        for (MibTable table : tables) {
            table.addInitListener(this);
            table.addPropertyChangeListener(this);
        }
        refreshAssignment();
    }

    public MibTable[] getTables() {
        return tables.clone();
    }

    /**
     * Rebuilds the rows from the entries the joined tables hold now, then sorts them.
     */
    private void refreshAssignment() {
        synchronized (getTableLock()) {
            for (MibTableEntry entry : tableEntries) {
                ((FullJoinedMibTableEntry) entry).detach();
            }
            tableEntries.clear();
            for (MibTable table : tables) {
                synchronized (table.getTableLock()) {
                    for (int i = 0; i < table.getNoOfEntries(); i++) {
                        tableEntries.add(new FullJoinedMibTableEntry(this, table.getEntryAtIndex(i)));
                    }
                }
            }
            if (comparator != null) {
                Collections.sort(tableEntries, comparator);
            }
        }
        // No old value: the rows are new even where their number is not.
        changes.firePropertyChange(ENTRY_COUNT, null, tableEntries.size());
    }

    @a
    @Override
    public void refreshTable() throws SnmpException, InterruptedException {
        for (MibTable table : tables) {
            table.removePropertyChangeListener(this);
            try {
                table.refreshTable();
            } finally {
                table.addPropertyChangeListener(this);
            }
        }
        refreshAssignment();
    }

    @a
    @Override
    public void refreshTable(Integer tries, Integer timeout) throws SnmpException, InterruptedException {
        for (MibTable table : tables) {
            table.removePropertyChangeListener(this);
            try {
                table.refreshTable(tries, timeout);
            } finally {
                table.addPropertyChangeListener(this);
            }
        }
        refreshAssignment();
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if (ENTRY_COUNT.equals(evt.getPropertyName())) {
            refreshAssignment();
        }
    }

    @Override
    public void initOk(InitEvent e) {
        refreshAssignment();
        if (isReady()) {
            fireInitOk(new InitEvent(this));
        }
    }

    @Override
    public void initFailed(InitEvent e) {
        fireInitFailed(new InitEvent(this));
    }

    @Override
    public FullJoinedMibTable cloneTable() {
        MibTable[] clones = new MibTable[tables.length];
        for (int i = 0; i < tables.length; i++) {
            clones[i] = tables[i].cloneTable();
        }
        FullJoinedMibTable clone = new FullJoinedMibTable(clones);
        clone.setName(getName());
        clone.aliasMap.putAll(aliasMap);
        clone.setSorter(comparator);
        return clone;
    }

    @Override
    public boolean isEqual(MibTable table) {
        if (getNoOfEntries() != table.getNoOfEntries()) {
            return false;
        }
        for (int i = 0; i < getNoOfEntries(); i++) {
            if (!getEntryAtIndex(i).isEqual(table.getEntryAtIndex(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Each joined table is compared with the table at the same position of the other, which must
     * be a FullJoinedMibTable of the same tables.
     */
    @Override
    public void getDifference(List<Delta> list, MibTable table) {
        MibTable[] others = ((FullJoinedMibTable) table).tables;
        for (int i = 0; i < tables.length; i++) {
            tables[i].getDifference(list, others[i]);
        }
    }

    @Override
    public void getInvalidValueElements(List<OIDPath> list, EntryFilter filter, List<String> optionalTables)
            throws RPNExpression.InvalidRPNException {
        getInvalidValueElements(list, filter);
    }

    @Override
    public void collectActiveValues(String rowStatusAttributeName, Collection values) {
        for (MibTable table : tables) {
            table.collectActiveValues(rowStatusAttributeName, values);
        }
    }

    @Override
    public String[] getAttributeNames() {
        Set<String> names = new LinkedHashSet<>();
        for (MibTable table : tables) {
            names.addAll(Arrays.asList(table.getAttributeNames()));
        }
        return names.toArray(new String[names.size()]);
    }

    @Override
    public String[] getIndexAttributes() {
        Set<String> names = new LinkedHashSet<>();
        for (MibTable table : tables) {
            names.addAll(Arrays.asList(table.getIndexAttributes()));
        }
        return names.toArray(new String[names.size()]);
    }

    @Override
    public boolean containsAttributeName(String attributeName) {
        if (isAlias(attributeName)) {
            return true;
        }
        for (MibTable table : tables) {
            if (table.containsAttributeName(attributeName)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isIndexAttribute(String attributeName) {
        for (MibTable table : tables) {
            if (table.isIndexAttribute(attributeName)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isReady() {
        for (MibTable table : tables) {
            if (!table.isReady()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean isNew() {
        for (MibTable table : tables) {
            if (!table.isNew()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean isInitializing() {
        for (MibTable table : tables) {
            if (table.isInitializing()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void setAgent(Agent agent) {
        for (MibTable table : tables) {
            table.setAgent(agent);
        }
    }

    @a
    @Override
    public SNMPAgent getAgent() {
        return tables[0].getAgent();
    }

    /**
     * The first table stands for the joined table, as the master does in a JoinedMibTable.
     */
    @Override
    public MibAttribute getParentAttribute() {
        return tables[0].getParentAttribute();
    }

    @Override
    public ObjectType getRowStatusAttribute() {
        return tables[0].getRowStatusAttribute();
    }

    @Override
    public void destroy() {
        for (MibTable table : tables) {
            table.removeInitListener(this);
            table.removePropertyChangeListener(this);
        }
    }

    /**
     * A row belongs to one of the joined tables, which the index alone does not tell: new rows
     * are made in that table.
     */
    @Override
    public MibTableEntry createEntry(Oid index) {
        throw new UnsupportedOperationException("create the entry in one of the joined tables");
    }

    @Override
    public MibTableEntry getOrCreateEntry(Oid index) {
        throw new UnsupportedOperationException("create the entry in one of the joined tables");
    }

    @Override
    public void addEntry(Oid index) throws IllegalArgumentException {
        throw new UnsupportedOperationException("add the entry to one of the joined tables");
    }
}
