/*
 * Holds one preference value as a tagged union: an int tag selects which of nine typed slots is
 * live, and only that slot may be read. Each branch has a getter, a setter that fixes the tag to
 * that branch's label, a setter that takes a tag but accepts only that same label, and a private
 * check that throws BAD_OPERATION on any other tag. A fresh instance has no tag, and every getter,
 * discriminator() included, throws until a setter or _default runs. PrefValueHelper reads the tag
 * to choose what to put on or take off the stream.
 */
package com.renvaza.ihivision.model.corba.userprefs;

/**
 * it is used in RemoteUserPrefsChangeEvent
 */
public final class PrefValue implements org.omg.CORBA.portable.IDLEntity
{
    private int ___intValue;
    private long ___longValue;
    private boolean ___boolValue;
    private String ___stringValue;
    private Color ___colorValue;
    private double ___doubleValue;
    private boolean ___deletedValue;
    private String ___localeValue;
    private String ___passwordStringValue;
    /**
     * Tag labels: 0 int, 1 long, 2 bool, 3 string, 4 color, 5 double, 6 deleted, 7 locale, 8
     * password string; any other value is the default case with no slot live.
     */
    private int __discriminator;
    /**
     * Cleared by every setter and by _default; getters test it first, so a new instance never
     * passes off the zero of an unset tag as the int branch.
     */
    private boolean __uninitialized = true;

    public PrefValue ()
    {
    }

    public int discriminator ()
    {
        if (__uninitialized)
            throw new org.omg.CORBA.BAD_OPERATION ();
        return __discriminator;
    }

    /**
     * Two checks apply: the value must be set at all, and its tag must be 0. For instance, after
     * stringValue("x") the tag is 3 and this call throws BAD_OPERATION.
     */
    public int intValue ()
    {
        if (__uninitialized)
            throw new org.omg.CORBA.BAD_OPERATION ();
        verifyintValue (__discriminator);
        return ___intValue;
    }

    /**
     * Switching branch only moves the tag; slots written earlier keep their data but can no longer
     * be read through their getters.
     */
    public void intValue (int value)
    {
        __discriminator = 0;
        ___intValue = value;
        __uninitialized = false;
    }

    /**
     * The tag argument must equal 0, this branch's only label, so this form acts like
     * intValue(int) except that it throws on any other tag before changing any state.
     */
    public void intValue (int discriminator, int value)
    {
        verifyintValue (discriminator);
        __discriminator = discriminator;
        ___intValue = value;
        __uninitialized = false;
    }

    private void verifyintValue (int discriminator)
    {
        if (discriminator != 0)
            throw new org.omg.CORBA.BAD_OPERATION ();
    }

    public long longValue ()
    {
        if (__uninitialized)
            throw new org.omg.CORBA.BAD_OPERATION ();
        verifylongValue (__discriminator);
        return ___longValue;
    }

    public void longValue (long value)
    {
        __discriminator = 1;
        ___longValue = value;
        __uninitialized = false;
    }

    public void longValue (int discriminator, long value)
    {
        verifylongValue (discriminator);
        __discriminator = discriminator;
        ___longValue = value;
        __uninitialized = false;
    }
    private void verifylongValue (int discriminator)
    {
        if (discriminator != 1)
            throw new org.omg.CORBA.BAD_OPERATION ();
    }

    public boolean boolValue ()
    {
        if (__uninitialized)
            throw new org.omg.CORBA.BAD_OPERATION ();
        verifyboolValue (__discriminator);
        return ___boolValue;
    }

    /**
     * boolValue and deletedValue share a Java type but use different labels, 2 and 6, so a reader
     * must call the getter that matches the tag it finds.
     */
    public void boolValue (boolean value)
    {
        __discriminator = 2;
        ___boolValue = value;
        __uninitialized = false;
    }

    public void boolValue (int discriminator, boolean value)
    {
        verifyboolValue (discriminator);
        __discriminator = discriminator;
        ___boolValue = value;
        __uninitialized = false;
    }

    private void verifyboolValue (int discriminator)
    {
        if (discriminator != 2)
            throw new org.omg.CORBA.BAD_OPERATION ();
    }

    public String stringValue ()
    {
        if (__uninitialized)
            throw new org.omg.CORBA.BAD_OPERATION ();
        verifystringValue (__discriminator);
        return ___stringValue;
    }

    /**
     * stringValue, localeValue and passwordStringValue all hold a String, under labels 3, 7 and 8;
     * only the tag tells them apart once encoded.
     */
    public void stringValue (String value)
    {
        __discriminator = 3;
        ___stringValue = value;
        __uninitialized = false;
    }

    public void stringValue (int discriminator, String value)
    {
        verifystringValue (discriminator);
        __discriminator = discriminator;
        ___stringValue = value;
        __uninitialized = false;
    }

