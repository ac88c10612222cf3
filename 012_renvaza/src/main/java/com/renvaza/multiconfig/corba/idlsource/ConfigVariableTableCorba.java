/*
 * Wraps an array of ConfigVariableRowCorba as one struct value; PresetValueSetCorba carries one of
 * these in its varTable field.
 */
package com.renvaza.multiconfig.corba.idlsource;

/**
 * Table of config variable rows.
 */
public final class ConfigVariableTableCorba implements org.omg.CORBA.portable.IDLEntity
{
    /**
     * Null after the no-arg constructor; the other constructor stores the given array itself,
     * without copying it.
     */
    public com.renvaza.multiconfig.corba.idlsource.ConfigVariableRowCorba[] variableRows = null;

    public ConfigVariableTableCorba ()
    {
    } // ctor

    public ConfigVariableTableCorba (com.renvaza.multiconfig.corba.idlsource.ConfigVariableRowCorba[] _variableRows)
    {
        variableRows = _variableRows;
    } // ctor

} // class ConfigVariableTableCorba
