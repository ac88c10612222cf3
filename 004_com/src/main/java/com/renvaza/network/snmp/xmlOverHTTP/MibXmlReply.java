/*
 * Turns a parsed MIB rpc request into an rpc-reply and writes it as schema-checked, formatted XML.
 * build reads from the request's get-config part, edit-config part or both, and fills a reply from
 * the supplied in-memory tables, node by node and attribute by attribute. Every failure goes
 * through addError, which keeps the failing reply object under a numeric key and stores that key
 * as the error path. marshallIntern then binds the reply to a DOM, looks up each keyed object's
 * element and puts that element's indexed XPath into the error path. Only after that is the reply
 * marshalled to the output stream.
 */
package com.renvaza.network.snmp.xmlOverHTTP;

import com.renvaza.network.mib.Mib;
import com.renvaza.network.mib.MibAttribute;
import com.renvaza.network.mib.MibException;
import com.renvaza.network.mib.NotConvertableException;
import com.renvaza.network.mib.ObjectName;
import com.renvaza.network.mib.ObjectType;
import com.renvaza.network.mib.Syntax;
import com.renvaza.network.snmp.VarBindException;
import com.renvaza.network.snmp.table.AttributeNotDefinedException;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.MibTableEntry;
import com.renvaza.network.snmp.table.MibTableEntryException;
import com.renvaza.network.snmp.xmlOverHTTP.generated.Attribute;
import com.renvaza.network.snmp.xmlOverHTTP.generated.ErrorSeverity;
import com.renvaza.network.snmp.xmlOverHTTP.generated.ErrorTag;
import com.renvaza.network.snmp.xmlOverHTTP.generated.ErrorType;
import com.renvaza.network.snmp.xmlOverHTTP.generated.Filter;
import com.renvaza.network.snmp.xmlOverHTTP.generated.MibOperation;
import com.renvaza.network.snmp.xmlOverHTTP.generated.MibResponse;
import com.renvaza.network.snmp.xmlOverHTTP.generated.ObjectFactory;
import com.renvaza.network.snmp.xmlOverHTTP.generated.RpcErrorType;
import com.renvaza.network.snmp.xmlOverHTTP.generated.RpcReplyType;
import com.renvaza.network.snmp.xmlOverHTTP.generated.RpcType;
import com.renvaza.network.snmp.xmlOverHTTP.generated.SNMPErrorStatus;

import java.io.InputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import javax.xml.bind.Binder;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.namespace.NamespaceContext;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * The error map and counter live in the instance, so one instance should serve one reply;
 * processAndMarshall creates a fresh one for each call.
 */
public class MibXmlReply {

    /**
     * Maps the numeric key that addError writes into an error path to the reply object the error
     * is about; marshallIntern reads it back to find that object's DOM node.
     */
    private final Map<String, Object> errorMap = new HashMap<>();
    /**
     * Next error key; it starts at 1, so the first error gets "1", the second "2", and so on, and
     * keys are unique within one instance.
     */
    private int counter = 1;
    /**
     * The netconf prefix is resolved by the namespace context built in marshallIntern, which maps
     * any prefix to the reply element's namespace.
     */
    private final String XPATH_RPC_ERROR = "//netconf:rpc-reply/netconf:rpc-error";

    static {
        // Calls value() on an SNMPErrorStatus constant and discards the result, which makes that
        // enum class initialize when this class does.
        SNMPErrorStatus.AUTHOIZATION_ERROR.value();
    }

