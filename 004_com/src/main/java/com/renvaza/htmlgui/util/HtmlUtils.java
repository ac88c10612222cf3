package com.renvaza.htmlgui.util;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.StringTokenizer;

/**
 * Utility class for generating pure html code from java.
 *
 *
 */
public class HtmlUtils {

    /**
     * Indent one level using two spaces.
     */
    public static final String INDENT_STRING = "  ";

    /**
     * Generate html string representation for the rgb values of the given color,
     * e.g. {@code rgb(255, 0, 0)}.
     *
     * @param color the color.
     * @return the html string representation for the rgb values of the color.
     */
    public static String getHtmlColor(Color color) {
        // Only red, green and blue are written, so any alpha value of the color is dropped.
        StringBuilder out = new StringBuilder();
        out.append("rgb(");
        out.append(color.getRed()).append(", ");
        out.append(color.getGreen()).append(", ");
        out.append(color.getBlue()).append(")");

        return out.toString();
    }

    /**
     * Indent the given string as often as requested. Each level means two spaces
     * at the beginning of the line.
     * <p>
     * If the string contains line breakes, the given indet is not applied.
     *
     * @param indentLevel the indent level.
     * @param strs the strings to indent.
     * @return the indented string.
     */
    public static String indent(int indentLevel, String... strs) {
        StringBuilder out = new StringBuilder();

        // A zero or negative level adds no indent.
        for (int i = 0; i< indentLevel; i++) {
            out.append(INDENT_STRING);
        }

        // The indent is added once, in front of all strings joined together, so text after a line
        // break inside them is not indented.
        for (String str: strs) {
            out.append(str);
        }

        return out.toString();
    }

    public static String tag(String name, String contents) {
        StringBuilder out = new StringBuilder();

        // Name and contents are inserted as given, with no escaping, so contents may hold nested
        // markup. For example, tag("b", "x") gives "<b>x</b>".
        out.append("<").append(name).append(">");
        out.append(contents);
        out.append("</").append(name).append(">");

        return out.toString();
    }

    /**
     * Gets just the language from a language tag. Country information is
     * not included.
     *
     * @param languageTag the language tag (e.g. en-US)
     * @return the language with out country information (e.g. just 'en' for en-US)
     */
    public static String getLanguage(String languageTag) {
        StringTokenizer st = new StringTokenizer(languageTag, "-");

        if (st.hasMoreTokens()) {
            // For example, "en-US" gives "en". An empty tag, or one made only of dashes, gives
            // null.
            return st.nextToken();
        } else {
            return null;
        }
    }

    /**
     * Extracts the accepted items from a given http request header field.
     *
     * @param header the header field value ("Accept", "Accept-Encoding", ...).
     * @return the accepected items in descending order of their priorities.
     */
    public static List<String> getAcceptedItems(String header) {
        List<ItemPriority> tokens = new ArrayList<ItemPriority>();

        // A missing header yields an empty list, never null.
        if (header == null) return new ArrayList<String>();

        StringTokenizer stComma = new StringTokenizer(header, ",");

        while (stComma.hasMoreTokens()) {
            String token = stComma.nextToken();
            StringTokenizer stSemi = new StringTokenizer(token, ";");

            String mediaRange = null;
            String accept = null;
            String qValStr = null;

            if (stSemi.hasMoreTokens()) {
                mediaRange = stSemi.nextToken();
            }

            if (stSemi.hasMoreTokens()) {
                accept = stSemi.nextToken();
            }

            if (mediaRange != null) {
                if (accept == null) {
                    // An item without a parameter gets full quality. For example, in "en;q=0.8,
                    // de" the "de" is treated as q=1.0 and sorts first.
                    accept = "q=1.0";
                }

                StringTokenizer stEq = new StringTokenizer(accept.trim(), "=");

                // Only a first parameter named exactly "q" is read. With any other parameter
                // qValStr stays null and the parse below fails.
                if (stEq.hasMoreTokens() && "q".equals(stEq.nextToken())) {
                    qValStr = stEq.nextToken();
                }

                // An item whose quality cannot be parsed is dropped without notice, and the
                // remaining items are still returned.
                try {
                    double qVal = Double.parseDouble(qValStr);
                    tokens.add(new ItemPriority(mediaRange.trim(), qVal));
                } catch (Exception ignore) { }
            }
        }

        // Collections.sort is stable, so items of equal quality keep their order from the header.
        Collections.sort(tokens);

        List<String> out = new ArrayList<String>();
        for (ItemPriority item: tokens) {
            out.add(item.item);
        }
        return out;
    }

    /**
     * Stores an item and its quality. Can be compared to sort the
     * items with descending quality.
     */
    private static class ItemPriority implements Comparable<ItemPriority> {
        final String item;
        final int quality;

        ItemPriority(String item, double quality) {
            this.item = item;
            // The quality is scaled to hundredths and truncated. For example, 0.8 becomes 80 and
            // 0.855 becomes 85, so qualities that differ by less than 0.01 compare as equal.
            this.quality = (int) (quality * 100);
        }

        /**
         * Sorts all items with descending quality.
         *
         * @param other the other item.
         * @return the order of the items.
         */
        @Override
        public int compareTo(ItemPriority other) {
            // The result is positive when the other item has the higher quality, which puts higher
            // qualities first.
            return other.quality - this.quality;
        }
    }

}
