/*
 * Parses an agent's XML RPC reply and copies its MIB data into the given DefaultMibTable objects.
 * The constructor parses the bytes into a DOM and binds it with JAXB through a Binder. It also
 * maps each reported rpc error to the JAXB object at its error path, which run later checks. run
 * walks the first rpc response: each scalar fills its table's scalar entry, and each table entry
 * becomes a new DefaultMibTableEntry. Attributes that are error targets get NO_SUCH_OBJECT instead
 * of their content.
 */
package com.renvaza.network.snmp.table;

import com.renvaza.network.mib.NotConvertableException;
import com.renvaza.network.mib.Syntax;
import com.renvaza.network.snmp.VarBind;
import com.renvaza.network.snmp.xmlOverHTTP.MibXmlSchema;
import com.renvaza.network.snmp.xmlOverHTTP.generated.Attribute;
import com.renvaza.network.snmp.xmlOverHTTP.generated.MibResponse;
import com.renvaza.network.snmp.xmlOverHTTP.generated.RpcErrorType;
import com.renvaza.network.snmp.xmlOverHTTP.generated.RpcReplyType;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.bind.Binder;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.namespace.NamespaceContext;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/**
 *
 * Use this class to transfer the result from the devices mops agent to the
 * given tables.
 *
 */
public class MOPSTransfer {

    private final List<DefaultMibTable> list;
    private final JAXBElement<RpcReplyType> reply;
    /**
     * Keys are the JAXB objects found at the error paths. An error without a path, or with a path
     * that matches nothing, is stored under a null key, so later such errors replace earlier ones.
     */
    private final Map<Object, RpcErrorType> errorMap = new HashMap<Object, RpcErrorType>();

    /**
     * Create a new instance holding the result of the request provided in
     * the <code>byteArray</code>.
     *
     * @param byteArray the xml result
     * @param list the list of table to fill with the results
     */
    public MOPSTransfer(byte[] byteArray, List<DefaultMibTable> list) throws JAXBException, SAXException, ParserConfigurationException, IOException, XPathExpressionException {
        this.list = list;
        System.out.println(new String(byteArray));
        DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
        // Namespace awareness is needed because the XPath namespace context resolves prefixes
        // through the parsed document.
        dbFactory.setNamespaceAware(true);
        // no external entities in the agent's reply
        dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        dbFactory.setXIncludeAware(false);
        dbFactory.setExpandEntityReferences(false);
        DocumentBuilder builder = dbFactory.newDocumentBuilder();
        final Document doc = builder.parse(new ByteArrayInputStream(byteArray));
        // A Binder keeps the link between DOM nodes and unmarshalled objects, which getJAXBNode
        // relies on when mapping error paths.
        Binder jaxbBinder = MibXmlSchema.getContext().createBinder();
        reply = (JAXBElement<RpcReplyType>) jaxbBinder.unmarshal(doc);
        // go for the errors
        XPath xPath = XPathFactory.newInstance().newXPath();
        // Prefixes in error paths are resolved through the document's own namespace declarations;
        // only getNamespaceURI is implemented.
        xPath.setNamespaceContext(new NamespaceContext() {

            @Override
            public String getNamespaceURI(String prefix) {
                return doc.lookupNamespaceURI(prefix);
            }

            @Override
            public String getPrefix(String namespaceURI) {
                throw new UnsupportedOperationException("Not supported yet.");
            }

            @Override
            public Iterator getPrefixes(String namespaceURI) {
                throw new UnsupportedOperationException("Not supported yet.");
            }

        });
        for (RpcErrorType error : reply.getValue().getRpcError()) {
            System.err.println("App-Tag: " + error.getErrorAppTag());
            System.err.println("Error-Path: " + error.getErrorPath());
            System.err.println("Error-Info: " + error.getErrorInfo());
            System.err.println("Error-Message: " + error.getErrorMessage());
            System.err.println("Error-Severity: " + error.getErrorSeverity());
            System.err.println("Error-Tag: " + error.getErrorTag());
            System.err.println("Error-Type: " + error.getErrorType());
            // The error path is evaluated as XPath against the parsed document and yields the
            // first matching node.
            Node node = error.getErrorPath() == null ? null : (Node) xPath.evaluate(error.getErrorPath(), doc, XPathConstants.NODE);
            Object jaxbNode = node == null ? null : jaxbBinder.getJAXBNode(node);
            // The bound object for the node becomes the key; hasError later looks up Attribute
            // objects from the same unmarshalled reply.
            errorMap.put(jaxbNode, error);
        }
    }

