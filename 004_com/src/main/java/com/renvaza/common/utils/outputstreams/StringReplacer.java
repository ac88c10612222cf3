/*
 * Keeps an ordered list of regex and replacement pairs and applies them in insertion order with
 * String.replaceAll, so each pair sees the output of the pairs before it. An empty list returns
 * the text unchanged.
 */
package com.renvaza.common.utils.outputstreams;

import java.util.ArrayList;
import java.util.List;

public class StringReplacer
{
    private final List<StringPair> replacementList = new ArrayList<>();


    public void addReplacementEntry(String regularExpression, String replacementString)
    {
        replacementList.add(new StringPair(regularExpression, replacementString));
    }


    public String replaceMessage(String msg)
    {
        for (final StringPair pair : replacementList)
        {
            // The replacement uses replaceAll syntax, so $ and backslash have special meaning in
            // it.
            msg = msg.replaceAll(pair.regex, pair.replacement);
        }
        return msg;
    }


    public List<String> replaceMessage(List<String> msgList)
    {
        // Builds a new list and leaves the input list unmodified.
        List<String> list = new ArrayList<>();
        for (final String msg : msgList)
        {
            list.add(replaceMessage(msg));
        }
        return list;
    }


    public class StringPair
    {
        private final String regex;
        private final String replacement;


        public StringPair(String regularExpression, String replacementString)
        {
            regex = regularExpression;
            replacement = replacementString;
        }
    }
}