    /**
     * Builds the reply object tree only; error paths still hold map keys until marshallIntern
     * replaces them. A request may carry both get-config and edit-config, and then both are
     * processed into the same reply, get first.
     */
    JAXBElement<RpcReplyType> build(JAXBElement<RpcType> request, List<DefaultMibTable> dmt)
            throws JAXBException {
        ObjectFactory factory = new com.renvaza.network.snmp.xmlOverHTTP.generated.ObjectFactory();
        JAXBElement<RpcReplyType> result = factory.createRpcReply(new RpcReplyType());
        // The rpc operation value is cast to MibOperation, so any other operation type fails here
        // with ClassCastException.
        MibOperation op = ((MibOperation) request.getValue().getRpcOperation().getValue());
        MibOperation.GetConfig get = op.getGetConfig();
        MibOperation.EditConfig edit = op.getEditConfig();

        //GetRequest
        if (get != null) {
            //prepare get response
            JAXBElement<MibResponse> response = factory.createMibResponse(new MibResponse());
            // The get response joins the reply before any MIB is read, so it is output whether or
            // not errors occur.
            result.getValue().getRpcResponse().add(response);

            //prepare MIBData element
            MibResponse.MIBData data = factory.createMibResponseMIBData();
            response.getValue().setMIBData(data);

            //for all mibs that should be read
            for (MibOperation.GetConfig.MIBData.MIB mib : get.getMIBData().getMIB()) {
                String mibName = mib.getName();
                MibResponse.MIBData.MIB responseMIB = factory.createMibResponseMIBDataMIB();

                //add name 
                responseMIB.setName(mibName);
                data.getMIB().add(responseMIB);

                //check mib
                if (Mib.getMib().getMIBDefinition(mibName) == null) {
                    // The error points at the response MIB that was just added to the reply, so
                    // its path resolves to that MIB element; the rest of this MIB's nodes are
                    // skipped.
                    addError(result, factory, ErrorTag.UNKNOWN_NAMESPACE, responseMIB);
                    continue;
                }
                performGetRequestMIB(result, mib, responseMIB, factory, dmt);
            }
        }

        //SetRequest
        if (edit != null) {
            //prepare set response
            JAXBElement<MibResponse> response = factory.createMibResponse(new MibResponse());
            MibResponse.MIBData data = factory.createMibResponseMIBData();
            response.getValue().setMIBData(data);

            // Starts true so an edit-config with no MIB entries still ends in the "Success" ok
            // reply.
            boolean lastSuccess = true;

            //for all mibs that should be modified
            for (MibOperation.EditConfig.MIBData.MIB mib : edit.getMIBData().getMIB()) {
                String mibName = mib.getName();
                MibResponse.MIBData.MIB responseMIB = factory.createMibResponseMIBDataMIB();

                //add name 
                responseMIB.setName(mibName);
                data.getMIB().add(responseMIB);
                // Processing halts at the first MIB whose set added an rpc-error, so later MIBs
                // are neither applied nor listed in the response.
                lastSuccess = performSetRequestMIB(result, mib, responseMIB, factory, dmt);
                if (!lastSuccess) { //a mib could not be modified -> break loop
                    break;
                }
            }
            // On success only the ok marker is sent; the response with its MIB data is attached
            // only when a MIB failed, so the failed part can be reported together with the errors.
            if (lastSuccess) {
                result.getValue().setOk("Success");
            } else {
                result.getValue().getRpcResponse().add(response);
            }
        }
        return result;
    }

    /**
     * Records an rpc-error of type APPLICATION and severity ERROR. For example, with the counter
     * at 3, source is stored under "3", the error path is set to "3" and the counter becomes 4.
     * The source must be an object that ends up in the marshalled reply, otherwise no XML node is
     * found for it later.
     */
    private void addError(JAXBElement<RpcReplyType> result, ObjectFactory factory, ErrorTag tag, Object source) {

        errorMap.put(Integer.toString(counter), source);
        RpcErrorType error = factory.createRpcErrorType();
        error.setErrorType(ErrorType.APPLICATION);
        error.setErrorTag(tag);
        error.setErrorSeverity(ErrorSeverity.ERROR);
        // Temporary path holding only the key; marshallIntern overwrites it with the real XPath.
        error.setErrorPath(Integer.toString(counter));

        result.getValue().getRpcError().add(error);

        counter++;
    }

    /**
     * Returns a new list holding the elements that pass the class test below, in their original
     * order; the input list is not changed.
     */
    @SuppressWarnings("unchecked")
    private List<?> sublist(List<Object> objectList, Class<?> clazz) {

        ArrayList<Object> result = new ArrayList<>();

        for (Object o : objectList) {
            // isAssignableFrom is called on the element's class, so an element is kept when its
            // runtime class is clazz itself or a supertype of clazz.
            if (o.getClass().isAssignableFrom(clazz)) {
                result.add(o);
            }
        }
        return result;
    }