    /**
     * Run the actual transfer.
     */
    public void run() throws NotConvertableException {
        // Only the first element of the rpc response is read, and it must wrap a MibResponse.
        MibResponse response = (MibResponse) ((JAXBElement<?>) reply.getValue().getRpcResponse().get(0)).getValue();
        for (MibResponse.MIBData.MIB mib : response.getMIBData().getMIB()) {
            for (Object o : mib.getScalarOrTableOrNode()) {
                if (o instanceof MibResponse.MIBData.MIB.Scalar) {
                    performScalar((MibResponse.MIBData.MIB.Scalar) o, list);
                } else if (o instanceof MibResponse.MIBData.MIB.Table) {
                    performTable((MibResponse.MIBData.MIB.Table) o, list);
                }
            }
        }
    }

    /**
     * A table matches when its parent attribute's name equals the given name; the first match
     * wins, and null is returned when none matches.
     */
    private static DefaultMibTable getTable(List<DefaultMibTable> list, String name) {
        for (DefaultMibTable table : list) {
            if (table.getParentAttribute().getName().equals(name)) {
                return table;
            }
        }
        return null;
    }

    private void performScalar(MibResponse.MIBData.MIB.Scalar scalar, List<DefaultMibTable> list) throws IllegalArgumentException, ClassCastException, AttributeNotDefinedException, NotConvertableException {
        DefaultMibTable table = getTable(list, scalar.getName());
        MibTableEntry entry = null;
        try {
            // An existing scalar entry is reused; when getScalarEntry throws
            // MibTableEntryException, a new one is created and added before the values are copied.
            entry = table.getScalarEntry();
        } catch (MibTableEntryException ex) {
            entry = table.createScalarEntry();
            table.addEntry(entry);
        }
        transfer(scalar.getAttribute(), entry);
    }

    private void performTable(MibResponse.MIBData.MIB.Table table, List<DefaultMibTable> list) throws NotConvertableException {
        DefaultMibTable mibTable = getTable(list, table.getName());
        for (MibResponse.MIBData.MIB.Table.Entry entry : table.getEntry()) {
            // The entry starts with a null index, and its values are filled before it is added to
            // the table.
            DefaultMibTableEntry tableEntry = new DefaultMibTableEntry(mibTable, null);
            transfer(entry.getAttribute(), tableEntry);
            try {
                // An IllegalArgumentException from addEntry is swallowed, so any entry the table
                // refuses is dropped.
                mibTable.addEntry(tableEntry);
            } catch (IllegalArgumentException exIgnored) {
            }
        }
    }

    private void transfer(List<Attribute> attres, MibTableEntry entry) throws NotConvertableException, AttributeNotDefinedException {
        for (Attribute attre : attres) {
            if (hasError(attre)) {
                entry.setValue(attre.getName(), VarBind.NO_SUCH_OBJECT);
            } else {
                // A missing useDisplayHint counts as false and selects asn1Format; true makes the
                // string content be read with displayHintAndEnumFormat.
                Boolean displayHint = attre.isUseDisplayHint();
                if (displayHint == null) {
                    displayHint = Boolean.FALSE;
                }
                entry.setValue(attre.getName(), attre.getContent(), displayHint ? Syntax.Format.displayHintAndEnumFormat : Syntax.Format.asn1Format);
            }
        }
    }

    private boolean hasError(Attribute attre) {
        return errorMap.containsKey(attre);
    }
}
