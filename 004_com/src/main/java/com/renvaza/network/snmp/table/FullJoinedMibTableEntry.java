package com.renvaza.network.snmp.table;

import com.a.a.a.a.a;
import com.renvaza.common.utils.Oid;
import com.renvaza.network.mib.NotConvertableException;
import com.renvaza.network.mib.OIDPath;
import com.renvaza.network.mib.ObjectType;
import com.renvaza.network.mib.Syntax;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.VarBindException;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

/**
 * One row of a FullJoinedMibTable: an entry of one of the joined tables. Attributes of the other
 * tables read as null. An alias of the joined table reads the alias variable the entry's table
 * holds, and a write to any variable of an alias goes to that one. Property changes of the entry
 * are re-fired by this row.
 */
public class FullJoinedMibTableEntry extends AbstractMibTableEntry implements PropertyChangeListener {

    private final FullJoinedMibTable fjTable;
    private final MibTableEntry entry;

    FullJoinedMibTableEntry(FullJoinedMibTable fjTable, MibTableEntry entry) {
        super(entry.getIndex());
        this.fjTable = fjTable;
        this.entry = entry;
        entry.addPropertyChangeListener(this);
    }

    void detach() {
        entry.removePropertyChangeListener(this);
    }

    /**
     * The entry of the joined table this row shows.
     */
    public MibTableEntry getEntry() {
        return entry;
    }

    /**
     * The name the entry's table holds for the given name: the name itself, or for an alias, or
     * a variable of an alias, the alias variable of the entry's table; null if there is none.
     */
    private String resolve(String name) {
        if (!fjTable.isAlias(name) && entry.containsAttributeName(name)) {
            return name;
        }
        for (String alias : fjTable.aliasMap.keySet()) {
            List<String> variables = fjTable.getAlias(alias).getMibVariables();
            if (alias.equals(name) || variables.contains(name)) {
                for (String variable : variables) {
                    if (entry.containsAttributeName(variable)) {
                        return variable;
                    }
                }
            }
        }
        return null;
    }

    private String resolveDefined(String name) {
        String resolved = resolve(name);
        if (resolved == null) {
            throw new AttributeNotDefinedException(name);
        }
        return resolved;
    }

    @Override
    public boolean containsAttributeName(String attributeName) {
        return resolve(attributeName) != null;
    }

    @Override
    public Object getValue2(String attributeName) throws AttributeNotDefinedException, VarBindException {
        String name = fjTable.isAlias(attributeName) ? resolve(attributeName) : attributeName;
        if (name == null || !entry.containsAttributeName(name)) {
            return null;
        }
        return entry.getValue2(name);
    }

    @a
    @Override
    public Object reloadValue2(String attributeName) throws AttributeNotDefinedException, InterruptedException,
            SnmpException, VarBindException {
        return entry.reloadValue2(resolveDefined(attributeName));
    }

    @Override
    public void setValue(String attributeName, Object value) throws AttributeNotDefinedException {
        entry.setValue(resolveDefined(attributeName), value);
    }

    @Override
    public void setValue(String attributeName, String value, Syntax.Format format)
            throws AttributeNotDefinedException, NotConvertableException {
        entry.setValue(resolveDefined(attributeName), value, format);
    }

    @a
    @Override
    public void writeValue(List<String> attributeNames, List<Object> values, Integer retries, Integer timeout)
            throws InterruptedException, AttributeNotDefinedException, SnmpException {
        List<String> names = new ArrayList<>(attributeNames.size());
        for (String name : attributeNames) {
            names.add(resolveDefined(name));
        }
        entry.writeValue(names, values, retries, timeout);
    }

    @a
    @Override
    public void reload() throws InterruptedException, SnmpException {
        entry.reload();
    }

    @a
    @Override
    public void delete() throws SnmpException, InterruptedException {
        entry.delete();
    }

    @Override
    public Oid getIndex(String attributeName) {
        return entry.getIndex(resolveDefined(attributeName));
    }

    @Override
    public FullJoinedMibTable getMibTable() {
        return fjTable;
    }

    /**
     * The row status of the entry's own table.
     */
    @Override
    public ObjectType getRowStatusAttribute() {
        return entry.getRowStatusAttribute();
    }

    @Override
    public void getInvalidValueElements(List<OIDPath> list) {
        entry.getInvalidValueElements(list);
    }

    @Override
    public boolean isEqual(MibTableEntry other) {
        return other instanceof FullJoinedMibTableEntry && entry.isEqual(((FullJoinedMibTableEntry) other).entry);
    }

    @Override
    public void getDifference(List<MibTable.Delta> list, MibTableEntry other) {
        entry.getDifference(list, ((FullJoinedMibTableEntry) other).entry);
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if (changes != null) {
            changes.firePropertyChange(evt.getPropertyName(), evt.getOldValue(), evt.getNewValue());
        }
    }
}
