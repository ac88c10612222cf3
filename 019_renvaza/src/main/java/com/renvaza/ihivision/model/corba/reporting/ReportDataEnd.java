package com.renvaza.ihivision.model.corba.reporting;

import com.renvaza.ihivision.model.corba.scheduler.TimeInterval;

import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.portable.IDLEntity;

/**
 * End of the interval over which data is stored in the report.
 * <p>
 * Union of a time interval before creation (discriminator 0), a time interval after the start time (1)
 * or a millisecond timestamp (2).
 * </p>
 */
public final class ReportDataEnd implements IDLEntity
{
	/**
	 * Time interval before the creation of the report for which data is to be stored.
	 */
  private TimeInterval ___timeBeforeCreation;
  /**
   * Time interval after the start time for which data is to be stored.
   */
  private TimeInterval ___timeAfterStartTime;
  /**
   * Millisecond timestamp, a signed 64-bit integer.
   */
  private long ___millisecondsTimestamp;
  /**
   * Internally stored discriminator value.
   */
  private int __discriminator;
  /**
   * Tells whether the union has not been initialised yet.
   */
  private boolean __uninitialized = true;

  public ReportDataEnd ()
  {
  }

  /**
   * Throws BAD_OPERATION until a setter or _default has run. After that it is 0, 1, 2, or any
   * other value chosen through _default.
   */
  public int discriminator ()
  {
    if (__uninitialized)
      throw new BAD_OPERATION ();
    return __discriminator;
  }

  public TimeInterval timeBeforeCreation ()
  {
    if (__uninitialized)
      throw new BAD_OPERATION ();
    // Runs after the initialisation test. When a different branch is active it raises
    // BAD_OPERATION instead of returning a stale field.
    verifytimeBeforeCreation (__discriminator);
    return ___timeBeforeCreation;
  }

  public void timeBeforeCreation (TimeInterval value)
  {
    // Fields of the other branches keep their old contents. Only the discriminator decides which
    // branch is readable.
    __discriminator = 0;
    ___timeBeforeCreation = value;
    __uninitialized = false;
  }

  public void timeBeforeCreation (int discriminator, TimeInterval value)
  {
    // This branch accepts only discriminator 0. Any other value raises BAD_OPERATION before the
    // state changes.
    verifytimeBeforeCreation (discriminator);
    __discriminator = discriminator;
    ___timeBeforeCreation = value;
    __uninitialized = false;
  }

  private void verifytimeBeforeCreation (int discriminator)
  {
    if (discriminator != 0)
      throw new BAD_OPERATION ();
  }

  public TimeInterval timeAfterStartTime ()
  {
    if (__uninitialized)
      throw new BAD_OPERATION ();
    verifytimeAfterStartTime (__discriminator);
    return ___timeAfterStartTime;
  }

  public void timeAfterStartTime (TimeInterval value)
  {
    __discriminator = 1;
    ___timeAfterStartTime = value;
    __uninitialized = false;
  }

  public void timeAfterStartTime (int discriminator, TimeInterval value)
  {
    // This branch accepts only discriminator 1. The check comes first, so a rejected call leaves
    // the union untouched.
    verifytimeAfterStartTime (discriminator);
    __discriminator = discriminator;
    ___timeAfterStartTime = value;
    __uninitialized = false;
  }

  private void verifytimeAfterStartTime (int discriminator)
  {
    if (discriminator != 1)
      throw new BAD_OPERATION ();
  }

  public long millisecondsTimestamp ()
  {
    if (__uninitialized)
      throw new BAD_OPERATION ();
    verifymillisecondsTimestamp (__discriminator);
    return ___millisecondsTimestamp;
  }

  public void millisecondsTimestamp (long value)
  {
    __discriminator = 2;
    ___millisecondsTimestamp = value;
    __uninitialized = false;
  }

  public void millisecondsTimestamp (int discriminator, long value)
  {
    // This branch accepts only discriminator 2.
    verifymillisecondsTimestamp (discriminator);
    __discriminator = discriminator;
    ___millisecondsTimestamp = value;
    __uninitialized = false;
  }

  private void verifymillisecondsTimestamp (int discriminator)
  {
    if (discriminator != 2)
      throw new BAD_OPERATION ();
  }

  /**
   * Selects no branch by using Integer.MIN_VALUE as the discriminator. Every branch getter then
   * raises BAD_OPERATION.
   */
  public void _default ()
  {
    __discriminator = Integer.MIN_VALUE;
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
    // Labels 0, 1 and 2 belong to named branches and cannot serve as the default. Every other int
    // is accepted.
    switch (discriminator)
      {
        case 0:
        case 1:
        case 2:
          throw new BAD_OPERATION ();
        default:
      }
  }

} // class ReportDataEnd
