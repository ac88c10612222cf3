/*
 * Holds an rpc: a single operation, wrapped as a JAXBElement so that its element name travels with
 * it, plus the required message-id attribute.
 */
package com.renvaza.network.snmp.xmlOverHTTP.generated;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for rpcType (NETCONF, RFC 6241): a request, carrying one operation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "rpcType", propOrder = {
    "rpcOperation"
})
public class RpcType {

    // Set it with a JAXBElement from ObjectFactory.createMibOperation, since a bare MibOperation
    // carries no element name.
    @XmlElementRef(name = "rpcOperation", namespace = "urn:ietf:params:xml:ns:netconf:base:1.0", type = JAXBElement.class)
    protected JAXBElement<? extends RpcOperationType> rpcOperation;
    // A required attribute, yet the field stays null until setMessageId is called.
    @XmlAttribute(name = "message-id", required = true)
    protected String messageId;

    public JAXBElement<? extends RpcOperationType> getRpcOperation() {
        return rpcOperation;
    }

    public void setRpcOperation(JAXBElement<? extends RpcOperationType> value) {
        this.rpcOperation = value;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String value) {
        this.messageId = value;
    }

}