    /**
     * Static entry point; the new instance gives this reply its own empty error map and a counter
     * starting at 1.
     */
    public static void processAndMarshall(PrintStream out,
            JAXBElement<RpcType> rpc, List<DefaultMibTable> dmts)
            throws JAXBException, SAXException {
        new MibXmlReply().marshallIntern(out, rpc, dmts);
    }

    /**
     * The error keys can only be resolved after marshalling, because only a DOM gives positions;
     * the Binder links each reply object to the node it produced, so the errors can be rewritten
     * in place before the final marshal.
     */
    public void marshallIntern(PrintStream out,
            JAXBElement<RpcType> rpc, List<DefaultMibTable> dmts)
            throws JAXBException, SAXException {
        try {
            JAXBElement<RpcReplyType> rpcReply = build(rpc, dmts);

            DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
            builderFactory.setNamespaceAware(true);
            DocumentBuilder builder = builderFactory.newDocumentBuilder();
            Document document = builder.newDocument();

            //convert the rpcReply to xml nodes for each RPCError content
            Binder<Node> binder = MibXmlSchema.getContext().createBinder();
            // Marshalling through the Binder, not a plain Marshaller, keeps the object-to-node
            // association that getJAXBNode and getXMLNode rely on below.
            binder.marshal(rpcReply, document);

            XPath xpath = XPathFactory.newInstance().newXPath();

            // getNamespaceURI ignores the prefix and always answers with the reply element's
            // namespace, which is how "netconf" in the XPath expression resolves.
            NamespaceContext ctx = new NamespaceContext() {

                @Override
                public String getNamespaceURI(String prefix) {
                    return rpcReply.getName().getNamespaceURI();
                }

                @Override
                public String getPrefix(String prefix) {
                    throw new UnsupportedOperationException("Not supported yet.");
                }

                @Override
                public Iterator getPrefixes(String prefix) {
                    throw new UnsupportedOperationException("Not supported yet.");
                }

            };
            xpath.setNamespaceContext(ctx);

            //find all errors
            XPathExpression expr = xpath.compile(XPATH_RPC_ERROR);
            NodeList result = (NodeList) expr.evaluate(document,
                    XPathConstants.NODESET);

            //set the real location of the error
            for (int i = 0; i < result.getLength(); i++) {
                //get the node (bind to type RpcErrorType)
                Node n = result.item(i);
                // getJAXBNode returns the RpcErrorType the node was marshalled from, so changing
                // its path changes what the final marshal writes. Its current path is the key from
                // addError; the source object stored under that key is mapped back to its DOM
                // node, and the node's indexed XPath replaces the key. If the source has no bound
                // node, getFullXPath gets null and the path becomes empty.
                RpcErrorType error = (RpcErrorType) binder.getJAXBNode(n);

                //get the location id
                String id = error.getErrorPath();

                //set the XPath
                error.setErrorPath(getFullXPath(binder.getXMLNode(errorMap.get(id))));
            }

            // Setting the schema makes this marshal validate the reply, so a reply that breaks the
            // schema fails here with a JAXBException instead of being written.
            Marshaller marshaller = MibXmlSchema.CONTEXT.createMarshaller();
            marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
            marshaller.setSchema(MibXmlSchema.getSchema());
            marshaller.marshal(rpcReply, out);
        } catch (XPathExpressionException ex) {
            // XPath and parser setup failures are wrapped in SAXException so callers deal with
            // only the two declared exception types.
            throw new SAXException("internal error", ex);
        } catch (ParserConfigurationException ex) {
            throw new SAXException("ParserConfig exception", ex);
        }

    }

    /**
     * Parses a reply from the stream with the shared unmarshaller; the root is cast unchecked, so
     * a document with another root type fails only when its value is used.
     */
    public static JAXBElement<RpcReplyType> unmarshall(InputStream in)
            throws JAXBException, SAXException {
        return (JAXBElement<RpcReplyType>) MibXmlSchema.getUnmarshaller().unmarshal(in);
    }

