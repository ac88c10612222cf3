/*
 * Holds what one OPC SNMP request needs: the OID, the device address, the expected OPC data type,
 * an optional name and a count flag, all fixed at construction. getMibVarValue converts an SNMP
 * result into the Java type that matches the data type.
 */
package com.renvaza.ihivision.model.opc;

import com.renvaza.common.utils.Oid;
import com.renvaza.ihivision.model.corba.opcserver.OpcDataType;
import com.renvaza.ihivision.psm.MibVariableList;

import java.net.InetSocketAddress;

/**
 * Container for SNMP information for a OPC-Node/Value
 */
public class OpcSnmpInfo
{
    private Oid oid;
    
    private InetSocketAddress address;
    
    private OpcDataType dataType;
    
    private String name;
    
    private boolean count;
    
    public OpcSnmpInfo(String name, Oid oid, OpcDataType dataType, InetSocketAddress address, boolean count)
    {
        super();
        this.oid = oid;
        this.address = address;
        this.dataType = dataType;
        this.name = name;
        this.count = count;
    }
    
    public static Object getMibVarValue(OpcDataType opcDataType, MibVariableList list)
    {
        Object val;
        // Reads only the first variable of the list. Integers become Integer and floats become
        // Double; every other type, including invalid, returns the raw value.
        if (opcDataType == OpcDataType.OPC_DATATYPE_INTEGER)
        {
            val = new Integer(list.getIntValue(0));
        }
        else if (opcDataType == OpcDataType.OPC_DATATYPE_FLOAT)
        {
            val = new Double(list.getFloatValue(0));
        }
        else
        {
            val = list.getValue(0);
        }
        return val;
    }
    
    /**
     * @return Returns the oid.
     */
    public Oid getOid()
    {
        return oid;
    }
    
    /**
     * @return Returns the address.
     */
    public InetSocketAddress getAddress()
    {
        return address;
    }
    
    /**
     * @return Returns the dataType.
     */
    public OpcDataType getDataType()
    {
        return dataType;
    }
    
    /**
     * @return Returns the name.
     */
    public String getName()
    {
        return name;
    }
    
    /**
     * @return Returns the count.
     */
    public boolean isCount()
    {
        return count;
    }
}
