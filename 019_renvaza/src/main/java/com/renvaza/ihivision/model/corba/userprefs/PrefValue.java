/*
 * Tagged union for one preference value: an int discriminator picks which of nine typed fields is
 * live, and a flag records whether any branch has been set yet. Each branch has a getter, a setter
 * and a checking setter. The getter throws BAD_OPERATION unless the union is set and the
 * discriminator matches. The setter fixes the discriminator to that branch's number, and the
 * checking setter takes a discriminator but rejects any other number. The _default methods select
 * no typed field, using a discriminator outside 0 to 8. PrefValueHelper reads and writes the union
 * through these methods.
 */
package com.renvaza.ihivision.model.corba.userprefs;

public final class PrefValue implements org.omg.CORBA.portable.IDLEntity
{
  /**
   * Only the field whose branch matches __discriminator is meaningful; switching branch leaves the
   * old field's value in place but unreachable through its getter.
   */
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
   * Branch numbers are 0 int, 1 long, 2 bool, 3 string, 4 colour, 5 double, 6 deleted, 7 locale
   * and 8 password string; any other value means the default case.
   */
  private int __discriminator;
  /**
   * True until any setter or _default runs; every getter and discriminator() throw BAD_OPERATION
   * while it holds, so a freshly constructed union cannot be read.
   */
  private boolean __uninitialized = true;

  public PrefValue ()
  {
  } // ctor

  /**
   * Returns the active branch number, for example 3 after stringValue("x") and Integer.MIN_VALUE
   * after _default().
   */
  public int discriminator ()
  {
    if (__uninitialized)
      throw new org.omg.CORBA.BAD_OPERATION ();
    return __discriminator;
  } // discriminator

  public int intValue ()
  {
    // The initialized check comes first because __discriminator starts at 0, which would otherwise
    // pass verifyintValue on a union that was never set.
    if (__uninitialized)
      throw new org.omg.CORBA.BAD_OPERATION ();
    verifyintValue (__discriminator);
    return ___intValue;
  }

  public void intValue (int value)
  {
    // Selecting the branch by name cannot conflict with anything, so no verification is needed
    // here.
    __discriminator = (int) 0;
    ___intValue = value;
    __uninitialized = false;
  }

  public void intValue (int discriminator, int value)
  {
    // Verification runs before any assignment, so a rejected call such as intValue(1, 5) throws
    // and leaves the union's previous state intact.
    verifyintValue (discriminator);
    __discriminator = discriminator;
    ___intValue = value;
    __uninitialized = false;
  }

  private void verifyintValue (int discriminator)
  {
    // Only discriminator 0 selects intValue; the long, bool and other branches each accept just
    // their own single number in the same pattern.
    if (discriminator != (int) 0)
      throw new org.omg.CORBA.BAD_OPERATION ();
  } // verifyintValue

  public long longValue ()
  {
    if (__uninitialized)
      throw new org.omg.CORBA.BAD_OPERATION ();
    verifylongValue (__discriminator);
    return ___longValue;
  }

  public void longValue (long value)
  {
    __discriminator = (int) 1;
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
    if (discriminator != (int) 1)
      throw new org.omg.CORBA.BAD_OPERATION ();
  } // verifylongValue

  public boolean boolValue ()
  {
    if (__uninitialized)
      throw new org.omg.CORBA.BAD_OPERATION ();
    verifyboolValue (__discriminator);
    return ___boolValue;
  }

  public void boolValue (boolean value)
  {
    __discriminator = (int) 2;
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
    if (discriminator != (int) 2)
      throw new org.omg.CORBA.BAD_OPERATION ();
  } // verifyboolValue

  public String stringValue ()
  {
    if (__uninitialized)
      throw new org.omg.CORBA.BAD_OPERATION ();
    verifystringValue (__discriminator);
    return ___stringValue;
  }

  public void stringValue (String value)
  {
    __discriminator = (int) 3;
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
    if (discriminator != (int) 3)
      throw new org.omg.CORBA.BAD_OPERATION ();
  } // verifystringValue

  /**
   * Returns the stored reference itself, so changes made to the returned Color show in this union.
   */
  public Color colorValue ()
  {
    if (__uninitialized)
      throw new org.omg.CORBA.BAD_OPERATION ();
    verifycolorValue (__discriminator);
    return ___colorValue;
  }

  /**
   * A null Color is accepted here; PrefValueHelper.write would then pass that null on to
   * ColorHelper.write.
   */
  public void colorValue (Color value)
  {
    __discriminator = (int) 4;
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
    if (discriminator != (int) 4)
      throw new org.omg.CORBA.BAD_OPERATION ();
  } // verifycolorValue

  public double doubleValue ()
  {
    if (__uninitialized)
      throw new org.omg.CORBA.BAD_OPERATION ();
    verifydoubleValue (__discriminator);
    return ___doubleValue;
  }

  public void doubleValue (double value)
  {
    __discriminator = (int) 5;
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
    if (discriminator != (int) 5)
      throw new org.omg.CORBA.BAD_OPERATION ();
  } // verifydoubleValue

  public boolean deletedValue ()
  {
    if (__uninitialized)
      throw new org.omg.CORBA.BAD_OPERATION ();
    verifydeletedValue (__discriminator);
    return ___deletedValue;
  }

  public void deletedValue (boolean value)
  {
    __discriminator = (int) 6;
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
    if (discriminator != (int) 6)
      throw new org.omg.CORBA.BAD_OPERATION ();
  } // verifydeletedValue

  public String localeValue ()
  {
    if (__uninitialized)
      throw new org.omg.CORBA.BAD_OPERATION ();
    verifylocaleValue (__discriminator);
    return ___localeValue;
  }

  public void localeValue (String value)
  {
    __discriminator = (int) 7;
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
    if (discriminator != (int) 7)
      throw new org.omg.CORBA.BAD_OPERATION ();
  } // verifylocaleValue

  public String passwordStringValue ()
  {
    if (__uninitialized)
      throw new org.omg.CORBA.BAD_OPERATION ();
    verifypasswordStringValue (__discriminator);
    return ___passwordStringValue;
  }

  public void passwordStringValue (String value)
  {
    __discriminator = (int) 8;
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
    if (discriminator != (int) 8)
      throw new org.omg.CORBA.BAD_OPERATION ();
  } // verifypasswordStringValue

  public void _default ()
  {
    // Integer.MIN_VALUE lies outside 0 to 8, so the union selects no typed field and every value
    // getter then throws BAD_OPERATION.
    __discriminator = Integer.MIN_VALUE;
    __uninitialized = false;
  }

  public void _default (int discriminator)
  {
    // Rejects 0 to 8 so the default case can never claim a number owned by a typed branch; for
    // example _default(9) succeeds and _default(4) throws.
    verifyDefault (discriminator);
    __discriminator = discriminator;
    __uninitialized = false;
  }

  private void verifyDefault (int value)
  {
    // Any int other than the nine branch numbers falls through to default and is accepted.
    switch (value)
    {
      case (int) 0:
      case (int) 1:
      case (int) 2:
      case (int) 3:
      case (int) 4:
      case (int) 5:
      case (int) 6:
      case (int) 7:
      case (int) 8:
        throw new org.omg.CORBA.BAD_OPERATION ();
      default:
        break;
    }
  } // verifyDefault

} // class PrefValue