    private void performGetRequestMIB(
            JAXBElement<RpcReplyType> result,
            MibOperation.GetConfig.MIBData.MIB mib,
            MibResponse.MIBData.MIB responseMIB,
            ObjectFactory factory,
            List<DefaultMibTable> dmts) {

        // Nodes are handled in request order, and a failing node does not stop the others.
        for (MibOperation.GetConfig.MIBData.MIB.Node node : mib.getNode()) {
            performGetRequestNode(result, factory, node, responseMIB, mib, dmts);
        }
    }

    private boolean performSetRequestMIB(
            JAXBElement<RpcReplyType> result,
            MibOperation.EditConfig.MIBData.MIB mib,
            MibResponse.MIBData.MIB responseMIB,
            ObjectFactory factory,
            List<DefaultMibTable> dmts) {

        for (MibOperation.EditConfig.MIBData.MIB.Node node : mib.getNode()) {
            // The first node that adds an rpc-error makes the whole MIB fail; the nodes after it
            // are not applied.
            if (!performSetRequestNode(result, factory, node, responseMIB, mib, dmts)) {
                return false;
            }
        }
        return true;
    }

    private DefaultMibTable getTable(List<DefaultMibTable> dmts,
            String name) {

        // Linear search that returns the first table whose name matches exactly, or null when none
        // does.
        for (DefaultMibTable dmt : dmts) {
            if (dmt.getName().equals(name)) {
                return dmt;
            }
        }
        return null;
    }

    /**
     * Appends one attribute to the given reply list, filled with its value converted to text or,
     * failing that, paired with an rpc-error. A null hint leaves the flag unset and uses ASN.1
     * format; only Boolean.TRUE selects display-hint format.
     */
    private void addAttribute(
            JAXBElement<RpcReplyType> result,
            String name,
            Boolean isDisplayHint,
            ObjectFactory factory,
            MibTableEntry mte,
            List<Attribute> attributeList
    ) throws ClassCastException, VarBindException {
        Attribute attribute = factory.createAttribute();
        attribute.setName(name);
        if (isDisplayHint != null) {
            attribute.setUseDisplayHint(isDisplayHint);
        }

        ObjectName objectName = new ObjectName(name);
        MibAttribute mibAttribute = Mib.getMib().getMibAttribute(objectName);

        //check mib attribute
        if (mibAttribute == null) {
            addError(result, factory, ErrorTag.UNKNOWN_ATTRIBUTE, attribute);
        } else {
            // The MIB attribute is cast to ObjectType to reach its syntax, so an attribute of
            // another kind throws ClassCastException, which the method declares.
            Syntax syntax = ((ObjectType) mibAttribute).getSyntax();

            //check if value is present
            if (mte == null) {
                addError(result, factory, ErrorTag.DATA_MISSING, attribute);
            } else { //try request value 

                try {
                    // A missing entry, a null value and a NoSuchObject or NoSuchInstance outcome
                    // all end as the same DATA_MISSING error.
                    Object value = mte.getValue2(name);

                    //check value
                    if (value == null) {
                        addError(result, factory, ErrorTag.DATA_MISSING, attribute);
                    } else {
                        // The flag picks the text form: display hints and enum names when true,
                        // plain ASN.1 otherwise.
                        attribute.setContent(syntax.convertAsn1Object2String(
                                value,
                                isDisplayHint != null && isDisplayHint
                                ? Syntax.Format.displayHintAndEnumFormat
                                : Syntax.Format.asn1Format, null));
                    }
                } catch (VarBindException.NoSuchObjectException | VarBindException.NoSuchInstanceException ex) {
                    addError(result, factory, ErrorTag.DATA_MISSING, attribute);
                } catch (AttributeNotDefinedException ex) {
                    // A name that the MIB knows but the entry's table does not define is not
                    // reported as an rpc-error; it aborts the whole reply with a RuntimeException
                    // naming the attribute and table.
                    throw new RuntimeException("\"" + name + "\" not found in \"" + mte.getMibTable().getName() + "\"");
                }
            }
        }

        // The attribute is added even after an error, since it is the error's source and needs a
        // node in the marshalled reply for its path to resolve.
        attributeList.add(attribute);
    }

