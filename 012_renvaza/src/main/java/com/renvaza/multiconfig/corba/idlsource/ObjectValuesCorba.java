package com.renvaza.multiconfig.corba.idlsource;

/**
 * Collection of a config object and its relevant values
 */
public final class ObjectValuesCorba implements org.omg.CORBA.portable.IDLEntity
{
    public byte[] configIdentity = null;
    public com.renvaza.multiconfig.corba.idlsource.ConfigValueTableCorba valueTable = null;

    public ObjectValuesCorba ()
    {
    } // ctor

    /**
     * Both references are stored as given; neither the identity bytes nor the value table is
     * copied.
     */
    public ObjectValuesCorba (byte[] _configIdentity, com.renvaza.multiconfig.corba.idlsource.ConfigValueTableCorba _valueTable)
    {
        configIdentity = _configIdentity;
        valueTable = _valueTable;
    } // ctor

} // class ObjectValuesCorba
