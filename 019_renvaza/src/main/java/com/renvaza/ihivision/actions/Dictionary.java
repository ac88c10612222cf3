package com.renvaza.ihivision.actions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Dictionary
{
    private Map<String, String> dictionaryMap = new HashMap<String, String>();

    public String put(String symbolName, String symbolValue)
    {
        return dictionaryMap.put(symbolName, symbolValue);
    }

    public String get(String symbolName)
    {
        return dictionaryMap.get(symbolName);
    }

    public String remove(String symbolName)
    {
        return dictionaryMap.remove(symbolName);
    }

    public Set<String> keySet()
    {
        return dictionaryMap.keySet();
    }

    public String replaceVariables(String text)
    {
        return replaceVariables(text, true);
    }

    /**
     * Repeats full passes until one changes nothing, so values that contain further $names are
     * expanded too. With replaceAll false it returns after the first key that changes the text.
     * Text without '$' is returned unchanged.
     */
    public String replaceVariables(String text, boolean replaceAll)
    {
        String ret = text;

        List<String> keys = new ArrayList<String>(keySet());
        Collections.sort(keys, new Comparator<String>()
        {
            public int compare(String a, String b)
            {
                return b.length() - a.length();
            }
        });

        int passes = 0;
        while (ret.contains("$") && passes++ <= keys.size())
        {
            String oldValue = ret;

            for (String key : keys)
            {
                ret = ret.replace("$" + key, get(key));
                if (!replaceAll && !oldValue.equals(ret))
                {
                    return ret;
                }
            }

            if (ret.equals(oldValue))
            {
                break;
            }
        }

        return ret;
    }

    public String toString()
    {
        return dictionaryMap.toString();
    }
}