    /**
     * Parses the requested text with the attribute's syntax and writes the result into the entry,
     * recording UNKNOWN_ATTRIBUTE, DATA_MISSING or BAD_ATTRIBUTE instead when a step fails.
     */
    private void setAttributeValue(
            JAXBElement<RpcReplyType> result,
            MibOperation.EditConfig.MIBData.MIB.Node.Set set,
            ObjectFactory factory,
            MibTableEntry mte,
            List<Attribute> attributeList
    ) throws ClassCastException, VarBindException {
        Attribute attribute = factory.createAttribute();
        attribute.setName(set.getName());
        if (set.isUseDisplayHint() != null) {
            attribute.setUseDisplayHint(set.isUseDisplayHint());
        }

        ObjectName objectName = new ObjectName(set.getName());
        MibAttribute mibAttribute = Mib.getMib().getMibAttribute(objectName);

        //check mib attribute
        if (mibAttribute == null) {
            addError(result, factory, ErrorTag.UNKNOWN_ATTRIBUTE, attribute);
        } else {
            Syntax syntax = ((ObjectType) mibAttribute).getSyntax();

            //check if entry is present
            if (mte == null) {
                addError(result, factory, ErrorTag.DATA_MISSING, attribute);
            } else { //try to set value 

                try {
                    // The display-hint flag is read twice and picks the parse format the same way
                    // addAttribute picks the print format, so a value can round-trip in one
                    // format.
                    Object value = syntax.convertString2ASN1Object(
                            set.getContent(),
                            set.isUseDisplayHint() != null && set.isUseDisplayHint()
                            ? Syntax.Format.displayHintAndEnumFormat
                            : Syntax.Format.asn1Format, null);

                    // Any failure here other than NotConvertableException is not caught and
                    // propagates to the caller.
                    mte.setValue(set.getName(), value);

                } catch (NotConvertableException ex) {
                    // A conversion failure is recorded as an rpc-error and does not stop the
                    // remaining sets.
                    ex.printStackTrace();
                    addError(result, factory, ErrorTag.BAD_ATTRIBUTE, attribute);
                }
            }
        }

        // Appended even on error so the error's path can point at this attribute in the reply.
        attributeList.add(attribute);
    }

