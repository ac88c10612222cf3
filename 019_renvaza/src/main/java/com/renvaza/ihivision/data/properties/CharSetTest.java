/*
 * Prints the canonical name of every character set the running JVM supports, one per line, in the
 * key order of Charset.availableCharsets.
 */
package com.renvaza.ihivision.data.properties;

import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.SortedMap;

/**
 * just for test: print available character sets.  
 */
public class CharSetTest {

    public static void main(String[] args) {
        SortedMap sm = Charset.availableCharsets();
        Iterator it = sm.keySet().iterator();
        while (it.hasNext()) {
            Charset cs = (Charset) sm.get(it.next());
            System.out.println(cs.name());
        }
    }
}
