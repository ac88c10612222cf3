/*
 * Holds a tagged union with two value branches: discriminator 0 carries a TimeInterval before
 * creation and 1 carries a millisecond timestamp. Any other value is a default with no payload.
 * Setters store the value and discriminator and mark the union set. Getters throw BAD_OPERATION
 * when the union is unset or the discriminator names another branch.
 */
package com.renvaza.ihivision.model.corba.reporting;

import com.renvaza.ihivision.model.corba.scheduler.TimeInterval;

import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.portable.IDLEntity;

public final class ReportDataStart implements IDLEntity
{        
    private TimeInterval timeBeforeCreationValue = null;
    /**
     * Unlike ReportDataEnd, the timestamp branch here uses label 1, not 2.
     */
    private long millisecondsTimestampValue = 0;
    private int __discriminator;
    private boolean __uninitialized = true;

    public int discriminator ()
    {
        if(__uninitialized)
            throw new BAD_OPERATION();
        return this.__discriminator;
    }

    public TimeInterval timeBeforeCreation ()
    {
        if(__uninitialized)
            throw new BAD_OPERATION();
        verifytimeBeforeCreation(__discriminator);
        return this.timeBeforeCreationValue;
    }

    public void timeBeforeCreation (TimeInterval value)
    {
        this.__discriminator = 0;
        this.timeBeforeCreationValue = value;
        this.__uninitialized = false;
    }

    /**
     * Only discriminator 0 is accepted here; any other value throws before the state changes.
     */
    public void timeBeforeCreation (int discriminator, TimeInterval value)
    {
        verifytimeBeforeCreation(discriminator);
        this.__discriminator = discriminator;
        this.timeBeforeCreationValue = value;
        this.__uninitialized = false;
    }

    private void verifytimeBeforeCreation (int discriminator)
    {
        if(discriminator != 0)
            throw new BAD_OPERATION();
    }

    public long millisecondsTimestamp ()
    {
        if(__uninitialized)
            throw new BAD_OPERATION();
        // For example, after timeBeforeCreation(t) sets the discriminator to 0, this call throws
        // because 0 is not 1.
        verifymillisecondsTimestamp(__discriminator);
        return this.millisecondsTimestampValue;
    }

    public void millisecondsTimestamp (long value)
    {
        this.__discriminator = 1;
        this.millisecondsTimestampValue = value;
        this.__uninitialized = false;
    }

    public void millisecondsTimestamp (int discriminator, long value)
    {
        verifymillisecondsTimestamp(discriminator);
        this.__discriminator = discriminator;
        this.millisecondsTimestampValue = value;
        this.__uninitialized = false;
    }

    private void verifymillisecondsTimestamp (int discriminator)
    {
        if(discriminator != 1)
            throw new BAD_OPERATION();
    }

    public void _default ()
    {
        // Integer.MIN_VALUE is neither 0 nor 1, so this always selects the default branch.
        this.__discriminator = Integer.MIN_VALUE;
        this.__uninitialized = false;
    }

    public void _default (int discriminator)
    {
        verifyDefault(discriminator);
        this.__discriminator = discriminator;
        this.__uninitialized = false;
    }

    private void verifyDefault (int discriminator)
    {
        // Only labels 0 and 1 are refused. For example, _default(2) is accepted here, although 2
        // is the timestamp label in ReportDataEnd.
        switch(discriminator)
        {
            case 0:
            case 1:
                throw new BAD_OPERATION();
            default:
                break;
        }
    }

} // class ReportDataStart
