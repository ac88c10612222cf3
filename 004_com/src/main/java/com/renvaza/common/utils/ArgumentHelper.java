package com.renvaza.common.utils;

/*******************************************************************************
* Klasse zum Durchsuchen eines Stringarrays mit Hilfe der Übergabeparameter des
* Java Stils (-Name Wert).
*******************************************************************************/
public class ArgumentHelper {

    /**
    * Gibt zurück ob Argument in Liste vorhanden ist.
    *
    * @param  pArgNames Array mit Argumenten
    * @param  pName     Gesuchtes Argument
    * @return Gibt zurück ob Argument vorhanden ist.
    */
    public static boolean find(String[] pArgNames,
        String pName)
    {
        // Case-sensitive by default; every overload below works the same way.
        return find(pArgNames, pName, true);
    }


    /**
    * Gibt zurück ob Argument in Liste vorhanden ist.
    *
    * @param  pArgNames Array mit Argumenten
    * @param  pName     Gesuchtes Argument
    * @param  pCaseSensitive Gross / Kleinschreibung beachten.
    * @return Gibt zurück ob Argument vorhanden ist.
    */
    public static boolean find(String[] pArgNames,
        String pName,
        boolean pCaseSensitive)
    {
        // The name must match the whole array element, dash included, e.g. "-port", not "port".
        return isValidIndex(indexOf(pArgNames, pName, pCaseSensitive));
    }


    /**
    * Gibt zurück an welcher Position das Argument in der Liste ist.
    *
    * @param  pArgNames Array mit Argumenten
    * @param  pName     Gesuchtes Argument
    * @return Gibt Position zurück
    */
    public static int indexOf(String[] pArgNames,
        String pName)
    {
        return indexOf(pArgNames, pName, true);
    }


    /**
    * Gibt zurück an welcher Position das Argument in der Liste ist.
    *
    * @param  pArgNames Array mit Argumenten
    * @param  pName     Gesuchtes Argument
    * @param  pCaseSensitive Gross / Kleinschreibung beachten.
    * @return Gibt Position zurück
    */
    public static int indexOf(String[] pArgNames,
        String pName,
        boolean pCaseSensitive)
    {
        // The first match wins, and values are searched too, so a value equal to pName is found as
        // well. A null element throws.
        for (int i = 0; i < pArgNames.length; i++)
        {
            if (areEqual(pArgNames[i], pName, pCaseSensitive))
                return i;
        }

        // -1 means not found and is rejected by isValidIndex.
        return -1;
    }


    /**
    * Gibt den Uebergabewert des Arguments zurück.
    *
    * @param  pArgNames Array mit Argumenten
    * @param  pName     Gesuchtes Argument
    * @return Gibt Wert zurück
    */
    public static String getStringArg(String[] pArgNames,
        String pName)
    {
        return getStringArg(pArgNames, pName, true);
    }


    /**
    * Gibt den Uebergabewert des Arguments zurück.
    *
    * @param  pArgNames Array mit Argumenten
    * @param  pName     Gesuchtes Argument
    * @param  pCaseSensitive Gross / Kleinschreibung beachten.
    * @return Gibt Wert zurück
    */
    public static String getStringArg(String[] pArgNames,
        String pName,
        boolean pCaseSensitive)
    {
        int i = indexOf(pArgNames, pName, pCaseSensitive);

        // The next element is returned unchecked: for {"-a", "-b"} the value of "-a" is "-b". null
        // if the name is absent or last.
        if (isValidIndex(i) && (pArgNames.length > i + 1))
            return pArgNames[i + 1];
        else
            return null;
    }


    /**
    * Gibt den Uebergabewert des Arguments zurück.
    *
    * @param  pArgNames Array mit Argumenten
    * @param  pName     Gesuchtes Argument
    * @return Gibt Wert zurück
    */
    public static Boolean getBoolArg(String[] pArgNames,
        String pName)
    {
        return getBoolArg(pArgNames, pName, true);
    }


    /**
    * Gibt den Uebergabewert des Arguments zurück.
    *
    * @param  pArgNames Array mit Argumenten
    * @param  pName     Gesuchtes Argument
    * @param  pCaseSensitive Gross / Kleinschreibung beachten.
    * @return Gibt Wert zurück
    */
    public static Boolean getBoolArg(String[] pArgNames,
        String pName,
        boolean pCaseSensitive)
    {
        int i = indexOf(pArgNames, pName, pCaseSensitive);
        // Three results: null when absent, true for a bare flag, otherwise the parsed next token.
        if (isValidIndex(i))
        {
            // Der Parameter selbst wird als true angenommen, falls kein TRUE/FALSE spezifiziert ist
            if (pArgNames.length > i + 1)
            {
                // A next token starting with "-" or "/" is taken as another option, not a value.
                // Boolean.valueOf gives true only for "true" in any case, so "-v yes" gives false.
                if (!pArgNames[i + 1].startsWith("-") && !pArgNames[i + 1].startsWith("/"))
                    return Boolean.valueOf(pArgNames[i + 1]);
                return true;
            }
            return true;
        }
        return null;
    }


