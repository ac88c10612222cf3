/*
 * Tagged union holding either a RemoteGuiContainerEvent under discriminator 0, a
 * RemotePropertyChangeEvent under 1, or a default state whose discriminator is any other int and
 * which carries no value. Each setter records the discriminator and marks the union initialized.
 * Each getter throws BAD_OPERATION when nothing has been set or when another branch is active.
 * Switching branches keeps the old branch's reference in its field, but the getters no longer
 * return it.
 */
package com.renvaza.ihivision.model.corba.project;

final public class RemoteGuiEvent
  implements org.omg.CORBA.portable.IDLEntity
{
  private com.renvaza.ihivision.model.corba.project.RemoteGuiContainerEvent ___containerEvent;
  private com.renvaza.ihivision.model.corba.project.RemotePropertyChangeEvent ___propertyChangeEvent;
  private int __discriminator;
  /**
   * Stays true until a setter or _default runs; until then every getter, discriminator() included,
   * throws BAD_OPERATION.
   */
  private boolean __uninitialized = true;

  public RemoteGuiEvent ()
  {
  }

  public int discriminator ()
  {
    if (__uninitialized)
      throw new org.omg.CORBA.BAD_OPERATION ();
    return __discriminator;
  }

  public com.renvaza.ihivision.model.corba.project.RemoteGuiContainerEvent containerEvent ()
  {
    if (__uninitialized)
      throw new org.omg.CORBA.BAD_OPERATION ();
    verifycontainerEvent (__discriminator);
    return ___containerEvent;
  }

  public void containerEvent (com.renvaza.ihivision.model.corba.project.RemoteGuiContainerEvent value)
  {
    __discriminator = 0;
    ___containerEvent = value;
    __uninitialized = false;
  }

  /**
   * Lets the caller pass the discriminator explicitly, but verifycontainerEvent accepts only 0.
   */
  public void containerEvent (int discriminator, com.renvaza.ihivision.model.corba.project.RemoteGuiContainerEvent value)
  {
    verifycontainerEvent (discriminator); 
    __discriminator = discriminator;
    ___containerEvent = value;
    __uninitialized = false;
  }

  private void verifycontainerEvent (int discriminator)
  {
    if (discriminator != 0)
      throw new org.omg.CORBA.BAD_OPERATION ();
  }

  public com.renvaza.ihivision.model.corba.project.RemotePropertyChangeEvent propertyChangeEvent ()
  {
    if (__uninitialized)
      throw new org.omg.CORBA.BAD_OPERATION ();
    verifypropertyChangeEvent (__discriminator);
    return ___propertyChangeEvent;
  }

  public void propertyChangeEvent (com.renvaza.ihivision.model.corba.project.RemotePropertyChangeEvent value)
  {
    __discriminator = 1;
    ___propertyChangeEvent = value;
    __uninitialized = false;
  }

  /**
   * Accepts only discriminator 1, which verifypropertyChangeEvent checks before any field changes.
   */
  public void propertyChangeEvent (int discriminator, com.renvaza.ihivision.model.corba.project.RemotePropertyChangeEvent value)
  {
    verifypropertyChangeEvent (discriminator); 
    __discriminator = discriminator;
    ___propertyChangeEvent = value;
    __uninitialized = false;
  }

  private void verifypropertyChangeEvent (int discriminator)
  {
    if (discriminator != 1)
      throw new org.omg.CORBA.BAD_OPERATION ();
  }

  public void _default ()
  {
    // 0x80000000 is Integer.MIN_VALUE, which lies outside the branch labels 0 and 1, so the union
    // reads as being in its default state.
    __discriminator = 0x80000000;
    __uninitialized = false;
  }

  public void _default (int discriminator)
  {
    verifyDefault (discriminator);
    __discriminator = discriminator;
    __uninitialized = false;
  }

  private void verifyDefault (int discriminator)
  {
    // 0 and 1 select real branches and are rejected here; for example, _default(5) sets
    // discriminator 5 with no value, while _default(1) throws BAD_OPERATION.
    switch (discriminator)
    {
      case 0:
      case 1:
        throw new org.omg.CORBA.BAD_OPERATION ();
      default:
      break;
    }
  }

}
