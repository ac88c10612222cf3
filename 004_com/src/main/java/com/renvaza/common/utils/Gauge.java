package com.renvaza.common.utils;

/**
 * A gauge represents a metric measuring an unsigned int value in the range
 * 0h -> FFFFFFFFh.
 */
public class Gauge extends UnsignedNumber implements Comparable{
    /**
     * Default class constructor
     */
    public Gauge(){
        super();
    }
    
    // *** constructor ***
    // simple constructor
    public Gauge(String stringValue) throws NumberFormatException{
        // Text that is not a decimal long throws NumberFormatException.
        super(Long.parseLong(stringValue));
    }
    
    public Gauge(long longValue) throws IllegalArgumentException{
        super(longValue);
    }
    
    public Gauge(Integer intValue) throws IllegalArgumentException{
        super(intValue.longValue());
    }
    
    // *** methods ***
    @Override
    public int compareTo(Object other){
        // Comparing with anything but a Gauge throws ClassCastException.
        return super.compareTo((Gauge)other);
    }
    
    @Override
    public boolean equals(Object other){
        // check if other is instance of this type
        if(other instanceof Gauge){
            // Only another Gauge can be equal; a different UnsignedNumber type with the same value
            // is not.
            return super.equals((Gauge)other);
        }else{
            return false;
        }
    }
    
    // *** objects ***
    public static final Gauge ZERO = new Gauge(0);
    
    /**
     * 2^32 - 1, the top of the range given in the class comment.
     */
    public static final Gauge MAX_VALUE = new Gauge(4294967295L);
}
