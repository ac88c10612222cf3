/*
 * Stores values under a pair of keys as a two-level HashMap: the first key selects an inner map,
 * and the second key selects the value in it. Reads return null when either level is absent, and
 * remove drops an inner map as soon as it is empty.
 */
package com.renvaza.common.layout.structure;

import java.util.HashMap;
import java.util.Iterator;

public class BiHashMap {
    /**
     * Maps each first key to its inner HashMap of second key to value; it is public, so callers
     * can reach it directly.
     */
    public HashMap firstVariable;

    public BiHashMap() {
        firstVariable = new HashMap();
    }

    /**
     * Shallow clone.
     */
    public Object clone() {
    	BiHashMap bhm = new BiHashMap();
    	// HashMap.clone copies only the outer map, so the clone and the original share the same
    	// inner maps; a put on an existing first key through either one shows in both.
    	bhm.firstVariable = (HashMap)this.firstVariable.clone();
    	return bhm;
    }

    public boolean containsKeys(Object key1, Object key2) {
        // A stored null value also yields false, the same as a missing pair.
        return (this.get(key1, key2) != null);
    }

    public Object get(Object key1, Object key2) {
        HashMap m = (HashMap)firstVariable.get(key1);
        if (m == null) {
            return null;
        } else {
            return m.get(key2);
        }
    }

    public void put(Object key1, Object key2, Object val) {
        HashMap m = (HashMap)firstVariable.get(key1);
        // The first put for a key1 creates its inner map.
        if (m == null) {
            m = new HashMap();
            m.put(key2, val);
            firstVariable.put(key1, m);
        } else {
            m.put(key2, val);
        }
    }

    /**
     * Returns the number of first keys that hold a non-null value
     * for the given second key.
     */
    public int size(Object key) {
        int i = 0;
        Iterator it = firstVariable.keySet().iterator();
        while (it.hasNext()) {
            HashMap m = (HashMap)firstVariable.get(it.next());
            if (m != null) {
                Object o = m.get(key);
                if (o != null) {
                    i++;
                }
            }
        }
        return i;
    }

    /**
     * Simple remove.  Drops the first key once it holds no more entries.
     *
     * @param key the first key
     * @param val the second key to remove
     */
    public void remove(Object key, Object val) {
        HashMap second = (HashMap)firstVariable.get(key);
        if (second == null) {
            return;
        } else {
            second.remove(val);

            // Removing the last second key drops key1 too, so firstVariable holds no empty inner
            // maps.
            if (second.size() == 0) {
                firstVariable.remove(key);
            }
        }
    }

    public String toString() {
        StringBuffer buf = new StringBuffer("\n");

        Iterator first = firstVariable.keySet().iterator();
        while (first.hasNext()) {
            Object o = first.next();
            HashMap second = (HashMap)firstVariable.get(o);
            Iterator it = second.keySet().iterator();
            while (it.hasNext()) {
                Object e = it.next();
                Object q = second.get(e);
                buf.append((o == null ? "null" : o.toString()) + ", "
                    + (e == null ? "null" : e.toString()) + " -> "
                    + (q == null ? "null" : " [" + q.hashCode() + "] "
                    + q.toString()) + "; ");
            }
        }
        return buf.toString();
    }


    public static void main(String[] args) {
        BiHashMap bhm = new BiHashMap();

        // Arguments are read in triples (key1, key2, value), and one or two trailing arguments are
        // ignored; for example, five arguments give one put.
        for (int i = 0; i < args.length / 3; i++) {
            System.out.println("Adding " + args[3 * i] + ", " + args[3 * i + 1] + ", " + args[3 * i + 2]);
            bhm.put(args[3 * i], args[3 * i + 1], args[3 * i + 2]);
        }
        System.out.println(bhm);
        for (int i = 0; i < args.length / 3; i++) {
            System.out.print("Getting " + args[3 * i] + ", " + args[3 * i + 1] + ": ");
            System.out.println(bhm.get(args[3 * i], args[3 * i + 1]));
        }
    }
}
