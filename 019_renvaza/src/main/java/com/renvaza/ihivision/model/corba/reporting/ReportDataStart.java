/*
 * Models a CORBA union with two branches. Discriminator 0 carries a scheduler TimeInterval and
 * discriminator 1 carries a millisecond timestamp. Any other discriminator selects the default
 * branch, which holds no value. Each setter records its branch and marks the union initialized.
 * Getters throw BAD_OPERATION until a setter or _default has run, and also when the stored
 * discriminator names the other branch.
 */
package com.renvaza.ihivision.model.corba.reporting;

public final class ReportDataStart implements org.omg.CORBA.portable.IDLEntity{
  private com.renvaza.ihivision.model.corba.scheduler.TimeInterval ___timeBeforeCreation;
  private long ___millisecondsTimestamp;
  private int __discriminator;
  /**
   * Starts true, so discriminator() and both getters throw BAD_OPERATION on a freshly constructed
   * instance; every setter and both _default methods clear it.
   */
  private boolean __uninitialized = true;

  public int discriminator () {
    if (__uninitialized) {
      throw new org.omg.CORBA.BAD_OPERATION ();
    }
    return __discriminator;
  }

  public com.renvaza.ihivision.model.corba.scheduler.TimeInterval timeBeforeCreation () {
    if (__uninitialized) {
      throw new org.omg.CORBA.BAD_OPERATION ();
    }
    verifytimeBeforeCreation (__discriminator);
    return ___timeBeforeCreation;
  }

  public void timeBeforeCreation (com.renvaza.ihivision.model.corba.scheduler.TimeInterval value) {
    __discriminator = 0;
    ___timeBeforeCreation = value;
    __uninitialized = false;
  }

  public void timeBeforeCreation (int discriminator, com.renvaza.ihivision.model.corba.scheduler.TimeInterval value) {
    // The check runs before any field changes, so a rejected discriminator leaves the previous
    // branch and value intact.
    verifytimeBeforeCreation (discriminator);
    __discriminator = discriminator;
    ___timeBeforeCreation = value;
    __uninitialized = false;
  }

  private void verifytimeBeforeCreation (int discriminator) {
    if (discriminator != 0) {
      throw new org.omg.CORBA.BAD_OPERATION ();
    }
  }

  public long millisecondsTimestamp () {
    if (__uninitialized) {
      throw new org.omg.CORBA.BAD_OPERATION ();
    }
    verifymillisecondsTimestamp (__discriminator);
    return ___millisecondsTimestamp;
  }

  public void millisecondsTimestamp (long value) {
    __discriminator = 1;
    ___millisecondsTimestamp = value;
    __uninitialized = false;
  }

  public void millisecondsTimestamp (int discriminator, long value) {
    verifymillisecondsTimestamp (discriminator);
    __discriminator = discriminator;
    ___millisecondsTimestamp = value;
    __uninitialized = false;
  }

  private void verifymillisecondsTimestamp (int discriminator) {
    if (discriminator != 1) {
      throw new org.omg.CORBA.BAD_OPERATION ();
    }
  }

  public void _default () {
    // 0x80000000 is Integer.MIN_VALUE, which matches neither case 0 nor case 1, so both getters
    // reject it afterwards.
    __discriminator = 0x80000000;
    __uninitialized = false;
  }

  public void _default (int discriminator) {
    verifyDefault (discriminator);
    __discriminator = discriminator;
    __uninitialized = false;
  }

  private void verifyDefault (int discriminator) {
    // Values 0 and 1 are refused because they name real branches; for example, _default(1) throws
    // instead of marking the timestamp branch active with no value.
    switch (discriminator) {
      case 0:
      case 1:
        throw new org.omg.CORBA.BAD_OPERATION ();
    }
  }

}
