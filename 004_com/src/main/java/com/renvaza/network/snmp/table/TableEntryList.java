/*
 * Stores an ordered list of name/value pairs; duplicate names are allowed. Each lookup by name
 * rebuilds the name list, scans it and acts on the first match, so its cost grows with the list.
 * getNameList and getValueList return new lists in the same order, so position i in one matches
 * position i in the other.
 */
package com.renvaza.network.snmp.table;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of named values. Every entry will be identified by a name
 * string.
 */
public class TableEntryList {

    public static class Entry {

        public String name;
        public Object value;

        public Entry(String name, Object value) {
            this.name = name;
            this.value = value;
        }

        @Override
        public String toString() {
            return "Name: " + this.name + ", Value: " + this.value;
        }
    }
    /**
     * Package-visible, so other classes in this package can reach the entries directly.
     */
    List<Entry> list = new ArrayList<Entry>();

    public TableEntryList() {
    }

    public void add(String name, Object value) {
        this.list.add(new Entry(name, value));
    }

    public void add(TableEntryList tel) {
        // The Entry objects are shared with the other list, not copied, so changing an entry's
        // fields shows in both lists.
        this.list.addAll(tel.list);
    }

    public List<String> getNameList() {
        List<String> nameList = new ArrayList<String>();
        for (Entry e : this.list) {
            nameList.add(e.name);
        }
        return nameList;
    }

    public List<Object> getValueList() {
        List<Object> valueList = new ArrayList<Object>();
        for (Entry e : this.list) {
            valueList.add(e.value);
        }
        return valueList;
    }

    @Override
    public String toString() {
        return "TableEntryList: " + this.list;
    }

    public boolean isEmpty() {
        return this.list.isEmpty();
    }

    public boolean containsObjectTypeName(String name) {
        return this.getNameList().contains(name);
    }

    public void addAtStart(String name, Object value) {
        this.list.add(0, new Entry(name, value));
    }

    public void addAtEnd(String name, Object value) {
        this.list.add(new Entry(name, value));
    }

    public Entry remove(String name) {
        int index = this.getNameList().indexOf(name);
        // With duplicate names only the first match is removed; an unknown name returns null.
        return (index == -1) ? null : this.list.remove(index);
    }

    public Entry get(String name) {
        int index = this.getNameList().indexOf(name);
        return (index == -1) ? null : this.list.get(index);
    }

    public void moveToStart(String name) {
        int index = this.getNameList().indexOf(name);
        if (index != -1) {
            // Unknown names are ignored; the other entries keep their relative order.
            this.list.add(0, this.list.remove(index));
        }
    }

    public void moveToEnd(String name) {
        int index = this.getNameList().indexOf(name);
        if (index != -1) {
            this.list.add(this.list.remove(index));
        }
    }
}
