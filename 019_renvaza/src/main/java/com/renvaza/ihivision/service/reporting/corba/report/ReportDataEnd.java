/*
 * Holds exactly one of three alternatives: a ReportDuration under tag 0, a second ReportDuration
 * under tag 1, or a long timestamp under tag 2. A discriminator records which branch is active.
 * Each one-argument setter stores its branch and fixes the tag, and each getter checks the tag
 * before returning. Until some setter or _default has run, every accessor throws BAD_OPERATION.
 */
package com.renvaza.ihivision.service.reporting.corba.report;

import org.omg.CORBA.portable.IDLEntity;

public final class ReportDataEnd implements IDLEntity {

    private ReportDuration ___timeBeforeCreation;
    private ReportDuration ___timeAfterStartTime;
    private long ___millisecondsTimestamp;
    /**
     * Tag of the active branch: 0, 1 or 2 for the named members, or any other int for the default
     * branch. Fields of branches that are not active keep whatever they last held, but their
     * getters will not expose them.
     */
    private int __discriminator;
    /**
     * Stays true until any setter or _default call, so a freshly constructed instance rejects
     * every read, including discriminator().
     */
    private boolean __uninitialized = true;

    public ReportDataEnd() {
    }

    public int discriminator() {
        if (__uninitialized) throw new org.omg.CORBA.BAD_OPERATION();
        return __discriminator;
    }

    public ReportDuration timeBeforeCreation() {
        if (__uninitialized) throw new org.omg.CORBA.BAD_OPERATION();
        // Reading a branch other than the one last set throws BAD_OPERATION. For example, after
        // millisecondsTimestamp(5L) the tag is 2, so this call fails.
        verifytimeBeforeCreation(__discriminator);
        return ___timeBeforeCreation;
    }

    public void timeBeforeCreation(ReportDuration value) {
        __discriminator = 0;
        ___timeBeforeCreation = value;
        __uninitialized = false;
    }

    /**
     * The caller supplies the tag explicitly, but only 0 passes verification. A wrong tag throws
     * before any field or flag changes.
     */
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

    public ReportDuration timeAfterStartTime() {
        if (__uninitialized) throw new org.omg.CORBA.BAD_OPERATION();
        verifytimeAfterStartTime(__discriminator);
        return ___timeAfterStartTime;
    }

    public void timeAfterStartTime(ReportDuration value) {
        __discriminator = 1;
        ___timeAfterStartTime = value;
        __uninitialized = false;
    }

    /**
     * Only tag 1 is accepted here, so this form behaves like the one-argument setter except that
     * it checks the tag it is given.
     */
    public void timeAfterStartTime(int discriminator, ReportDuration value) {
        verifytimeAfterStartTime(discriminator);
        __discriminator = discriminator;
        ___timeAfterStartTime = value;
        __uninitialized = false;
    }

    private void verifytimeAfterStartTime(int discriminator) {
        switch(discriminator) {
            case 1:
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
        __discriminator = 2;
        ___millisecondsTimestamp = value;
        __uninitialized = false;
    }

    /**
     * Only tag 2 passes, and a mismatch throws before the timestamp or tag is changed.
     */
    public void millisecondsTimestamp(int discriminator, long value) {
        verifymillisecondsTimestamp(discriminator);
        __discriminator = discriminator;
        ___millisecondsTimestamp = value;
        __uninitialized = false;
    }

    private void verifymillisecondsTimestamp(int discriminator) {
        switch(discriminator) {
            case 2:
                break;
            default:
                throw new org.omg.CORBA.BAD_OPERATION();
        }
    }

    /**
     * Selects the default branch using Integer.MIN_VALUE, a tag no named member uses.
     * discriminator() then succeeds, but all three member getters throw.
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
     * Rejects tags 0, 1 and 2 because they belong to named members. Any other int, such as 7 or
     * -3, is accepted as a default tag.
     */
    private void verifyDefault(int discriminator) {
        switch(discriminator) {
            case 0:
                throw new org.omg.CORBA.BAD_OPERATION();
            case 1:
                throw new org.omg.CORBA.BAD_OPERATION();
            case 2:
                throw new org.omg.CORBA.BAD_OPERATION();
            default:
                break;
        }
    }
}
