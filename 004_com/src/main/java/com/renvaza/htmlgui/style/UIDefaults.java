/*
 * Holds a lazily created singleton map of default style values, keyed as selector, then a dot,
 * then a CSS property name. The map is filled once from a fixed list when the instance is built,
 * and callers read single values or a copy of the key set.
 */
package com.renvaza.htmlgui.style;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * 'Style sheet' for HTML: default style properties, keyed by selector and CSS
 * property name.
 */
public class UIDefaults {

    private static UIDefaults instance;
    private Map<String, String> defaults;

    private UIDefaults() {
        this.defaults = new HashMap<String, String>();
        loadDefaults();
    }

    /**
     * Locking on the class object ensures that concurrent first calls create only one instance.
     */
    public static UIDefaults instance() {
        synchronized (UIDefaults.class) {
            if (instance == null) {
                instance = new UIDefaults();
            }
            return instance;
        }
    }

    private void loadDefaults() {

        // Keys and values alternate in this array, so its length must stay even or the loop reads
        // past the end. A selector may itself contain a dot, as in td.banner.padding.
        String[] entries = new String[] {
                "body.font-family", "arial, helvetica, sansserif", //
                "h1.font-family", "arial, helvetica, sansserif", //
                "th.font-family", "arial, helvetica, sansserif", //
                "th.font-size", "10pt", //
                "th.font-weight", "bold", //
                "th.padding", "3pt", //
                "th.text-align", "left", //
                "th.background-color", "rgb(180, 180, 180)", //
                "td.font-family", "arial, helvetica, sansserif", //
                "td.font-size", "10pt", //
                "td.padding", "1pt", //
                "td.banner.padding", "10pt", //
                "table.banner.width", "100%", //
                "tr.background-color", "rgb(255, 255, 255)", //
                "tr.darker.background-color", "rgb(230, 230, 230)", //
                "img.border-style", "none", //
                "table.border", "1px solid black", //
                "table.border-collapse", "collapse", //
                "a.tableHeader.color", "black", //
                "a.tableHeader.text-decoration", "none", //
        };

        for (int i = 0; i < entries.length; i += 2) {
            defaults.put(entries[i], entries[i + 1]);
        }
    }

    public String getProperty(String key) {
        return defaults.get(key);
    }

    /**
     * Returns a fresh list, so callers can iterate over it without touching the map.
     */
    public Collection<String> getKeys() {
        return new ArrayList<String>(defaults.keySet());
    }

}
