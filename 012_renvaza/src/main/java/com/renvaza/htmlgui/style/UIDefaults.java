/*
 * Holds a fixed map of CSS defaults, loaded once into a lazily created singleton. Each key joins a
 * selector and a CSS property with a final dot.
 */
package com.renvaza.htmlgui.style;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class UIDefaults {
    private static UIDefaults instance;

    private Map<String, String> defaults = new HashMap<String, String>();

    private UIDefaults() {
        loadDefaults();
    }

    /**
     * The null check and the creation happen under the class lock, so concurrent callers get the
     * same instance.
     */
    public static UIDefaults instance() {
        synchronized ( UIDefaults.class ) {
            if (  instance == null ) {
                instance = new UIDefaults();
            }
            return instance;
        }
    }

    private void loadDefaults() {
        // A flat array of pairs: each even index holds a key and the next index its value. A
        // selector can itself contain a dot, as td.banner does for td elements with class banner.
        String[] s = new String[] {
        "body.font-family",         "arial, helvetica, sansserif",
           "h1.font-family",             "arial, helvetica, sansserif",
          "th.font-family",             "arial, helvetica, sansserif",
            "th.font-size",             "10pt",
            "th.font-weight",           "bold",
           "th.padding",               "3pt",
            "th.text-align",            "left",
            "th.background-color",      "rgb(180, 180, 180)",
            "td.font-family",           "arial, helvetica, sansserif",
            "td.font-size",             "10pt",
            "td.padding",               "1pt",
            "td.banner.padding",        "10pt",
            "table.banner.width",       "100%",
            "tr.background-color",      "rgb(255, 255, 255)",
            "tr.darker.background-color",      "rgb(230, 230, 230)",
           "img.border-style",         "none",
            "table.border", 	         "1px solid black",
             "table.border-collapse",    "collapse",
            "a.tableHeader.color",      "black",
           "a.tableHeader.text-decoration",      "none"
    };

        // Steps by two and pairs s[i] with s[i+1]; an odd-length array would fail on its last key.
        for ( int i = 0; i < s.length; i += 2 ) {
            defaults.put( s[ i ], s[ i + 1 ] );
        }
    }

    public String getProperty( String key ) {
        return defaults.get( key );
    }

    /**
     * Returns a new list, so callers can change it without touching the defaults.
     */
    public Collection<String> getKeys() {
        return new ArrayList<String>( defaults.keySet() );
    }
}
