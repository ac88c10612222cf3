/*
 * Plain data struct for one preset: who made it, where, when, its identifier and type, a unique
 * id, and the table of variable rows it holds. PresetValueSetCorbaHelper reads and writes the
 * fields in the order they are declared here.
 */
package com.renvaza.multiconfig.corba.idlsource;

/**
 * Preset value set of variables
 */
public final class PresetValueSetCorba implements org.omg.CORBA.portable.IDLEntity
{
    public String identifier = null;
    public String presetType = null;
    /**
     * A Java long, sent on the wire as a 64-bit CORBA longlong, so the full range passes through
     * unchanged.
     */
    public long modificationDate = 0L;
    public String creatorUser = null;
    public String creatorHost = null;
    public String uniqueId = null;
    public com.renvaza.multiconfig.corba.idlsource.ConfigVariableTableCorba varTable = null;

    /**
     * Leaves every reference field null and modificationDate at 0; PresetValueSetCorbaHelper.read
     * then fills each field from the stream.
     */
    public PresetValueSetCorba ()
    {
    } // ctor

    public PresetValueSetCorba (String _identifier,
                                String _presetType,
                                long _modificationDate,
                                String _creatorUser,
                                String _creatorHost,
                                String _uniqueId,
                                com.renvaza.multiconfig.corba.idlsource.ConfigVariableTableCorba _varTable)
    {
        identifier = _identifier;
        presetType = _presetType;
        modificationDate = _modificationDate;
        creatorUser = _creatorUser;
        creatorHost = _creatorHost;
        uniqueId = _uniqueId;
        varTable = _varTable;
    } // ctor

} // class PresetValueSetCorba
