/*
 * Holds one of two alternatives: a ReportDuration under tag 0 or a long timestamp under tag 1.
 * Setters choose the branch and record its tag, and getters throw BAD_OPERATION when asked for a
 * branch other than the active one. Nothing can be read until a setter or _default has run.
 */
package com.renvaza.ihivision.service.reporting.corba.report;

import org.omg.CORBA.portable.IDLEntity;

public final class ReportDataStart implements IDLEntity {

    private ReportDuration ___timeBeforeCreation;
    private long ___millisecondsTimestamp;
    /**
     * Active tag. The timestamp is tag 1 here, whereas ReportDataEnd uses 2 for its timestamp, so
     * tags from the two unions are not interchangeable.
     */
    private int __discriminator;
    private boolean __uninitialized = true;

    public ReportDataStart() {
    }

    public int discriminator() {
        if (__uninitialized) throw new org.omg.CORBA.BAD_OPERATION();
        return __discriminator;
    }

    public ReportDuration timeBeforeCreation() {
        if (__uninitialized) throw new org.omg.CORBA.BAD_OPERATION();
        // For example, after millisecondsTimestamp(1000L) the tag is 1 and this check throws, even
        // though the duration field may still hold an earlier value.
        verifytimeBeforeCreation(__discriminator);
        return ___timeBeforeCreation;
    }

    public void timeBeforeCreation(ReportDuration value) {
        __discriminator = 0;
        ___timeBeforeCreation = value;
        __uninitialized = false;
    }

    public void timeBeforeCreation(int discriminator, ReportDuration value) {
        verifytimeBeforeCreation(discriminator);
        __discriminator = discriminator;
        ___timeBeforeCreation = value;
        __uninitialized = false;
    }

    private void verifytimeBeforeCreation(int discriminator) {
        switch(discriminator) {
            case 0:
                break;
            default:
                throw new org.omg.CORBA.BAD_OPERATION();
        }
    }

    public long millisecondsTimestamp() {
        if (__uninitialized) throw new org.omg.CORBA.BAD_OPERATION();
        verifymillisecondsTimestamp(__discriminator);
        return ___millisecondsTimestamp;
    }

    public void millisecondsTimestamp(long value) {
        __discriminator = 1;
        ___millisecondsTimestamp = value;
        __uninitialized = false;
    }

    /**
     * Only tag 1 passes verification, so a mismatched tag throws before any field changes.
     */
    public void millisecondsTimestamp(int discriminator, long value) {
        verifymillisecondsTimestamp(discriminator);
        __discriminator = discriminator;
        ___millisecondsTimestamp = value;
        __uninitialized = false;
    }

    private void verifymillisecondsTimestamp(int discriminator) {
        switch(discriminator) {
            case 1:
                break;
            default:
                throw new org.omg.CORBA.BAD_OPERATION();
        }
    }

    /**
     * Integer.MIN_VALUE lies outside the named tags 0 and 1 and marks the default branch, in which
     * both member getters throw.
     */
    public void _default() {
        __discriminator = Integer.MIN_VALUE;
        __uninitialized = false;

    }

    public void _default(int discriminator) {
        verifyDefault(discriminator);
        __discriminator = discriminator;
        __uninitialized = false;
    }

    /**
     * Tags 0 and 1 are reserved for named members. Any other value, negatives included, is
     * accepted as a default tag.
     */
    private void verifyDefault(int discriminator) {
        switch(discriminator) {
            case 0:
                throw new org.omg.CORBA.BAD_OPERATION();
            case 1:
                throw new org.omg.CORBA.BAD_OPERATION();
            default:
                break;
        }
    }
}
