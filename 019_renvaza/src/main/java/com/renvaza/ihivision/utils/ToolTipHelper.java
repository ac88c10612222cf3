/*
 * Builds HTML tooltip text for displayed elements. The public buildToolTip overloads funnel into a
 * private one that gathers ToolTipLine entries in order: the name; an optional value or connection
 * state, speed and media type; the sorted properties; a separator; and the status with an optional
 * reason. buildToolTip(Vector) then renders those lines as an HTML table with the first line's
 * value as a bold title, translating every later name and value and building each row with
 * toHtmlTableRow. prettyPrint is a separate helper that breaks long text at spaces.
 */
package com.renvaza.ihivision.utils;

import com.renvaza.common.utils.StringUtilities;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.model.LabelUtils;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

public class ToolTipHelper
{

    /**
     * Shared translator used for every label and value lookup.
     */
    private static Translator TRANSLATOR = Translator.instance();

    public static class ToolTipLine
    {

        public String name;
        public String value;

        /**
         * Stores the name after passing it through LabelUtils.getTranslatableLabel.
         */
        public ToolTipLine(String name, String value)
        {
            this.name = LabelUtils.getTranslatableLabel(name);
            this.value = value;
        }

        /**
         * Stores the name unchanged; used for separators and for property labels that are already
         * translated.
         */
        public ToolTipLine(String name, String value, boolean noMnemonic)
        {
            this.name = name;
            this.value = value;
        }

        /**
         * A line whose name is the literal <separator> is drawn as a horizontal rule instead of a
         * name/value row.
         */
        public boolean isSeparator()
        {
            return this.name.equals("<separator>");
        }
    }

    private static String buildToolTip(String name, String valueOrState, String statusName, String statusReason,
            boolean showReason, boolean showState, double speed, String mediaTypeStart, String mediaTypeEnd, Map propertyHelpValues)
    {

        // The first entry is always the name, which buildToolTip(Vector) uses as the title.
        Vector<ToolTipLine> tt = new Vector<ToolTipLine>();

        tt.add(new ToolTipLine("NAME", name));

        // A null or empty value adds no line. With showState, the text is treated as a state key
        // and shown translated under CONNECTION_STATE; otherwise the raw value is shown under
        // VALUE.
        if (valueOrState != null && valueOrState.length() > 0)
        {
            String l = showState ? "CONNECTION_STATE" : "VALUE";
            String v = showState ? TRANSLATOR.getTranslation(valueOrState) : valueOrState;
            tt.add(new ToolTipLine(l, v));
        }
        // Only positive speeds are listed; zero or a negative speed adds nothing.
        if (speed > 0.0D)
        {
            tt.add(new ToolTipLine("SPEED", "" + speed));
        }

        // Media type information
        String mediaTypeToolTip = buildMediaTypeToolTip(mediaTypeStart, mediaTypeEnd);
        if (mediaTypeToolTip != null)
        {
            tt.add(new ToolTipLine("PSM_MEDIA_TYPE", mediaTypeToolTip));
        }

        try
        {
            // The TreeMap orders properties by translated name; if two keys translate to the same
            // text, only the later value is kept.
            if (propertyHelpValues != null)
            {
                // sort the properties by their translated names
                Map sortedProperties = new TreeMap();
                Iterator iter = propertyHelpValues.entrySet().iterator();
                while (iter.hasNext())
                {
                    Map.Entry entry = (Map.Entry) iter.next();
                    String tp = TRANSLATOR.getTranslation((String) entry.getKey());
                    sortedProperties.put(tp, entry.getValue());
                }

                // now we can deliver them to the tooltip, without a "<number>" marker in the label
                iter = sortedProperties.entrySet().iterator();
                while (iter.hasNext())
                {
                    Map.Entry entry = (Map.Entry) iter.next();
                    // Removes the first run of digits in angle brackets, so a translated name such
                    // as Port<2> is shown as Port while still sorting under its full key.
                    String typeLabel = ((String) entry.getKey()).replaceFirst("<[0-9]*>", "");
                    tt.add(new ToolTipLine(typeLabel, (String) entry.getValue(), true));
                }
            }
        }
        catch (Exception e)
        {
            // Any failure here, such as a non-String key or value, is printed, and the tooltip is
            // built from the lines gathered so far.
            System.err.println("ToolTipHelper.buildToolTip: " + e);
        }

        // Adds a separator before the status unless one is already last; buildToolTip(Vector)
        // drops separators that come before the first row.
        if (!tt.lastElement().isSeparator())
        {
            tt.add(new ToolTipLine("<separator>", "", true));
        }

        tt.add(new ToolTipLine("STATUS", TRANSLATOR.getTranslation(statusName)));

        if (showReason)
            tt.add(new ToolTipLine("STATUS_REASON_SHORT", statusReason));
        return buildToolTip(tt);
    }

    // Tooltip construction without value
    public static String buildToolTip(String name, String statusName, String statusReason, boolean showReason,
            double speed, Map propertyHelpValues)
    {
        // A null value means no VALUE line is added.
        return buildToolTip(name, null, statusName, statusReason, showReason, speed, propertyHelpValues);
    }

    // Tooltip construction with value, without state
    public static String buildToolTip(String name, String value, String statusName, String statusReason,
            boolean showReason, double speed, Map propertyHelpValues)
    {
        // Connection-state display is off and no media type is passed.
        return buildToolTip(name, value, statusName, statusReason, showReason, false, speed, null, null, propertyHelpValues);
    }

    // Tooltip construction with value, without state, and optional media type
    public static String buildToolTip(String name, String value, String statusName, String statusReason,
            boolean showReason, double speed, String mediaTypeStart, String mediaTypeEnd, Map propertyHelpValues)
    {
        return buildToolTip(name, value, statusName, statusReason, showReason, false, speed, mediaTypeStart, mediaTypeEnd, propertyHelpValues);
    }

