/*
 * Describes one SNMP read: target socket address, OID, expected OPC data type, name and count
 * flag, all set only in the constructor. Its static helper turns a fetched MIB variable list into
 * a Java value that matches the OPC data type.
 */
package com.renvaza.ihivision.model.opc;

import com.renvaza.common.utils.Oid;
import com.renvaza.ihivision.model.corba.opcserver.OpcDataType;
import com.renvaza.ihivision.psm.MibVariableList;

import java.net.InetSocketAddress;

/**
 * Information about an SNMP access:
 * 
 * - Node definition for an OpcNodeTree node  
 * - SNMP access information
 *
 */
public class OpcSnmpInfo {
    private Oid oid;

    private InetSocketAddress address;

    private OpcDataType dataType;

    private String name;

    private boolean count;

    public OpcSnmpInfo(String name, Oid oid, OpcDataType dataType, InetSocketAddress address, boolean count) {
        this.oid = oid;
        this.address = address;
        this.dataType = dataType;
        this.name = name;
        this.count = count;
    }

    /**
     * Reads only the first entry of the list. INTEGER yields an Integer and FLOAT a Double; every
     * other type returns the list's own value unchanged.
     */
    public static Object getMibVarValue(OpcDataType dataType, MibVariableList mibVarList) {
        if (dataType == OpcDataType.OPC_DATATYPE_INTEGER) {
            return new Integer(mibVarList.getIntValue(0));
        } else if (dataType == OpcDataType.OPC_DATATYPE_FLOAT) {
            return new Double(mibVarList.getFloatValue(0));
        } else {
            return mibVarList.getValue(0);
        }
    }

    public Oid getOid() {
        return oid;
    }

    public InetSocketAddress getAddress() {
        return address;
    }

    public OpcDataType getDataType() {
        return dataType;
    }

    public String getName() {
        return name;
    }

    public boolean isCount() {
        return count;
    }
}
