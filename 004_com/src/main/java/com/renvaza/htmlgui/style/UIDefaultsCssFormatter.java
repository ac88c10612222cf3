/*
 * Turns UI defaults into CSS text. It groups the keys by the part before their last dot, then
 * prints one rule block per selector with one line per property.
 */
package com.renvaza.htmlgui.style;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Formats UI defaults as CSS.
 */
public class UIDefaultsCssFormatter {
    public UIDefaultsCssFormatter() {
    }

    public String toCss(UIDefaults defaults) {
        // we write one top-level class at a time

        // collect the properties of each selector
        Map<String, List<String>> classMap = new HashMap<String, List<String>>();
        for (String key : defaults.getKeys()) {
            // hideTable.width -> (hideTable, width)
            int dotIndex = key.lastIndexOf(".");
            String className = key.substring(0, dotIndex);
            String property = key.substring(dotIndex + 1);
            String value = defaults.getProperty(key);

            List<String> classProperties = classMap.get(className);
            if (classProperties == null) {
                classProperties = new ArrayList<String>();
                classMap.put(className, classProperties);
            }
            classProperties.add(property + ": " + value + "; ");
        }

        // print
        StringBuilder result = new StringBuilder();
        // Selector order and property order follow HashMap and key-set iteration, so the order of
        // the output is not fixed.
        for (String className : classMap.keySet()) {
            result.append(className).append(" {\n");
            for (String property : classMap.get(className)) {
                result.append("   ").append(property).append("\n");
            }
            result.append("}\n\n");
        }
        return result.toString();
    }

    /**
     * Prints the CSS for the shared defaults to standard output.
     */
    public static void main(String[] args) {
        System.out.println(new UIDefaultsCssFormatter().toCss(UIDefaults.instance()));

    }
}