    /**
     * Reads one requested node: finds its MIB attribute and table, picks the entries through an
     * optional filter and adds either a table with one entry element per row or one scalar holding
     * all requested attributes.
     */
    private void performGetRequestNode(
            JAXBElement<RpcReplyType> result,
            ObjectFactory factory,
            MibOperation.GetConfig.MIBData.MIB.Node node,
            MibResponse.MIBData.MIB responseMIB,
            MibOperation.GetConfig.MIBData.MIB mib,
            List<DefaultMibTable> dmts) {

        MibAttribute mibAttribute = Mib.getMib().getMibAttribute(node.getName());
        if (mibAttribute == null) {
            // The error source is the whole response MIB, because no element for this node exists
            // yet.
            addError(result, factory, ErrorTag.UNKNOWN_ATTRIBUTE, responseMIB);
            return;
        }
        // When no supplied table has the attribute's name, the node produces no output and no
        // error.
        DefaultMibTable dmt = getTable(dmts, mibAttribute.getName());
        if (dmt != null) {
            Iterator<MibTableEntry> it;

            //get filter
            List<Object> objectList = node.getIndexOrFilterAndGet();
            @SuppressWarnings("unchecked")
            List<Filter> filterList = (List<Filter>) sublist(objectList, Filter.class);

            // Only exactly one filter narrows the rows; with zero or several filters every entry
            // is returned.
            if (filterList.size() == 1) {
                Filter f = filterList.get(0);

                String[] attributeNames = new String[f.getAttribute().size()];
                Object[] attributeValues = new Object[f.getAttribute().size()];

                //retrieve filter values
                for (int i = 0; i < f.getAttribute().size(); i++) {
                    attributeNames[i] = f.getAttribute().get(i).getName();
                    // Filter values must be decimal integers; for an attribute with content "3"
                    // the value becomes Integer 3, and non-numeric text throws
                    // NumberFormatException out of the whole reply.
                    attributeValues[i] = Integer.parseInt(f.getAttribute().get(i).getContent());
                }
                List<MibTableEntry> mtes = dmt.getEntry(attributeNames, attributeValues);
                it = mtes.iterator();
            } else {
                it = dmt.getIterator();
            }

            //Table or Scalar?
            if (mibAttribute.isEntry()) {
                //prepare mibResponseTable
                MibResponse.MIBData.MIB.Table responseTable = factory.createMibResponseMIBDataMIBTable();
                // The table element is added before iterating, so a filter that matches nothing
                // still yields an empty table.
                responseTable.setName(mibAttribute.getName());
                responseMIB.getScalarOrTableOrNode().add(responseTable);

                //iterator
                while (it.hasNext()) {
                    MibTableEntry mte = it.next();

                    //prepare mibTable entry
                    MibResponse.MIBData.MIB.Table.Entry responseEntry = factory.createMibResponseMIBDataMIBTableEntry();
                    responseTable.getEntry().add(responseEntry);

                    //add index attributes (for Filter)
                    String[] indexAttrNames = dmt.getIndexAttributes();
                    // Index attributes come first in each entry, in ASN.1 format, so every row can
                    // be identified even when no get names them.
                    for (String indexAttrName : indexAttrNames) {
                        addAttribute(result, indexAttrName, null, factory, mte, responseEntry.getAttribute());
                    }

                    //for all attributes
                    for (Object o : node.getIndexOrFilterAndGet()) {
                        // Only Get items are read here; index and filter items in the same list
                        // are skipped.
                        if (o instanceof MibOperation.GetConfig.MIBData.MIB.Node.Get) {
                            MibOperation.GetConfig.MIBData.MIB.Node.Get g = (MibOperation.GetConfig.MIBData.MIB.Node.Get) o;
                            MibTableEntry attrEntry = mte;

                            // check is attribute is in the same Table
                            if (!dmt.containsAttributeName(g.getName())) {

                                // An attribute outside this table is accepted only when its parent
                                // entry augments the requested node; the row is then taken from
                                // that augmenting table with the same index as the current row.
                                try {
                                    //try to load augmented Entry
                                    ObjectName on = new ObjectName(g.getName());
                                    MibAttribute augmentedAttribute = Mib.getMib().getMibAttribute(on);
                                    if (augmentedAttribute == null) {
                                        addError(result, factory, ErrorTag.BAD_ATTRIBUTE, o);
                                        continue;
                                    }
                                    ObjectType ot = (ObjectType) augmentedAttribute.getParent();

                                    // Each rejection gives BAD_ATTRIBUTE and continues with the
                                    // next requested attribute, so one bad name does not drop the
                                    // rest of the row.
                                    if (!ot.isAugmented(node.getName())) {
                                        addError(result, factory, ErrorTag.BAD_ATTRIBUTE, o);
                                        continue;
                                    }

                                    DefaultMibTable augmentedTable = getTable(dmts, ot.getName());
                                    if (augmentedTable == null) {
                                        addError(result, factory, ErrorTag.BAD_ATTRIBUTE, o);
                                        continue;
                                    }
                                    // MIB and table lookup failures during this lookup are turned
                                    // into the same BAD_ATTRIBUTE error by the catch below.
                                    attrEntry = augmentedTable.getEntry(mte.getIndex(), 1);

                                } catch (MibException | MibTableEntryException ex) {
                                    addError(result, factory, ErrorTag.BAD_ATTRIBUTE, o);
                                    continue;
                                }
                            }

                            //add attribute
                            addAttribute(result, g.getName(), g.isUseDisplayHint(), factory, attrEntry, responseEntry.getAttribute());
                        }
                    }
                }
            } else {

                //prepare Response Scalar
                MibResponse.MIBData.MIB.Scalar responseScalar = factory.createMibResponseMIBDataMIBScalar();
                // A scalar has no per-entry elements: attributes from every row the iterator
                // returns are appended to this one list in row order.
                responseScalar.setName(mibAttribute.getName());
                responseMIB.getScalarOrTableOrNode().add(responseScalar);

                //iterator
                while (it.hasNext()) {
                    MibTableEntry mte = it.next();

                    //for all attributes
                    for (Object o : node.getIndexOrFilterAndGet()) {
                        if (!(o instanceof MibOperation.GetConfig.MIBData.MIB.Node.Get)) {
                            continue;
                        }
                        MibOperation.GetConfig.MIBData.MIB.Node.Get g = (MibOperation.GetConfig.MIBData.MIB.Node.Get) o;
                        addAttribute(result, g.getName(), g.isUseDisplayHint(), factory, mte, responseScalar.getAttribute());
                    }
                }
            }
        }
    }

