package com.renvaza.ihivision.model.corba.task;

/**
 * Value definitions of one SNMP-Set request.
 * All values are handled as strings.
 */
public final class SnmpSetDefinition
    implements org.omg.CORBA.portable.IDLEntity
{        
    /** Token for the variable name. */
	public String varNameToken = null;

    /** Variable name of MIB data value. */
	public String mibVarName = null;

    /** Instance of the variable name. */
	public String instance = null;

    /** The SNMP-Set value for the variable name. */
	public String value = null;

    /**
     * All four strings start null. SnmpSetDefinitionHelper sends each one as a wide string, in
     * declaration order.
     */
    public SnmpSetDefinition ()
    {
    } 

    /**
     * Parameters follow field order: token, MIB name, instance, value.
     */
    public SnmpSetDefinition (String _varNameToken, String _mibVarName, String _instance, String _value)
    {
        varNameToken = _varNameToken;
        mibVarName = _mibVarName;
        instance = _instance;
        value = _value;
    }

}
