/*
 * Holds a tagged union whose integer discriminator picks one live branch. Discriminator 0 is a
 * TimeInterval before creation, 1 is a TimeInterval after start time, 2 is a millisecond
 * timestamp, and any other value is a default with no payload. Each setter stores its value and
 * discriminator and marks the union set. Each getter throws BAD_OPERATION unless the union is set
 * and the discriminator matches its branch.
 */
package com.renvaza.ihivision.model.corba.reporting;

import com.renvaza.ihivision.model.corba.scheduler.TimeInterval;

import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.portable.IDLEntity;

public final class ReportDataEnd implements IDLEntity
{        
    private TimeInterval timeBeforeCreationValue = null;
    private TimeInterval timeAfterStartTimeValue = null;
    private long millisecondsTimestampValue = 0;
    private int __discriminator;
    /**
     * This stays true until a setter or _default runs, and while it holds, discriminator() and
     * every getter throw BAD_OPERATION.
     */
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
        // For example, after timeAfterStartTime(x) sets the discriminator to 1, this call throws
        // because 1 is not 0. Any older value stays in its field but cannot be reached.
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

    public TimeInterval timeAfterStartTime ()
    {
        if(__uninitialized)
            throw new BAD_OPERATION();
        verifytimeAfterStartTime(__discriminator);
        return this.timeAfterStartTimeValue;
    }

    public void timeAfterStartTime (TimeInterval value)
    {
        this.__discriminator = 1;
        this.timeAfterStartTimeValue = value;
        this.__uninitialized = false;
    }

    public void timeAfterStartTime (int discriminator, TimeInterval value)
    {
        verifytimeAfterStartTime(discriminator);
        this.__discriminator = discriminator;
        this.timeAfterStartTimeValue = value;
        this.__uninitialized = false;
    }

    private void verifytimeAfterStartTime (int discriminator)
    {
        if(discriminator != 1)
            throw new BAD_OPERATION();
    }

    public long millisecondsTimestamp ()
    {
        if(__uninitialized)
            throw new BAD_OPERATION();
        verifymillisecondsTimestamp(__discriminator);
        return this.millisecondsTimestampValue;
    }

    public void millisecondsTimestamp (long value)
    {
        this.__discriminator = 2;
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
        if(discriminator != 2)
            throw new BAD_OPERATION();
    }

    public void _default ()
    {
        // Integer.MIN_VALUE lies outside 0 to 2, so this always selects the default branch.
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
        // The three branch labels are rejected so that a default union cannot claim a
        // discriminator owned by a value branch. For example, _default(5) is accepted and
        // _default(2) throws.
        switch(discriminator)
        {
            case 0:
            case 1:
            case 2:
                throw new BAD_OPERATION();
            default:
                break;
        }
    }

} // class ReportDataEnd
