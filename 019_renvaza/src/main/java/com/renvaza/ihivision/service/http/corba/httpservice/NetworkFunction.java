package com.renvaza.ihivision.service.http.corba.httpservice;

/**
* IDL enum for Networkfunction.
*/
public class NetworkFunction implements org.omg.CORBA.portable.IDLEntity
{
    /**
     * Ordinal of this constant. It is also the value sent on the wire.
     */
    private int __value;
    /**
     * Must equal the number of constants. A constructor with a larger ordinal would throw
     * ArrayIndexOutOfBoundsException.
     */
    private static int __size = 6;
    /**
     * Declared before the constants because static initialisers run in textual order, so the array
     * exists when their constructors register them.
     */
    private static NetworkFunction[] __array = new NetworkFunction [__size];

    /**
     * Ordinals must stay dense from 0 to __size - 1, because they index __array.
     */
    public static final int _Unmanaged = 0;
    /**
    * IDL enum for Unmanaged type.
    */
    public static final NetworkFunction Unmanaged = new NetworkFunction(_Unmanaged);
    public static final int _Switching = 1;
    /**
    * IDL enum for Switching type.
    */
    public static final NetworkFunction Switching = new NetworkFunction(_Switching);
    public static final int _Routing = 2;
    /**
    * IDL enum for routing type.
    */
    public static final NetworkFunction Routing = new NetworkFunction(_Routing);
    public static final int _Firewall = 3;
    /**
    * IDL enum for firewall type.
    */
    public static final NetworkFunction Firewall = new NetworkFunction(_Firewall);
    public static final int _Wireless = 4;
    /**
    * IDL enum for wireless type.
    */
    public static final NetworkFunction Wireless = new NetworkFunction(_Wireless);
    public static final int _Services = 5;
    /**
    * IDL enum for services type.
    */
    public static final NetworkFunction Services = new NetworkFunction(_Services);

    /**
    * Enum id of this network function.
    *@return __value network function id  
    */
    public int value()
    {
        return __value;
    }

    /**
    *Simple enumeration class-value converter for corba.
    * @param value enum id
    * @return enum instance for the id
    */
    public static NetworkFunction from_int(int value)
    {
        // For example, from_int(3) returns Firewall, while from_int(6) or from_int(-1) throws
        // BAD_PARAM.
        if (value >= 0 && value < __size)
            return __array[value];
        else
            throw new org.omg.CORBA.BAD_PARAM ();
    }


    /**
     * protected constructor
     * @param value enum id 
     */
    protected NetworkFunction(int value)
    {
        __value = value;
        // Registers the instance under its ordinal so that from_int returns the shared constant.
        // Another instance built with a used value overwrites that slot.
        __array[__value] = this;
    }
}