    private void verifystringValue (int discriminator)
    {
        if (discriminator != 3)
            throw new org.omg.CORBA.BAD_OPERATION ();
    }

    public Color colorValue ()
    {
        if (__uninitialized)
            throw new org.omg.CORBA.BAD_OPERATION ();
        verifycolorValue (__discriminator);
        return ___colorValue;
    }

    /**
     * The Color reference is stored as given, so later changes to that object show through
     * colorValue().
     */
    public void colorValue (Color value)
    {
        __discriminator = 4;
        ___colorValue = value;
        __uninitialized = false;
    }

    public void colorValue (int discriminator, Color value)
    {
        verifycolorValue (discriminator);
        __discriminator = discriminator;
        ___colorValue = value;
        __uninitialized = false;
    }
    private void verifycolorValue (int discriminator)
    {
        if (discriminator != 4)
            throw new org.omg.CORBA.BAD_OPERATION ();
    }

    public double doubleValue ()
    {
        if (__uninitialized)
            throw new org.omg.CORBA.BAD_OPERATION ();
        verifydoubleValue (__discriminator);
        return ___doubleValue;
    }

    public void doubleValue (double value)
    {
        __discriminator = 5;
        ___doubleValue = value;
        __uninitialized = false;
    }

    public void doubleValue (int discriminator, double value)
    {
        verifydoubleValue (discriminator);
        __discriminator = discriminator;
        ___doubleValue = value;
        __uninitialized = false;
    }
    private void verifydoubleValue (int discriminator)
    {
        if (discriminator != 5)
            throw new org.omg.CORBA.BAD_OPERATION ();
    }

    public boolean deletedValue ()
    {
        if (__uninitialized)
            throw new org.omg.CORBA.BAD_OPERATION ();
        verifydeletedValue (__discriminator);
        return ___deletedValue;
    }

    public void deletedValue (boolean value)
    {
        __discriminator = 6;
        ___deletedValue = value;
        __uninitialized = false;
    }

    public void deletedValue (int discriminator, boolean value)
    {
        verifydeletedValue (discriminator);
        __discriminator = discriminator;
        ___deletedValue = value;
        __uninitialized = false;
    }

    private void verifydeletedValue (int discriminator)
    {
        if (discriminator != 6)
            throw new org.omg.CORBA.BAD_OPERATION ();
    }

    public String localeValue ()
    {
        if (__uninitialized)
            throw new org.omg.CORBA.BAD_OPERATION ();
        verifylocaleValue (__discriminator);
        return ___localeValue;
    }

    public void localeValue (String value)
    {
        __discriminator = 7;
        ___localeValue = value;
        __uninitialized = false;
    }

    public void localeValue (int discriminator, String value)
    {
        verifylocaleValue (discriminator);
        __discriminator = discriminator;
        ___localeValue = value;
        __uninitialized = false;
    }

    private void verifylocaleValue (int discriminator)
    {
        if (discriminator != 7)
            throw new org.omg.CORBA.BAD_OPERATION ();
    }

    public String passwordStringValue ()
    {
        if (__uninitialized)
            throw new org.omg.CORBA.BAD_OPERATION ();
        verifypasswordStringValue (__discriminator);
        return ___passwordStringValue;
    }

    public void passwordStringValue (String value)
    {
        __discriminator = 8;
        ___passwordStringValue = value;
        __uninitialized = false;
    }

    public void passwordStringValue (int discriminator, String value)
    {
        verifypasswordStringValue (discriminator);
        __discriminator = discriminator;
        ___passwordStringValue = value;
        __uninitialized = false;
    }

    private void verifypasswordStringValue (int discriminator)
    {
        if (discriminator != 8)
            throw new org.omg.CORBA.BAD_OPERATION ();
    }

    /**
     * 0x80000000 is Integer.MIN_VALUE, outside 0–8, so after this call every branch getter throws
     * and only discriminator() succeeds.
     */
    public void _default ()
    {
        __discriminator = 0x80000000;
        __uninitialized = false;
    }

    /**
     * Accepts any tag outside 0–8, such as 9 or -1, and keeps it; verifyDefault throws for 0
     * through 8, so a labelled branch can't be marked set without its value.
     */
    public void _default (int discriminator)
    {
        verifyDefault (discriminator); // Will throw BAD_OPERATION if illegal.
        __discriminator = discriminator;
        __uninitialized = false;
    }

    private void verifyDefault (int discriminator)
    {
        switch (discriminator) {
        case 0:
        case 1:
        case 2:
        case 3:
        case 4:
        case 5:
        case 6:
        case 7:
        case 8:
            throw new org.omg.CORBA.BAD_OPERATION ();
        }
    }
}
