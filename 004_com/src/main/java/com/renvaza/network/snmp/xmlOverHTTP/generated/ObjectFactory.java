/*
 * Gives JAXB a registry that it finds through @XmlRegistry. The create methods for classes build
 * empty instances of the nested types. The @XmlElementDecl methods wrap a value in a JAXBElement
 * that carries the element's qualified name, which is needed for types that have no
 * @XmlRootElement. Because of the substitution declarations, a mib-response element read into the
 * rpcResponse list arrives as a JAXBElement whose value is a MibResponse.
 */
package com.renvaza.network.snmp.xmlOverHTTP.generated;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * Creates the JAXB classes of this package and the elements that have no class of their own:
 * rpc and rpc-reply, and the MIB operation and response that stand in for the abstract
 * rpcOperation and rpcResponse of NETCONF.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * These namespace URIs are shared by the QNames below and by the annotations. The NETCONF one
     * matches the package default namespace, and the other is the MIB namespace.
     */
    private final static String NETCONF = "urn:ietf:params:xml:ns:netconf:base:1.0";
    private final static String MOPS = "urn:x-mops:1.0";
    /**
     * Each QName pairs a namespace with a local name and is passed to the JAXBElement constructor,
     * so a wrapped value marshals under exactly that element name.
     */
    private final static QName _Rpc_QNAME = new QName(NETCONF, "rpc");
    private final static QName _RpcReply_QNAME = new QName(NETCONF, "rpc-reply");
    private final static QName _RpcOperation_QNAME = new QName(NETCONF, "rpcOperation");
    private final static QName _RpcResponse_QNAME = new QName(NETCONF, "rpcResponse");
    private final static QName _MibOperation_QNAME = new QName(MOPS, "mib-operation");
    private final static QName _MibResponse_QNAME = new QName(MOPS, "mib-response");

    /**
     * JAXB creates the registry by reflection, so the no-argument constructor must stay.
     */
    public ObjectFactory() {
    }

    public Attribute createAttribute() {
        return new Attribute();
    }

    /**
     * Factories for the nested classes of MibOperation; each method name spells the nesting path,
     * e.g. EditConfig, MIBData, MIB, Node, Set.
     */
    public MibOperation.EditConfig createMibOperationEditConfig() {
        return new MibOperation.EditConfig();
    }

    public MibOperation.EditConfig.MIBData createMibOperationEditConfigMIBData() {
        return new MibOperation.EditConfig.MIBData();
    }

    public MibOperation.EditConfig.MIBData.MIB createMibOperationEditConfigMIBDataMIB() {
        return new MibOperation.EditConfig.MIBData.MIB();
    }

    public MibOperation.EditConfig.MIBData.MIB.Node createMibOperationEditConfigMIBDataMIBNode() {
        return new MibOperation.EditConfig.MIBData.MIB.Node();
    }

    public MibOperation.EditConfig.MIBData.MIB.Node.Set createMibOperationEditConfigMIBDataMIBNodeSet() {
        return new MibOperation.EditConfig.MIBData.MIB.Node.Set();
    }

    public MibOperation.GetConfig createMibOperationGetConfig() {
        return new MibOperation.GetConfig();
    }

    public MibOperation.GetConfig.MIBData createMibOperationGetConfigMIBData() {
        return new MibOperation.GetConfig.MIBData();
    }

    public MibOperation.GetConfig.MIBData.MIB createMibOperationGetConfigMIBDataMIB() {
        return new MibOperation.GetConfig.MIBData.MIB();
    }

    public MibOperation.GetConfig.MIBData.MIB.Node createMibOperationGetConfigMIBDataMIBNode() {
        return new MibOperation.GetConfig.MIBData.MIB.Node();
    }

    public MibOperation.GetConfig.MIBData.MIB.Node.Get createMibOperationGetConfigMIBDataMIBNodeGet() {
        return new MibOperation.GetConfig.MIBData.MIB.Node.Get();
    }

    public MibOperation.GetConfig.Source createMibOperationGetConfigSource() {
        return new MibOperation.GetConfig.Source();
    }

    /**
     * On the response side, only the nested classes get plain factories; MibResponse itself is
     * wrapped through createMibResponse.
     */
    public MibResponse.MIBData createMibResponseMIBData() {
        return new MibResponse.MIBData();
    }

    public MibResponse.MIBData.MIB createMibResponseMIBDataMIB() {
        return new MibResponse.MIBData.MIB();
    }

    public MibResponse.MIBData.MIB.Scalar createMibResponseMIBDataMIBScalar() {
        return new MibResponse.MIBData.MIB.Scalar();
    }

    public MibResponse.MIBData.MIB.Table createMibResponseMIBDataMIBTable() {
        return new MibResponse.MIBData.MIB.Table();
    }

    public MibResponse.MIBData.MIB.Table.Entry createMibResponseMIBDataMIBTableEntry() {
        return new MibResponse.MIBData.MIB.Table.Entry();
    }

    public RpcErrorType createRpcErrorType() {
        return new RpcErrorType();
    }

    /**
     * The third constructor argument is the scope; null makes the declaration global, so rpc is
     * accepted as a document root.
     */
    @XmlElementDecl(namespace = NETCONF, name = "rpc")
    public JAXBElement<RpcType> createRpc(RpcType value) {
        return new JAXBElement<RpcType>(_Rpc_QNAME, RpcType.class, null, value);
    }

    @XmlElementDecl(namespace = NETCONF, name = "rpc-reply")
    public JAXBElement<RpcReplyType> createRpcReply(RpcReplyType value) {
        return new JAXBElement<RpcReplyType>(_RpcReply_QNAME, RpcReplyType.class, null, value);
    }

    @XmlElementDecl(namespace = NETCONF, name = "rpcOperation")
    public JAXBElement<RpcOperationType> createRpcOperation(RpcOperationType value) {
        return new JAXBElement<RpcOperationType>(_RpcOperation_QNAME, RpcOperationType.class, null, value);
    }

    /**
     * Typed as Object, so this head element accepts any value; concrete values come through
     * substitution members such as mib-response.
     */
    @XmlElementDecl(namespace = NETCONF, name = "rpcResponse")
    public JAXBElement<Object> createRpcResponse(Object value) {
        return new JAXBElement<Object>(_RpcResponse_QNAME, Object.class, null, value);
    }

    @XmlElementDecl(namespace = MOPS, name = "mib-operation", substitutionHeadNamespace = NETCONF, substitutionHeadName = "rpcOperation")
    public JAXBElement<MibOperation> createMibOperation(MibOperation value) {
        return new JAXBElement<MibOperation>(_MibOperation_QNAME, MibOperation.class, null, value);
    }

    /**
     * To read a response, take an item of RpcReplyType.getRpcResponse() and call getValue() on it
     * to get the MibResponse.
     */
    @XmlElementDecl(namespace = MOPS, name = "mib-response", substitutionHeadNamespace = NETCONF, substitutionHeadName = "rpcResponse")
    public JAXBElement<MibResponse> createMibResponse(MibResponse value) {
        return new JAXBElement<MibResponse>(_MibResponse_QNAME, MibResponse.class, null, value);
    }

}
