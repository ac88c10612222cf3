/*
 * Collects strings without duplicates and returns them sorted.
 */
package com.renvaza.ihivision.psm.datasheet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SortedStringList {
    private final List<String> list = new ArrayList<String>();
    
    public boolean addLine(String entry) {
        // Returns false and adds nothing when an equal entry is already present.
        if (!list.contains(entry)) {
            list.add(entry);
            return true;
        }
        
        return false;
    }

    public void clear() {
        list.clear();
    }
    
    public List<String> getSortedList() {
        // Sorts the backing list in place and returns that list itself, not a copy.
        Collections.sort(list);
        
        return list;
    }

    public boolean isEmpty() {
        return list.isEmpty();
    }

}