    /**
     * Returns true when handling the node added no rpc-error.
     */
    private boolean performSetRequestNode(
            JAXBElement<RpcReplyType> result,
            ObjectFactory factory,
            MibOperation.EditConfig.MIBData.MIB.Node node,
            MibResponse.MIBData.MIB responseMIB,
            MibOperation.EditConfig.MIBData.MIB mib,
            List<DefaultMibTable> dmts) {

        // An unknown node name fails the node at once and points the error at the response MIB.
        MibAttribute mibAttribute = Mib.getMib().getMibAttribute(node.getName());
        if (mibAttribute == null) {
            addError(result, factory, ErrorTag.UNKNOWN_ATTRIBUTE, responseMIB);
            return false;
        }
        DefaultMibTable dmt = getTable(dmts, mibAttribute.getName());
        // Success is judged by error count; any rpc-error added while handling this node,
        // including one from reading an index attribute, makes it fail.
        int errorCount = result.getValue().getRpcError().size();
        if (dmt != null) {
            // Uses the filter rules of the get path: one filter narrows the rows, otherwise all
            // rows are visited.
            Iterator<MibTableEntry> it = getTableIterator(node, dmt);

            //Table or Scalar?
            if (mibAttribute.isEntry()) {
                //prepare mibResponseTable
                MibResponse.MIBData.MIB.Table responseTable = factory.createMibResponseMIBDataMIBTable();
                responseTable.setName(mibAttribute.getName());
                responseMIB.getScalarOrTableOrNode().add(responseTable);

                //iterator
                while (it.hasNext()) {
                    MibTableEntry mte = it.next();

                    //prepare mibTable entry
                    MibResponse.MIBData.MIB.Table.Entry responseEntry = factory.createMibResponseMIBDataMIBTableEntry();
                    responseTable.getEntry().add(responseEntry);

                    //add index attributes (for Filter)
                    String[] indexAttrNames = dmt.getIndexAttributes();
                    for (String indexAttrName : indexAttrNames) {
                        // Table rows only report their index attributes in the reply; errors while
                        // reading them still count against the node.
                        addAttribute(result, indexAttrName, null, factory, mte, responseEntry.getAttribute());
                    }

                    //table attributes are not set
                    for (Object o : node.getIndexOrFilterAndSet()) {
                        if (o instanceof MibOperation.EditConfig.MIBData.MIB.Node.Set) {
                            MibOperation.EditConfig.MIBData.MIB.Node.Set s = (MibOperation.EditConfig.MIBData.MIB.Node.Set) o;
                        }
                    }
                }
            } else {

                //prepare Response Scalar
                MibResponse.MIBData.MIB.Scalar responseScalar = factory.createMibResponseMIBDataMIBScalar();
                responseScalar.setName(mibAttribute.getName());
                responseMIB.getScalarOrTableOrNode().add(responseScalar);

                //iterator
                while (it.hasNext()) {
                    MibTableEntry mte = it.next();

                    //for all attributes
                    for (Object o : node.getIndexOrFilterAndSet()) {
                        if (!(o instanceof MibOperation.EditConfig.MIBData.MIB.Node.Set)) {
                            continue;
                        }
                        MibOperation.EditConfig.MIBData.MIB.Node.Set s = (MibOperation.EditConfig.MIBData.MIB.Node.Set) o;
                        // Each Set is applied to every row the iterator returns, in request order,
                        // and a failing Set does not stop the ones after it.
                        setAttributeValue(result, s, factory, mte, responseScalar.getAttribute());
                    }
                }
            }
        }
        // With no matching table, nothing is added and the node counts as successful.
        return result.getValue().getRpcError().size() == errorCount;
    }

