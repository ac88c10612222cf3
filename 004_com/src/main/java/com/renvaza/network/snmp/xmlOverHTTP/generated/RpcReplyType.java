/*
 * Holds a parsed rpc-reply: the ok marker, a list of rpc-error entries and the wrapped responses,
 * with their element order fixed by propOrder.
 */
package com.renvaza.network.snmp.xmlOverHTTP.generated;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for rpcReplyType (NETCONF, RFC 6241): the reply to an rpc, either ok, or errors and
 * responses.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "rpcReplyType", propOrder = {
    "ok",
    "rpcError",
    "rpcResponse"
})
public class RpcReplyType {

    // Has no annotation, so field access maps it as an element named ok; an empty ok element gives
    // an empty string, and an absent one gives null.
    protected String ok;
    @XmlElement(name = "rpc-error")
    protected List<RpcErrorType> rpcError;
    // @XmlElementRef keeps each response wrapped in a JAXBElement with its name, so members such
    // as mib-response can be told apart with getName().
    @XmlElementRef(name = "rpcResponse", namespace = "urn:ietf:params:xml:ns:netconf:base:1.0", type = JAXBElement.class)
    protected List<JAXBElement<?>> rpcResponse;

    public String getOk() {
        return ok;
    }

    public void setOk(String value) {
        this.ok = value;
    }

    public List<RpcErrorType> getRpcError() {
        if (rpcError == null) {
            rpcError = new ArrayList<RpcErrorType>();
        }
        return this.rpcError;
    }

    public List<JAXBElement<?>> getRpcResponse() {
        if (rpcResponse == null) {
            rpcResponse = new ArrayList<JAXBElement<?>>();
        }
        return this.rpcResponse;
    }

}
