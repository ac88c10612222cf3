package com.renvaza.common.utils;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Orders by unsigned bytes, so 80 sorts after 7f. When one value is a prefix of the other, the
 * shorter one sorts first: {01} before {01 00}. Passing a non-OctetString throws
 * ClassCastException.
 */
public class OctetStringComparator implements Serializable, Comparator 
{
    /**
     * Compares two OctetString objects
     */
	@Override
	public int compare(Object o1, Object o2)
    {
    	final OctetString leftOidObject = (OctetString) o1;
    	final OctetString rightOidObject = (OctetString) o2;
    	
        final short[] leftShort =  leftOidObject.getShorts();
        final short[] rightShort = rightOidObject.getShorts();
        int i=0;
        for (; i < leftShort.length && i < rightShort.length; i++)
        {
            if (leftShort[i] > rightShort[i])
            {
                return 1;
            }
            else
            if (leftShort[i] < rightShort[i])
            {
                return -1;
            }
        }
        if (leftShort.length != rightShort.length)
        {
            // Left is greater when right shorts are first and we reached end of left value
            // right is greater when left shorts are first and we reached end of right value
            return (leftShort.length < rightShort.length) ? -1 : 1;
        }
        return 0; // equal
    }
}