    /**
     * Picks the entries an edit node applies to: exactly one filter selects the rows whose named
     * attributes equal its integer values, otherwise all rows of the table are returned.
     */
    private Iterator<MibTableEntry> getTableIterator(
            MibOperation.EditConfig.MIBData.MIB.Node node,
            DefaultMibTable dmt)
            throws NumberFormatException, AttributeNotDefinedException {
        Iterator<MibTableEntry> it;

        //get filter
        List<Object> objectList = node.getIndexOrFilterAndSet();
        @SuppressWarnings("unchecked")
        List<Filter> filterList = (List<Filter>) sublist(objectList, Filter.class);

        if (filterList.size() == 1) {
            Filter f = filterList.get(0);

            String[] attributeNames = new String[f.getAttribute().size()];
            Object[] attributeValues = new Object[f.getAttribute().size()];

            //retrieve filter values
            for (int i = 0; i < f.getAttribute().size(); i++) {
                attributeNames[i] = f.getAttribute().get(i).getName();
                // Non-integer filter content throws NumberFormatException, which is declared and
                // not caught here.
                attributeValues[i] = Integer.parseInt(f.getAttribute().get(i).getContent());
            }
            List<MibTableEntry> mtes = dmt.getEntry(attributeNames, attributeValues);
            it = mtes.iterator();
        } else {
            it = dmt.getIterator();
        }
        return it;
    }

    /**
     * Builds an indexed XPath from the document root to the given node.
     */
    private String getFullXPath(Node node) {

        // Null input, such as an error source with no bound node, gives an empty path.
        if (node == null) {
            return "";
        }

        Stack<Node> stack = new Stack<Node>();
        StringBuilder xpath = new StringBuilder();

        stack.push(node);

        Node parentNode = null;
        // The parent is found by node type; an attribute has no parent node of its own, so its
        // owner element is used, and any other node type is rejected.
        switch (node.getNodeType()) {
            case Node.ATTRIBUTE_NODE:
                parentNode = ((Attr) node).getOwnerElement();
                break;
            case Node.ELEMENT_NODE:
            case Node.DOCUMENT_NODE:
                parentNode = node.getParentNode();
                break;
            default:
                throw new IllegalStateException("Unexpected Node type" + node.getNodeType());
        }

        // Climbs to the top, pushing each ancestor but not the document node, so the outermost
        // element ends on top of the stack.
        while (null != parentNode && parentNode.getNodeType() != Node.DOCUMENT_NODE) {
            stack.push(parentNode);
            parentNode = parentNode.getParentNode();
        }

        Object obj = null;
        // Popping runs from the outermost element down to the target, building the path in
        // document order.
        while (!stack.isEmpty() && null != (obj = stack.pop())) {
            Node n = (Node) obj;
            // Non-element nodes are skipped, so for an attribute the path ends at its owner
            // element.
            if (n.getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }

            // The outermost element gets no index because a document has only one root element.
            if (xpath.length() == 0) { // root
                xpath.append("/").append(n.getNodeName());
                continue;
            }
            xpath.append("/").append(n.getNodeName());
            int count = 1;
            // The index is one plus the number of earlier element siblings with the same name,
            // compared ignoring case; for children a, b, a of root r, the second a gives
            // "/r/a[2]".
            for (Node previous = n.getPreviousSibling(); null != previous; previous = previous.getPreviousSibling()) {
                if (previous.getNodeType() == n.getNodeType()) {
                    if (previous.getNodeName().equalsIgnoreCase(n.getNodeName())) {
                        count++;
                    }
                }
            }
            xpath.append("[").append(count).append("]");
        }
        return xpath.toString();
    }
}