    /**
    * Gibt den Uebergabewert des Arguments zurück.
    *
    * @param  pArgNames Array mit Argumenten
    * @param  pName     Gesuchtes Argument
    * @return Gibt Wert zurück
    */
    public static Byte getByteArg(String[] pArgNames,
        String pName)
    {
        return getByteArg(pArgNames, pName, true);
    }


    /**
    * Gibt den Uebergabewert des Arguments zurück.
    *
    * @param  pArgNames Array mit Argumenten
    * @param  pName     Gesuchtes Argument
    * @param  pCaseSensitive Gross / Kleinschreibung beachten.
    * @return Gibt Wert zurück
    */
    public static Byte getByteArg(String[] pArgNames,
        String pName,
        boolean pCaseSensitive)
    {
        int i = indexOf(pArgNames, pName, pCaseSensitive);

        if (isValidIndex(i) && (pArgNames.length > i + 1))
        {
            try
            {
                // Out-of-range or non-numeric values give null, the same as a missing argument:
                // "200" gives null.
                return Byte.valueOf(pArgNames[i + 1]);
            }
            catch (NumberFormatException pEx)
            {
                return null;
            }
        }
        else
            return null;
    }


    /**
    * Gibt den Uebergabewert des Arguments zurück.
    *
    * @param  pArgNames Array mit Argumenten
    * @param  pName     Gesuchtes Argument
    * @return Gibt Wert zurück
    */
    public static Character getCharArg(String[] pArgNames,
        String pName)
    {
        return getCharArg(pArgNames, pName, true);
    }


    /**
    * Gibt den Uebergabewert des Arguments zurück.
    *
    * @param  pArgNames Array mit Argumenten
    * @param  pName     Gesuchtes Argument
    * @param  pCaseSensitive Gross / Kleinschreibung beachten.
    * @return Gibt Wert zurück
    */
    public static Character getCharArg(String[] pArgNames,
        String pName,
        boolean pCaseSensitive)
    {
        int i = indexOf(pArgNames, pName, pCaseSensitive);

        // An empty next token gives null; otherwise only the first character counts: "abc" gives
        // 'a'.
        if (isValidIndex(i) && (pArgNames.length > i + 1)
                && (pArgNames[i + 1].length() > 0))
            return new Character(pArgNames[i + 1].charAt(0));
        else
            return null;
    }


    /**
    * Gibt den Uebergabewert des Arguments zurück.
    *
    * @param  pArgNames Array mit Argumenten
    * @param  pName     Gesuchtes Argument
    * @return Gibt Wert zurück
    */
    public static Double getDoubleArg(String[] pArgNames,
        String pName)
    {
        return getDoubleArg(pArgNames, pName, true);
    }


    /**
    * Gibt den Uebergabewert des Arguments zurück.
    *
    * @param  pArgNames Array mit Argumenten
    * @param  pName     Gesuchtes Argument
    * @param  pCaseSensitive Gross / Kleinschreibung beachten.
    * @return Gibt Wert zurück
    */
    public static Double getDoubleArg(String[] pArgNames,
        String pName,
        boolean pCaseSensitive)
    {
        int i = indexOf(pArgNames, pName, pCaseSensitive);

        if (isValidIndex(i) && (pArgNames.length > i + 1))
        {
            try
            {
                // Double.valueOf also accepts forms such as "1e3" and "NaN".
                return Double.valueOf(pArgNames[i + 1]);
            }
            catch (NumberFormatException pEx)
            {
                return null;
            }
        }
        else
            return null;
    }


    /**
    * Gibt den Uebergabewert des Arguments zurück.
    *
    * @param  pArgNames Array mit Argumenten
    * @param  pName     Gesuchtes Argument
    * @return Gibt Wert zurück
    */
    public static Float getFloatArg(String[] pArgNames,
        String pName)
    {
        return getFloatArg(pArgNames, pName, true);
    }


