package com.renvaza.common.utils.collectionstuff;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A list of strings that is read from and written to one comma separated string, e.g.
 * "1U,5T". Entries are trimmed, empty entries are skipped.
 */
public class StringList extends ArrayList<String> {

    private static final long serialVersionUID = 1L;

    public static final char SEPARATOR = ',';

    public StringList() {
        super();
    }

    public StringList(String list) {
        super();
        setFromString(list);
    }

    public StringList(Collection<String> c) {
        super(c);
    }

    /** Replaces the entries with those of the comma separated string; null gives an empty list. */
    public void setFromString(String list) {
        clear();
        if (list == null) {
            return;
        }
        for (String s : list.split(String.valueOf(SEPARATOR))) {
            s = s.trim();
            if (s.length() > 0) {
                add(s);
            }
        }
    }

    /** The entries joined by commas. */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (String s : this) {
            if (sb.length() > 0) {
                sb.append(SEPARATOR);
            }
            sb.append(s);
        }
        return sb.toString();
    }
}
