package com.renvaza.ihivision.actions;

import org.apache.commons.lang.builder.ToStringBuilder;

public abstract class BaseCommand implements IExecutable
{
    /**
     * When true, subclasses treat an SNMP timeout as non-fatal instead of throwing.
     */
    protected boolean ignoreTimeout;

    public final static String ErrorMessageToken = "ERROR_MESSAGE";

    protected BaseCommand(boolean ignoreTimeout)
    {
        this.ignoreTimeout = ignoreTimeout;
    }

    public String toString()
    {
        return ToStringBuilder.reflectionToString(this);
    }
}
