/*
 * Builds, writes and reads the XML rpc documents that carry configuration requests for MIB
 * objects. One request type asks for the running configuration of every attribute of a table. The
 * other sends new attribute values for one row of a table, or for a scalar group. Both wrap their
 * content as rpc, then MibOperation, then get-config or edit-config, then MIBData. Output and
 * input go through the validating marshaller and unmarshaller from MibXmlSchema, and values are
 * turned into strings by the syntax of the object type that the global Mib returns for each
 * attribute name.
 */
package com.renvaza.network.snmp.xmlOverHTTP;

import com.renvaza.network.mib.Mib;
import com.renvaza.network.mib.ObjectType;
import com.renvaza.network.mib.Syntax;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.DefaultMibTableEntry;
import com.renvaza.network.snmp.xmlOverHTTP.generated.Attribute;
import com.renvaza.network.snmp.xmlOverHTTP.generated.MibOperation;
import com.renvaza.network.snmp.xmlOverHTTP.generated.ObjectFactory;
import com.renvaza.network.snmp.xmlOverHTTP.generated.RpcType;

import java.io.InputStream;
import java.io.PrintStream;
import java.util.List;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;

import org.xml.sax.SAXException;

public class MibXmlRequest {
    
    /**
     * The two lists are parallel by position: attributeList[i] names the object whose new value is
     * typeList[i]. If typeList is shorter, the loop in addTable or addScalar throws
     * IndexOutOfBoundsException, and extra elements in typeList are ignored.
     */
    static JAXBElement<RpcType> build(List<String> attributeList, List<Object> typeList, DefaultMibTableEntry mibTableEntry) throws JAXBException {
        ObjectFactory factory = new ObjectFactory();
        RpcType rpc = new RpcType();
        rpc.setMessageId("toDo");
        JAXBElement<RpcType> RpcElement = factory.createRpc(rpc);
        
        JAXBElement<MibOperation> mibOperation = factory.createMibOperation(new MibOperation());
        RpcElement.getValue().setRpcOperation(mibOperation);
        
        MibOperation.EditConfig editConfig = factory.createMibOperationEditConfig();
        // setEditConfig only stores the reference, so the MIBData filled in further down still
        // ends up in the marshalled tree.
        mibOperation.getValue().setEditConfig(editConfig);
        MibOperation.EditConfig.MIBData mibData = factory.createMibOperationEditConfigMIBData();
        editConfig.setMIBData(mibData);
        addMIB(mibData, factory, attributeList, typeList, mibTableEntry);
        return RpcElement;
    }
    
    /**
     * Builds a get-config request that reads every attribute of the table, named by
     * getAttributeNames, from the running configuration.
     */
    static JAXBElement<RpcType> build(DefaultMibTable mibTable) throws JAXBException {
        ObjectFactory factory = new ObjectFactory();
        RpcType rpc = new RpcType();
        rpc.setMessageId("toDo");
        JAXBElement<RpcType> RpcElement = factory.createRpc(rpc);
        
        JAXBElement<MibOperation> mibOperation = factory.createMibOperation(new MibOperation());
        RpcElement.getValue().setRpcOperation(mibOperation);
        
        MibOperation.GetConfig getConfig = factory.createMibOperationGetConfig();
        mibOperation.getValue().setGetConfig(getConfig);
        // The marshaller validates against the schema, and GetConfig declares source as required,
        // so leaving out this call makes marshalling fail.
        addSource(factory, getConfig);
        MibOperation.GetConfig.MIBData mibData = factory.createMibOperationGetConfigMIBData();
        getConfig.setMIBData(mibData);
        addMIB(mibData, factory, mibTable);
        return RpcElement;
    }
    
    /**
     * Writes indented XML to out. Output that does not match the schema is rejected with a
     * JAXBException instead of being written.
     */
    public static void marshall(PrintStream out, DefaultMibTable mibTable) throws JAXBException, SAXException {
        MibXmlSchema.getMarshaller().marshal(build(mibTable), out);
    }
    
    public static void marshall(PrintStream out, List<String> attributeNameList, List<Object> typeList, DefaultMibTableEntry mibTableEntry) throws JAXBException, SAXException {
        MibXmlSchema.getMarshaller().marshal(build(attributeNameList, typeList, mibTableEntry), out);
    }
    
    /**
     * Only the raw JAXBElement type is checked at run time. A document whose root maps straight to
     * a root-element class, such as Hello, fails the cast here with ClassCastException.
     */
    @SuppressWarnings("unchecked")
    public static JAXBElement<RpcType> unmarshall(InputStream in) throws JAXBException, SAXException {
        return  (JAXBElement<RpcType>) MibXmlSchema.getUnmarshaller().unmarshal(in);
    }
    
