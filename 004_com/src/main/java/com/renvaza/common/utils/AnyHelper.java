package com.renvaza.common.utils;

import java.awt.Point;
import java.util.StringTokenizer;

import org.omg.CORBA.Any;
import org.omg.CORBA.TCKind;

/**
 * Only static methods; never instantiated.
 */
public abstract class AnyHelper {

    /**
     * The first character of a packed wstring holds one of these codes and tells convertString how
     * to decode the rest.
     */
    public final static char STRING_CODE = 48;
    public final static char POINT_CODE = 49;

    /**
     * Transfers a general data object to a server specific data format.
     *
     * @param pAny The target data object
     * @param pObj The data object
     */
    public static void setAny(Any pAny, Object pObj)
    {
        // By default strings get STRING_CODE prefixed, so getAny must also be called without
        // pDirect.
        setAny(pAny, pObj, false);
    }

    /**
     * Transfers a general data object to a server specific data format.
     *
     * @param pAny The target data object
     * @param pObj The data object
     * @param pDirect True, if no internal conversion has to be done.
     */
    public static void setAny(Any pAny, Object pObj, boolean pDirect)
    {
        if (pObj instanceof Integer)
        {
            // An Integer is sent as a CORBA long, which is 32 bits.
            pAny.insert_long(((Integer) pObj).intValue());
        }
        else if (pObj instanceof String)
        {
            // The reader must use the same pDirect value; a raw string read as packed loses its
            // first character or is rejected.
            if (pDirect)
                pAny.insert_wstring((String) pObj);
            else
                pAny.insert_wstring(buildString(STRING_CODE, (String) pObj));
        }
        else if (pObj instanceof Boolean)
        {
            pAny.insert_boolean(((Boolean) pObj).booleanValue());
        }
        else if (pObj instanceof Double)
        {
            pAny.insert_double(((Double) pObj).doubleValue());
        }
        else if (pObj instanceof Point)
        {
            final Point lPoint = (Point) pObj;

            // Example: Point(3, 4) becomes POINT_CODE followed by "3,4".
            pAny.insert_wstring(buildString(POINT_CODE, ""
                                            + lPoint.x + "," + lPoint.y));
        }
        else
        {
            // Any other type, and null, is rejected.
            throw new IllegalArgumentException("Datentyp für old/newValue nicht vorgesehen");
        }
    }

    /**
     * Extracts a data object from a server specific data format into a normal object.
     *
     * @param pAny The source data object.
     * @return The extracted object.
     */
    public static Object getAny(Any pAny)
    {
        return getAny(pAny, false);
    }

    /**
     * Extracts a data object from a server specific data format into a normal object.
     *
     * @param pAny The source data object.
     * @param pDirect True, if no internal conversion has to be done.
     * @return The extracted object.
     */
    public static Object getAny(Any pAny, boolean pDirect)
    {
        // Only long, wstring, double and boolean are read; a Point comes back through the wstring
        // branch.
        if (pAny.type().kind().value() == TCKind._tk_long)
        {
            return new Integer(pAny.extract_long());
        }
        else if (pAny.type().kind().value() == TCKind._tk_wstring)
        {
            if (pDirect)
                return pAny.extract_wstring();
            else
                return convertString(pAny.extract_wstring());
        }
        else if (pAny.type().kind().value() == TCKind._tk_double)
        {
            return new Double(pAny.extract_double());
        }
        else if (pAny.type().kind().value() == TCKind._tk_boolean)
        {
            return new Boolean(pAny.extract_boolean());
        }
        else
        {
            throw new IllegalArgumentException("Datentyp für old/newValue nicht vorgesehen:" + pAny.type().kind().value());
        }
    }


    /**
    * Fasst den Kenncode und einen Text zu einem String zusammen.
    */
    private static String buildString(char pCode, String pText) {
         StringBuffer lSBuf = new StringBuffer();

         lSBuf.append(pCode);
         lSBuf.append(pText);

         return lSBuf.toString();
    }

    /**
    * Datentyp wird aus Text generiert.
    */
    private static Object convertString(String pPackedString) {
        // The packed string needs at least one character, or substring throws.
        String lString = pPackedString.substring(1);

        switch (pPackedString.charAt(0)) {
        case STRING_CODE:
            return lString;
        case POINT_CODE:
            StringTokenizer lST = new StringTokenizer(lString, ",");
            try {
                // Extra tokens are ignored ("3,4,5" gives (3, 4)); a missing token throws
                // NoSuchElementException, which is not wrapped.
                return new Point(Integer.parseInt(lST.nextToken()), Integer.parseInt(lST.nextToken()));
            }
            catch(NumberFormatException pEx) {
                throw new IllegalArgumentException("Ungueltige Zahl in '" + pPackedString + "'");
            }
        default:
            throw new IllegalArgumentException("Kenncode in '" + pPackedString + "' nicht definiert");
        }
    }

} // AnyHelper
