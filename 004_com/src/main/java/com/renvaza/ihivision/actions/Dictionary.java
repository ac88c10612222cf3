package com.renvaza.ihivision.actions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Dictionary-class
 */
public class Dictionary {

    /**
     * Backed by a HashMap; replaceVariables visits the keys longest first.
     */
    private Map<String, String> map = new HashMap<String, String>();

    /**
     * Puts a new key - value pair into the dictionary.
     * @param key
     * @param value
     * @return previous value associated with specified key, or <tt>null</tt>
     *	       if there was no pair for key.  (A <tt>null</tt> return can
     *	       also indicate that the map previously associated
     *	       <tt>null</tt> with <tt>key</tt>, if the implementation
     *	       supports null values.)
     */
    public String put(String key, String value) {
        return map.put(key, value);
    }

    public String get(String key) {
        return map.get(key);
    }

    public String remove(String key) {
        return map.remove(key);
    }

    public Set<String> keySet() {
        return map.keySet();
    }

    /**
     * Replaces the variables in the given string with values from dictionary.<br>
     * By default: recursive.<br>
     * Same as replaceVariables(text, true)
     * 
     * @param text the text to replace the variables in
     * @see #replaceVariables(String, boolean) 
     * @return the new text with replaced variables
     */
    public String replaceVariables(String text) {
        return replaceVariables(text, true);
    }

    /**
     * Replaces the variables in the given string with values from dictionary.
     *
     * @param text the text to replace the variables in
     * @param recursive iterate dictionary again, if text was changed
     * @return the new text with replaced variables
     */
    public String replaceVariables(String text, boolean recursive) {

        String lastText;

        // Longer keys are replaced first, so with keys "a" and "ab" the text "$ab" takes ab's value.
        List<String> keys = new ArrayList<String>(keySet());
        Collections.sort(keys, new Comparator<String>() {
            public int compare(String a, String b) {
                return b.length() - a.length();
            }
        });
        int passes = 0;

        // Each pass replaces "$key" for every key. Recursive mode repeats while the text changed
        // and still holds "$", so a=$b, b=1 turns "$a" into "1". Values that refer to each other,
        // such as a=$b and b=$a, stop after one pass more than there are keys.
        do {
            lastText = text;

            for (String key : keys) {
                // A null value makes String.replace throw NullPointerException.
                text = text.replace("$" + key, get(key));
                // Non-recursive mode stops after the first key that changed the text, so each call
                // substitutes the occurrences of only one variable.
                if (!recursive && !lastText.equals(text)) {
                    break;
                }
            }
        } while ((recursive && !text.equals(lastText)) && text.contains("$") && ++passes <= keys.size());
        return text;
    }

    /**
     * Returns the string representation of this map. The string representation
     * consists of a list of key-value mappings in the order returned by the
     * map's <tt>entrySet</tt> view's iterators, enclosed in braces
     * (<tt>"{}"</tt>). Adjacent mappings are separated by the characters
     * <tt>", "</tt> (comma and space). Each key-value mapping is rendered as
     * the key followed by an equals sign (<tt>"="</tt>) followed by the
     * associated value
     *
     * @return a string representation of this map
     */
    @Override
    public String toString() {
        return map.toString();
    }
}