    /**
     * The MIB element is named after the namespace of the table's parent attribute. The global
     * Mib's isEntry answer for that parent then decides whether index attributes are written as
     * well.
     */
    private static void addMIB(MibOperation.EditConfig.MIBData mibData, ObjectFactory factory, List<String> attributeNameList, List<Object> typeList, DefaultMibTableEntry mibTableEntry) {
        MibOperation.EditConfig.MIBData.MIB mib = factory.createMibOperationEditConfigMIBDataMIB();
        mib.setName(mibTableEntry.getMibTable().getParentAttribute().getNamespace());
        mibData.getMIB().add(mib);
        if(Mib.getMib().getMibAttribute(mibTableEntry.getMibTable().getParentAttribute().getName()).isEntry()) {
            addTable(factory, mibTableEntry, attributeNameList, typeList, mib);
        } else {
            addScalar(factory, mibTableEntry, attributeNameList, typeList, mib);
        }
    }

    /**
     * Produces one MIB, one Node named after the table, and one Get per attribute name in
     * iteration order. An empty name collection gives a Node with no children.
     */
    private static void addMIB(MibOperation.GetConfig.MIBData mibData, ObjectFactory factory, DefaultMibTable mibTable) {
        MibOperation.GetConfig.MIBData.MIB mib = factory.createMibOperationGetConfigMIBDataMIB();
        mib.setName(mibTable.getParentAttribute().getNamespace());
        mibData.getMIB().add(mib);
        MibOperation.GetConfig.MIBData.MIB.Node node = factory.createMibOperationGetConfigMIBDataMIBNode();
        node.setName(mibTable.getName());
        mib.getNode().add(node);
        for(String name : mibTable.getAttributeNames()) {
            MibOperation.GetConfig.MIBData.MIB.Node.Get get = factory.createMibOperationGetConfigMIBDataMIBNodeGet();
            get.setName(name);
            node.getIndexOrFilterAndGet().add(get);
        }
    }
    
    private static void addSource(ObjectFactory factory, MibOperation.GetConfig getConfig) {
        MibOperation.GetConfig.Source source =  factory.createMibOperationGetConfigSource();
        getConfig.setSource(source);
        // Only running-config is set. defaultConfig stays null, and JAXB omits null fields from
        // the output.
        source.setRunningConfig("");
        
    }
    
    /**
     * Writes one Attribute per index column, with the value taken from the entry through
     * getValue2, and then one Set per changed attribute, all in a single list. With index ifIndex
     * and attributeList [a, b], the Node holds ifIndex, a, b in that order.
     */
    private static void addTable(ObjectFactory factory, final DefaultMibTableEntry mibTableEntry, List<String> attributeList, List<Object> typeList, MibOperation.EditConfig.MIBData.MIB mib) throws ClassCastException {
        MibOperation.EditConfig.MIBData.MIB.Node node = factory.createMibOperationEditConfigMIBDataMIBNode();
        node.setName(mibTableEntry.getMibTable().getName());
        for(String name : mibTableEntry.getMibTable().getIndexAttributes()) {
            ObjectType objectType = Mib.getMib().getObjectType(name);
            Attribute attribute = factory.createAttribute();
            attribute.setName(name);
            // Each value is converted with the syntax of its own object type in asn1Format, so the
            // text follows that type's encoding.
            attribute.setContent(objectType.getSyntax().convertAsn1Object2String(mibTableEntry.getValue2(name), Syntax.Format.asn1Format, null));
            node.getIndexOrFilterAndSet().add(attribute);
        }
        for(int i = 0; i < attributeList.size(); i++) {
            String name = attributeList.get(i);
            Object value = typeList.get(i);
            ObjectType objectType = Mib.getMib().getObjectType(name);
            MibOperation.EditConfig.MIBData.MIB.Node.Set set = factory.createMibOperationEditConfigMIBDataMIBNodeSet();
            set.setName(name);
            set.setContent(objectType.getSyntax().convertAsn1Object2String(value, Syntax.Format.asn1Format, null));
            node.getIndexOrFilterAndSet().add(set);
        }
        mib.getNode().add(node);
    }
    
    /**
     * Same as addTable except that no index attributes are written, so the Node carries only the
     * Set elements in attributeList order.
     */
    private static void addScalar(ObjectFactory factory, DefaultMibTableEntry mibTableEntry, List<String> attributeList, List<Object> typeList, MibOperation.EditConfig.MIBData.MIB mib) throws ClassCastException {
        MibOperation.EditConfig.MIBData.MIB.Node node = factory.createMibOperationEditConfigMIBDataMIBNode();
        node.setName(mibTableEntry.getMibTable().getName());
        for(int i = 0; i < attributeList.size(); i++) {
            String name = attributeList.get(i);
            Object value = typeList.get(i);
            ObjectType objectType = Mib.getMib().getObjectType(name);
            MibOperation.EditConfig.MIBData.MIB.Node.Set set = factory.createMibOperationEditConfigMIBDataMIBNodeSet();
            set.setName(name);
            set.setContent(objectType.getSyntax().convertAsn1Object2String(value, Syntax.Format.asn1Format, null));
            node.getIndexOrFilterAndSet().add(set);
        }
        mib.getNode().add(node);
    }
}
