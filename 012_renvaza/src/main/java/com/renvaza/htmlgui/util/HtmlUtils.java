/*
 * Static helpers that build small HTML snippets and read HTTP header values. getAcceptedItems
 * splits an Accept-style header into items and their q values. It wraps each pair in the private
 * ItemPriority class, which scales the q value to an integer, and sorts on it so the
 * highest-priority items come first.
 */
package com.renvaza.htmlgui.util;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.StringTokenizer;

public class HtmlUtils {

    public static final String INDENT_STRING = "  ";

    /**
     * Returns the HTML representation of a Java Color object.
     */
    public static String getHtmlColor(Color color) {
        // Alpha is ignored, so a Color with red 255, green 128 and blue 0 gives "rgb(255, 128,
        // 0)".
        StringBuilder sb = new StringBuilder("rgb(");
        sb.append(color.getRed()).append(", ").
                append(color.getGreen()).append(", ").
                append(color.getBlue()).append(")");
        return sb.toString();
    }

    /**
     * Prepends indent copies of INDENT_STRING, then joins the texts with no separator; for
     * example, indent(2, "a", "b") gives four spaces followed by "ab".
     */
    public static String indent(int indent, String... text) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < indent; i++) {
            sb.append(INDENT_STRING);
        }
        
        for (String s : text) {
            sb.append(s);
        }
        return sb.toString();
    }

    public static String tag(String tag, String enclosed) {
        StringBuilder sb = new StringBuilder();
        sb.append("<").append(tag).append(">");
        sb.append(enclosed);
        sb.append("</").append(tag).append(">");
        return sb.toString();
    }

    /**
     * Returns the part before the first hyphen, so "en-US" gives "en". An input made only of
     * hyphens has no token and yields null.
     */
    public static String getLanguage(String httpLocale) {
        StringTokenizer st = new StringTokenizer(httpLocale, "-");
        if (st.hasMoreTokens()) {
            return st.nextToken();
        }
        return null;
    }

    public static List<String> getAcceptedItems(String acceptHeader) {
        List<ItemPriority> itemPrios = new ArrayList<ItemPriority>();
        String item, rawQualityString, qualityString;
        if (acceptHeader == null) {
            return new ArrayList<String>();
        }
        StringTokenizer st = new StringTokenizer(acceptHeader, ",");
        while (st.hasMoreTokens()) {
            String section = st.nextToken();

            StringTokenizer itemQualitySt = new StringTokenizer(section, ";");
            item = null;
            rawQualityString = null;
            qualityString = null;
            if (itemQualitySt.hasMoreTokens()) {
                item = itemQualitySt.nextToken();
            }
            if (itemQualitySt.hasMoreTokens()) {
                rawQualityString = itemQualitySt.nextToken();
            }
            // For example, the header "de-DE,de;q=0.8,en;q=0.5" gives de-DE with the default 1.0,
            // de with 0.8 and en with 0.5, so the result is [de-DE, de, en].
            if (item != null) {
                if (rawQualityString == null) {
                    rawQualityString = "q=1.0";
                }
                // get value of q parameter
                StringTokenizer qualitySt = new StringTokenizer(rawQualityString, "=");
                // Only the segment right after the item is read. If it is not a q parameter,
                // qualityString stays null, parseDouble throws and the catch drops the item.
                if (qualitySt.hasMoreTokens() && "q".equals(qualitySt.nextToken())) {
                    qualityString = qualitySt.nextToken();
                }
                try {
                    double d = Double.parseDouble(qualityString);
                    itemPrios.add(new ItemPriority(item.trim(), d));
                } catch (Exception e) {
                    // We'll just ignore this item
                }
            }
        }
        // Collections.sort is stable, so items of equal priority keep their header order.
        Collections.sort(itemPrios);
        List<String> items = new ArrayList<String>();
        for (ItemPriority lp : itemPrios) {
            items.add(lp.item);
        }
        return items;
    }

    private static class ItemPriority implements Comparable<ItemPriority> {

        final String item;
        final int quality;

        ItemPriority(String item, double quality) {
            this.item = item;
            // Truncates to hundredths, so 0.8 becomes 80 and 0.29 becomes 28; q values that differ
            // by less than 0.01 can compare equal.
            this.quality = (int) (quality * 100);
        }

        @Override
        public int compareTo(ItemPriority o) {
            // The reversed subtraction sorts higher quality first.
            return o.quality - this.quality;
        }
    }
}
