/*
 * Splits a string into alternating runs of digits and non-digits, storing each digit run as a
 * BigDecimal and each other run as a String, for AlphaNumericComparator to compare run by run. The
 * constructor parses once, and subclasses may override parse to fill sortValues differently.
 */
package com.renvaza.common.components.table;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class AlphaNumericCompareData
{
    private enum State
    {
        Unset, Digits, Alphas
    }

    /**
     * Parsed runs in order; stays null when data is null.
     */
    List<Comparable> sortValues;
    protected String data;

    public AlphaNumericCompareData(String data)
    {
        this.data = data;
        parse();
    }

    protected void parse()
    {
        int pos = 0;
        State state = State.Unset;
        StringBuilder sb = new StringBuilder();

        if (data == null)
        {
            return;
        }
        sortValues = new ArrayList<Comparable>();

        while (pos < data.length())
        {
            char c = data.charAt(pos++);
            if (Character.isDigit(c))
            {
                if (state != State.Digits)
                {
                    // On the first character the state is Unset and the buffer empty, and store
                    // ignores the empty string.
                    store(state, sb.toString());
                    state = State.Digits;
                    sb = new StringBuilder();
                }
            }
            else
            {
                if (state != State.Alphas)
                {
                    store(state, sb.toString());
                    state = State.Alphas;
                    sb = new StringBuilder();
                }
            }
            sb.append(c);
        }
        store(state, sb.toString());
    }

    private void store(State state, String s)
    {
        if (s.length() == 0)
        {
            return;
        }
        // A lone separator run is skipped: "1.5" gives runs 1, "." and 5 and stores [1, 5], while
        // "A-10" keeps "A-" because that run has two characters.
        if (s.length() == 1 && !Character.isLetterOrDigit(s.charAt(0)))
        {
            // single non alphanumeric character sequence
            return;
        }
        if (state == State.Digits)
        {
            // The run holds only digits, so "007" becomes 7 and compares equal to "7".
            BigDecimal val = new BigDecimal(s);
            sortValues.add(val);
        }
        else
        {
            sortValues.add(s);
        }
    }

    @Override
    public String toString()
    {
        return data;
    }

    /**
     * Lists the runs quoted and space-separated, e.g. 'abc' '12', to show how a string was split;
     * empty when data was null.
     */
    public String sortDataToString()
    {
        StringBuilder sb = new StringBuilder();

        if (sortValues != null)
        {
            for (Comparable val : sortValues)
            {
                if (sb.length() > 0)
                {
                    sb.append(" ");
                }
                sb.append("'");
                sb.append(val.toString());
                sb.append("'");
            }
        }

        return sb.toString();
    }
}
