package com.renvaza.network.snmp.xmlOverHTTP.generated;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for rpcOperationType (NETCONF, RFC 6241): the base of the operations an rpc carries.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "rpcOperationType")
@XmlSeeAlso({
    MibOperation.class
})
public abstract class RpcOperationType {

}