    /* Build tool tip string */
    public static String buildToolTip(Vector<ToolTipLine> lines)
    {
        // An empty list gives null rather than an empty tooltip.
        if (lines.isEmpty())
        {
            return null;
        }

        StringBuffer b = new StringBuffer();
        // The title comes from the first line's value, not its name, and is translated.
        String title = TRANSLATOR.getTranslation(lines.get(0).value);

        b.append("<html><table border=\"0\" cellpadding=\"1\" cellspacing=\"0\">");
        b.append("<tr style=\"text-align: center; vertical-align: top;\"><b>").append(StringUtilities.htmlise(title))
                .append("</b></tr>");

        if (lines.size() > 1)
        {
            b.append("<hr><table>");
            // Stays true until the first name/value row is written, so separators at the start
            // never produce a rule.
            boolean blockSeparators = true;
            for (int i = 1; i < lines.size(); i++)
            {

                /* Check for separator */
                if (lines.get(i).isSeparator())
                {
                    if (!blockSeparators)
                    {
                        b.append("<tr><td colspan=2><hr></td></tr>");
                    }
                }
                else
                {
                    String name  = TRANSLATOR.getTranslation(lines.get(i).name);
                    String value = TRANSLATOR.getTranslation(lines.get(i).value);
                    b.append(toHtmlTableRow(new String[]
                    { name, value }));
                    blockSeparators = false;
                }

            }
            b.append("</table>");
        }
        b.append("</table></html>");
        return b.toString();
    }

    /**
     * Copies maxLen characters, then keeps copying up to the next space, which is replaced by a
     * newline. The space itself is copied again as the start of the next chunk, so "hello world
     * foo" with maxLen 3 gives "hello", " world" and " foo" on three lines.
     */
    public static String prettyPrint(String s, int maxLen)
    {
        StringBuffer sb = new StringBuffer();
        int pos = 0;
        int sl = s.length();
        while (pos < s.length())
        {
            int max = pos + maxLen;
            if (max > sl)
            {
                max = sl;
            }
            sb.append(s.substring(pos, max));

            pos += maxLen;
            while (pos < sl)
            {
                char ch = s.charAt(pos);
                if (ch == ' ')
                {
                    sb.append('\n');
                    break;
                }
                sb.append(ch);
                pos++;
            }
        }

        return sb.toString();
    }

    /**
     * Only the first column is bold and followed by a colon; later columns are plain cells. An
     * empty array yields a lone dash.
     */
    private static String toHtmlTableRow(String[] columns)
    {
        StringBuffer b = new StringBuffer();

        if (columns.length > 0)
        {
            String col0 = columns[0];
            StringBuffer td_attributes = new StringBuffer();
            // A <devicespecial> marker in the label is stripped and makes the label cell span both
            // columns in left-aligned blue; other labels are right-aligned.
            if (col0.contains("<devicespecial>")) // device specific entry spanning both columns
            {
                col0 = col0.replaceFirst("<devicespecial>", "");
                td_attributes.append(" colspan=2 ");
                td_attributes.append(" style=\"text-align: left; color: blue\" ");
            }
            else
            {
                td_attributes.append(" style=\"text-align: right;\" ");
            }

            b.append("<tr valign=\"top\">");
            b.append("<td ").append(td_attributes).append(">");
            b.append("<b>");
            b.append(StringUtilities.htmlise(col0)).append(':');
            b.append("</b></td>");

            // check whether the translated version of col0 equals to the translated version of VALUE:
            // is used to show reduced value content on mouse over on element
            String valueTranslatedLower = TRANSLATOR.getTranslation("VALUE").toLowerCase();
            // When the label matches the translation of VALUE, ignoring case, values longer than
            // 100 characters are cut to their first 100 characters followed by " ...".
            boolean isValue = col0.toLowerCase().equals(valueTranslatedLower);

            for (int i = 1; i < columns.length; i++)
            {
                String str = columns[i];

                // Shorten long values
                if (isValue && str.length() > 100)
                    str = str.substring(0, 100) + " ...";

                b.append("<td>").append(StringUtilities.htmlise(str)).append("</td>");

            }
            b.append("</tr>");
        }
        if (b.length() == 0)
        {
            b.append("-");
        }
        return b.toString();
    }

    /**
     * If both types are set and equal, this gives one translated name; if both are set and differ,
     * it gives "start - end". If only one is set, it gives that one; if neither is set, it returns
     * null, and no media type line is added.
     */
    private static String buildMediaTypeToolTip(String mediaTypeStart, String mediaTypeEnd)
    {
        String mediaTypeToolTip = null;
        if ((mediaTypeStart != null) && (mediaTypeEnd != null))
        {
            if (mediaTypeStart.equals(mediaTypeEnd))
            {
                // mediaTypeStart == mediaTypeEnd
                mediaTypeToolTip = TRANSLATOR.getTranslation(mediaTypeStart);
            }
            else
            {
                // mediaTypeStart != mediaTypeEnd
                mediaTypeToolTip = TRANSLATOR.getTranslation(mediaTypeStart) + " - "
                        + TRANSLATOR.getTranslation(mediaTypeEnd);
            }
        }
        else if (mediaTypeStart != null)
        {
            // mediaTypeEnd == null
            mediaTypeToolTip = TRANSLATOR.getTranslation(mediaTypeStart);
        }
        else if (mediaTypeEnd != null)
        {
            // mediaTypeStart == null
            mediaTypeToolTip = TRANSLATOR.getTranslation(mediaTypeEnd);
        }
        return mediaTypeToolTip;
    }
}
