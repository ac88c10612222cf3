/*
 * Represents an IDL enumeration of seventeen event categories as a fixed set of shared instances,
 * each paired with an int code from 0 to 16. Each constructor call registers its instance in a
 * static table indexed by its code, so from_int maps a wire value back to the same object whose
 * value() produced it.
 */
package com.renvaza.ihivision.service.http.corba.httpservice;

/**
 * Enum definition: Category
 */
public class Category implements org.omg.CORBA.portable.IDLEntity
{
    private        int __value;
    private static int __size = 17;
    /**
     * Declared ahead of the constants because static fields initialize in textual order; if it
     * came after them, the constructors would run while __array was still null, and a later __size
     * would still read 0.
     */
    private static Category[] __array = new Category [__size];

    /**
     * Each int code is paired with the constant that carries it, so switch statements can use the
     * int while other code compares instances.
     */
    public static final int _Trap = 0;
    public static final Category
        Trap = new Category(_Trap);
    public static final int _StatusBetter = 1;
    public static final Category
        StatusBetter = new Category(_StatusBetter);
    public static final int _StatusWorse = 2;
    public static final Category
        StatusWorse = new Category(_StatusWorse);
    public static final int _AcknowledgeDevice = 3;
    public static final Category
        AcknowledgeDevice = new Category(_AcknowledgeDevice);
    public static final int _AcknowledgeEvent = 4;
    public static final Category
        AcknowledgeEvent = new Category(_AcknowledgeEvent);
    public static final int _DeviceDiscovery = 5;
    public static final Category
        DeviceDiscovery = new Category(_DeviceDiscovery);
    public static final int _DeviceManaged = 6;
    public static final Category
        DeviceManaged = new Category(_DeviceManaged);
    public static final int _AppInfo = 7;
    public static final Category
        AppInfo = new Category(_AppInfo);
    public static final int _Alarm = 8;
    public static final Category
        Alarm = new Category(_Alarm);
    public static final int _UserActivity = 9;
    public static final Category
        UserActivity = new Category(_UserActivity);
    public static final int _License = 10;
    public static final Category
        License = new Category(_License);
    public static final int _DeviceRemoved = 11;
    public static final Category
        DeviceRemoved = new Category(_DeviceRemoved);
    public static final int _Reporting = 12;
    public static final Category
        Reporting = new Category(_Reporting);
    public static final int _Domains = 13;
    public static final Category
        Domains = new Category(_Domains);
    public static final int _Scheduler = 14;
    public static final Category
        Scheduler = new Category(_Scheduler);
    public static final int _KernelAlive = 15;
    public static final Category
        KernelAlive = new Category(_KernelAlive);
    public static final int _InfluxDB = 16;
    public static final Category
        InfluxDB = new Category(_InfluxDB);

    /**
     * Returns the code passed to the constructor; it is the inverse of from_int for every
     * constant.
     */
    public int value ()
    {
        return __value;
    }

    /**
     * Accepts only codes 0 to 16: from_int(16) returns InfluxDB, while -1 or 17 raise BAD_PARAM.
     * The result is one of the shared constants, so callers may compare instances with ==.
     */
    public static Category from_int (int value)
    {
        if (value >= 0 && value < __size)
            return __array[value];
        else
            throw new org.omg.CORBA.BAD_PARAM ();
    }

    /**
     * Stores the code and registers this instance in the lookup table. A code outside 0 to 16
     * throws ArrayIndexOutOfBoundsException, and a second instance built with a code already in
     * use replaces the earlier entry that from_int returns.
     */
    protected Category (int value)
    {
        __value = value;
        __array[__value] = this;
    }

} // class Category