    /**
    * Gibt den Uebergabewert des Arguments zurück.
    *
    * @param  pArgNames Array mit Argumenten
    * @param  pName     Gesuchtes Argument
    * @param  pCaseSensitive Gross / Kleinschreibung beachten.
    * @return Gibt Wert zurück
    */
    public static Float getFloatArg(String[] pArgNames,
        String pName,
        boolean pCaseSensitive)
    {
        int i = indexOf(pArgNames, pName, pCaseSensitive);

        if (isValidIndex(i) && (pArgNames.length > i + 1))
        {
            try
            {
                return Float.valueOf(pArgNames[i + 1]);
            }
            catch (NumberFormatException pEx)
            {
                return null;
            }
        }
        else
            return null;
    }


    /**
    * Gibt den Uebergabewert des Arguments zurück.
    *
    * @param  pArgNames Array mit Argumenten
    * @param  pName     Gesuchtes Argument
    * @return Gibt Wert zurück
    */
    public static Integer getIntArg(String[] pArgNames,
        String pName)
    {
        return getIntArg(pArgNames, pName, true);
    }


    /**
    * Gibt den Uebergabewert des Arguments zurück.
    *
    * @param  pArgNames Array mit Argumenten
    * @param  pName     Gesuchtes Argument
    * @param  pCaseSensitive Gross / Kleinschreibung beachten.
    * @return Gibt Wert zurück
    */
    public static Integer getIntArg(String[] pArgNames,
        String pName,
        boolean pCaseSensitive)
    {
        int i = indexOf(pArgNames, pName, pCaseSensitive);

        if (isValidIndex(i) && (pArgNames.length > i + 1))
        {
            try
            {
                // Decimal only: "0x10" or values beyond the int range give null.
                return Integer.valueOf(pArgNames[i + 1]);
            }
            catch (NumberFormatException pEx)
            {
                return null;
            }
        }
        else
            return null;
    }


    /**
    * Gibt den Uebergabewert des Arguments zurück.
    *
    * @param  pArgNames Array mit Argumenten
    * @param  pName     Gesuchtes Argument
    * @return Gibt Wert zurück
    */
    public static Long getLongArg(String[] pArgNames,
        String pName)
    {
        return getLongArg(pArgNames, pName, true);
    }


    /**
    * Gibt den Uebergabewert des Arguments zurück.
    *
    * @param  pArgNames Array mit Argumenten
    * @param  pName     Gesuchtes Argument
    * @param  pCaseSensitive Gross / Kleinschreibung beachten.
    * @return Gibt Wert zurück
    */
    public static Long getLongArg(String[] pArgNames,
        String pName,
        boolean pCaseSensitive)
    {
        int i = indexOf(pArgNames, pName, pCaseSensitive);

        if (isValidIndex(i) && (pArgNames.length > i + 1))
        {
            try
            {
                return Long.valueOf(pArgNames[i + 1]);
            }
            catch (NumberFormatException pEx)
            {
                return null;
            }
        }
        else
            return null;
    }


    /**
    * Gibt den Uebergabewert des Arguments zurück.
    *
    * @param  pArgNames Array mit Argumenten
    * @param  pName     Gesuchtes Argument
    * @return Gibt Wert zurück
    */
    public static Short getShortArg(String[] pArgNames,
        String pName)
    {
        return getShortArg(pArgNames, pName, true);
    }


    /**
    * Gibt den Uebergabewert des Arguments zurück.
    *
    * @param  pArgNames Array mit Argumenten
    * @param  pName     Gesuchtes Argument
    * @param  pCaseSensitive Gross / Kleinschreibung beachten.
    * @return Gibt Wert zurück
    */
    public static Short getShortArg(String[] pArgNames,
        String pName,
        boolean pCaseSensitive)
    {
        int i = indexOf(pArgNames, pName, pCaseSensitive);

        if (isValidIndex(i) && (pArgNames.length > i + 1))
        {
            try
            {
                return Short.valueOf(pArgNames[i + 1]);
            }
            catch (NumberFormatException pEx)
            {
                return null;
            }
        }
        else
            return null;
    }


    /**
    * Vergleicht zwei Strings.
    *
    * @param  pStr1 String #1
    * @param  pStr2 String #2
    * @param  pCaseSensitive Gross / Kleinschreibung beachten
    * @return true falls Strings gleich.
    */
    private static boolean areEqual(String pStr1,
        String pStr2,
        boolean pCaseSensitive)
    {
        // Case-insensitive matching uses String.equalsIgnoreCase.
        if (pCaseSensitive)
            return pStr1.equals(pStr2);
        else
            return pStr1.equalsIgnoreCase(pStr2);
    }


    /**
    * Prüft ob Index gültig.
    *
    * @param  pIndex Index
    * @return true falls Index gültig.
    */
    private static boolean isValidIndex(int pIndex)
    {
        return pIndex >= 0;
    }
}
