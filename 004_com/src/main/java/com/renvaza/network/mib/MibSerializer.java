/*
 * Turns chosen attributes of a Mib into an XML document and reads such a document back into
 * MIBDefinition objects. On the writing side, writeMibAttributesAsXML resolves each name, lets
 * collect gather the attributes it depends on, groups them by namespace and hands each group to
 * writeMib. writeMib emits the imports and then calls writeAttribute, which calls writeSyntax,
 * writeEnum and writeDefVal. readDefinitions reverses this with readMibAttribute, readSyntax,
 * readEnum and readDefVal, using children to pick out the element children. All methods are static
 * and keep no shared state, so calls need no order.
 */
package com.renvaza.network.mib;

import com.renvaza.common.utils.OctetString;
import com.renvaza.common.utils.Oid;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Writes a part of a {@link Mib} as XML, so that a program can load the MIB attributes it needs
 * without the MIB files ({@link MIBLoader#loadXML}). Each attribute comes with what it needs to
 * be loaded: its parents up to a root node, the textual conventions of its syntax, its index
 * and augmented attributes.
 *
 * <pre>
 * &lt;mibs&gt;
 *   &lt;mib name="IF-MIB"&gt;
 *     &lt;import name="DisplayString" from="SNMPv2-TC"/&gt;
 *     &lt;textualConvention name="..." displayHint="..."&gt;&lt;syntax .../&gt;&lt;/textualConvention&gt;
 *     &lt;node name="interfaces" parent="mib-2" subId="2"/&gt;
 *     &lt;objectType name="ifIndex" parent="ifEntry" subId="1" access="read only"
 *         status="current" units="..." augments="..."&gt;
 *       &lt;syntax name="InterfaceIndex" sequence="false"&gt;
 *         &lt;range value="1" upper="2147483647"/&gt;  &lt;enum value="1" name="up"/&gt;  &lt;bit value="0" name="a"/&gt;
 *       &lt;/syntax&gt;
 *       &lt;index name="ifIndex" implied="false"/&gt;
 *       &lt;defVal type="long|string|name|oid|octets|bits"&gt;...&lt;/defVal&gt;
 *       &lt;description&gt;...&lt;/description&gt;
 *     &lt;/objectType&gt;
 *   &lt;/mib&gt;
 * &lt;/mibs&gt;
 * </pre>
 */
public class MibSerializer {

    /**
     * No instances; every member is static.
     */
    private MibSerializer() {
    }

    /**
     * Writes the named attributes, with all they need, to the file.
     *
     * @throws MibException of type UNDEFINED for a name the MIB doesn't hold
     */
    public static void writeMibAttributesAsXML(Mib mib, String fileName, Collection<ObjectName> names)
            throws MibException, IOException {
        // try-with-resources closes the file whether the write ends normally or throws.
        try (OutputStream out = new FileOutputStream(fileName)) {
            writeMibAttributesAsXML(mib, out, names);
        }
    }

    public static void writeMibAttributesAsXML(Mib mib, OutputStream out, Collection<ObjectName> names)
            throws MibException, IOException {
        // The set drops an attribute reached from several names, such as a parent shared by two
        // columns, and keeps the order in which attributes were first met.
        Set<Attribute> attributes = new LinkedHashSet<Attribute>();
        for (ObjectName name : names) {
            Attribute attribute = mib.getAttribute(name);
            // A null lookup ends the whole call before anything is written to out.
            if (attribute == null) {
                throw MibException.singleValueException(MibException.Type.UNDEFINED,
                        name.getFullyQualifiedName(), "MIB-Attribute <" + name + "> not found");
            }
            collect(mib, attribute, attributes);
        }
        // grouped by MIB, in the order the attributes were met
        Map<String, List<Attribute>> byMib = new LinkedHashMap<String, List<Attribute>>();
        // Example: collected attributes A (in M1), B (in M2), C (in M1) give M1 → [A, C] and then
        // M2 → [B], so each MIB element appears once.
        for (Attribute attribute : attributes) {
            List<Attribute> list = byMib.get(attribute.getNamespace());
            if (list == null) {
                byMib.put(attribute.getNamespace(), list = new ArrayList<Attribute>());
            }
            list.add(attribute);
        }
        try {
            // The whole document is built in memory as a DOM tree and only then serialized.
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element root = doc.createElement("mibs");
            doc.appendChild(root);
            for (Map.Entry<String, List<Attribute>> e : byMib.entrySet()) {
                root.appendChild(writeMib(doc, mib, e.getKey(), e.getValue()));
            }
            Transformer t = TransformerFactory.newInstance().newTransformer();
            // Without INDENT the output would be one long line. The transformer's other output
            // properties are left at their defaults.
            t.setOutputProperty(OutputKeys.INDENT, "yes");
            t.transform(new DOMSource(doc), new StreamResult(out));
        } catch (ParserConfigurationException | TransformerException e) {
            // XML setup and transform failures are wrapped, so callers only see MibException or
            // IOException.
            throw new IOException(e);
        }
    }

    /**
     * Adds the attribute and, first, what it refers to; root nodes are known to every MIB.
     */
    private static void collect(Mib mib, Attribute attribute, Set<Attribute> attributes) throws MibException {
        // A null attribute comes from an unresolved reference, for example a base-type syntax with
        // no convention. The contains check ends the recursion on attributes already added, so
        // shared or circular references are visited once.
        if (attribute == null || attribute.getMIBDefintion() == null || attributes.contains(attribute)) {
            return;
        }
        // The attribute is added before its references are followed; a reference that leads back
        // to it then returns at the contains check.
        attributes.add(attribute);
        MIBDefinition definition = attribute.getMIBDefintion();
        if (attribute instanceof MibAttribute) {
            MibAttribute mibAttribute = (MibAttribute) attribute;
            if (mibAttribute.getParentName() != null) {
                collect(mib, mibAttribute.getParent(), attributes);
            }
        }
        if (attribute instanceof ObjectType) {
            ObjectType objectType = (ObjectType) attribute;
            // A syntax without a name is a base type, so there is no convention to follow.
            if (objectType.getSyntax().getName() != null) {
                collect(mib, objectType.getTextualConvention(), attributes);
            }
            if (objectType.getIndexList() != null) {
                for (String index : objectType.getIndexList()) {
                    // Index and augments names are plain strings, resolved through the attribute's
                    // own definition by getMibAttribute.
                    collect(mib, definition.getMibAttribute(mib, index), attributes);
                }
            }
            if (objectType.getAugments() != null) {
                collect(mib, definition.getMibAttribute(mib, objectType.getAugments()), attributes);
            }
        } else if (attribute instanceof TextualConvention
                && ((TextualConvention) attribute).getSyntax().getName() != null) {
            // A convention whose syntax names another convention pulls that one in too, so a chain
            // of conventions is followed until a base type is reached.
            collect(mib, ((TextualConvention) attribute).getTextualConvention(), attributes);
        }
    }

    private static Element writeMib(Document doc, Mib mib, String name, List<Attribute> attributes) {
        Element mibElement = doc.createElement("mib");
        mibElement.setAttribute("name", name);
        // The definition of this namespace decides which referenced names are local and which must
        // be written as imports.
        MIBDefinition definition = mib.getMIBDefinition(name);
        // Gathers every name the group refers to: parents, syntax names, index names and augments.
        // Null values, from missing parents, base syntaxes or absent augments, may enter the set
        // and are skipped below.
        Set<String> imports = new LinkedHashSet<String>();
        for (Attribute attribute : attributes) {
            if (attribute instanceof MibAttribute) {
                imports.add(((MibAttribute) attribute).getParentName());
            }
            if (attribute instanceof ObjectType) {
                ObjectType objectType = (ObjectType) attribute;
                imports.add(objectType.getSyntax().getName());
                if (objectType.getIndexList() != null) {
                    imports.addAll(objectType.getIndexList());
                }
                imports.add(objectType.getAugments());
            } else if (attribute instanceof TextualConvention) {
                imports.add(((TextualConvention) attribute).getSyntax().getName());
            }
        }
        for (String imported : imports) {
            // A name defined in this MIB needs no import. For any other name the namespace comes
            // from getNamespace, and a null namespace writes no import element. Example: a column
            // in M1 whose syntax is DisplayString, not defined in M1, yields import
            // name="DisplayString" with from set to whatever getNamespace returns.
            String from = imported == null || definition.containsAttribute(imported) ? null
                    : definition.getNamespace(imported);
            if (from != null) {
                Element e = doc.createElement("import");
                e.setAttribute("name", imported);
                e.setAttribute("from", from);
                mibElement.appendChild(e);
            }
        }
        // Imports come first, then the attributes in collected order.
        for (Attribute attribute : attributes) {
            mibElement.appendChild(writeAttribute(doc, attribute));
        }
        return mibElement;
    }

    private static Element writeAttribute(Document doc, Attribute attribute) {
        Element e;
        // Conventions have no place in the tree, so no parent or subId is written for them. Every
        // other attribute is cast to MibAttribute below.
        if (attribute instanceof TextualConvention) {
            TextualConvention tc = (TextualConvention) attribute;
            e = doc.createElement("textualConvention");
            e.setAttribute("name", tc.getName());
            if (tc.getDisplayHint() != null) {
                e.setAttribute("displayHint", tc.getDisplayHint());
            }
            e.setAttribute("status", tc.getStatusType().toString());
            e.appendChild(writeSyntax(doc, tc.getSyntax()));
            return e;
        }
        MibAttribute mibAttribute = (MibAttribute) attribute;
        // Any MibAttribute that is not an ObjectType is written as node, and readMibAttribute
        // turns every node back into an ObjectIdentifier.
        e = doc.createElement(attribute instanceof ObjectType ? "objectType" : "node");
        e.setAttribute("name", mibAttribute.getName());
        e.setAttribute("parent", mibAttribute.getParentName());
        e.setAttribute("subId", Integer.toString(mibAttribute.getSubId()));
        // Status and access are written by toString. The reader maps status back by comparing
        // against those strings and passes access to setAccess as text.
        e.setAttribute("status", mibAttribute.getStatusType().toString());
        if (attribute instanceof ObjectType) {
            ObjectType objectType = (ObjectType) attribute;
            e.setAttribute("access", objectType.getAccess().toString());
            if (objectType.getUnits() != null) {
                e.setAttribute("units", objectType.getUnits());
            }
            if (objectType.getAugments() != null) {
                e.setAttribute("augments", objectType.getAugments());
            }
            e.appendChild(writeSyntax(doc, objectType.getSyntax()));
            // Each index keeps its IMPLIED flag, so the reader can rebuild the IndexElement list
            // in the same order.
            if (objectType.getIndexElementList() != null) {
                for (ObjectType.IndexElement index : objectType.getIndexElementList()) {
                    Element i = doc.createElement("index");
                    i.setAttribute("name", index.getName());
                    i.setAttribute("implied", Boolean.toString(index.isImplied()));
                    e.appendChild(i);
                }
            }
            if (objectType.getDefValue() != null) {
                e.appendChild(writeDefVal(doc, objectType.getDefValue()));
            }
        }
        // Empty descriptions are left out, so the reader leaves the description unset.
        if (mibAttribute.getFormatedDescription() != null && !mibAttribute.getFormatedDescription().isEmpty()) {
            Element d = doc.createElement("description");
            d.setTextContent(mibAttribute.getFormatedDescription());
            e.appendChild(d);
        }
        return e;
    }

    private static Element writeSyntax(Document doc, Syntax syntax) {
        Element e = doc.createElement("syntax");
        if (syntax.getName() != null) {
            e.setAttribute("name", syntax.getName());
        }
        // The sequence flag is written only when true. When the attribute is absent, the reader's
        // getAttribute yields an empty string, which parseBoolean reads as false.
        if (syntax.isSequence()) {
            e.setAttribute("sequence", "true");
        }
        if (syntax.getSize(false) != null) {
            // Each range becomes value plus an optional upper bound. Example: SIZE (0..255) gives
            // value="0" upper="255", while a single size 4 gives value="4" with no upper.
            for (Ranges.Range range : syntax.getSize(false).getUnmodifiableRangeList()) {
                Element r = doc.createElement("range");
                r.setAttribute("value", Long.toString(range.getValue()));
                if (range.getUpperValue() != null) {
                    r.setAttribute("upper", range.getUpperValue().toString());
                }
                e.appendChild(r);
            }
        }
        // Enumerations and named bits share writeEnum and differ only by tag, which readSyntax
        // uses to set them apart again.
        if (syntax.isEnum(false)) {
            writeEnum(doc, e, "enum", syntax.getEnum());
        }
        if (syntax.getKibbles(false) != null) {
            writeEnum(doc, e, "bit", syntax.getKibbles(false));
        }
        return e;
    }

    private static void writeEnum(Document doc, Element parent, String tag, MibEnum mibEnum) {
        for (MibEnum.Entry entry : mibEnum.getEnumList()) {
            Element x = doc.createElement(tag);
            x.setAttribute("value", Integer.toString(entry.getIntValue()));
            x.setAttribute("name", entry.getStringValue());
            parent.appendChild(x);
        }
    }

    private static Element writeDefVal(Document doc, Object value) {
        Element e = doc.createElement("defVal");
        String type;
        String text;
        // The type attribute records the Java class so readDefVal can rebuild the same class. A
        // value matching none of the branches falls back to "string" with its toString text.
        if (value instanceof Long) {
            type = "long";
            text = value.toString();
        } else if (value instanceof ObjectName) {
            type = "name";
            text = ((ObjectName) value).getFullyQualifiedName();
        } else if (value instanceof Oid) {
            type = "oid";
            text = value.toString();
        } else if (value instanceof OctetString) {
            type = "octets";
            StringBuilder sb = new StringBuilder();
            for (byte b : ((OctetString) value).getBytes()) {
                // Each byte becomes two lowercase hex digits. The & 0xff avoids sign extension, so
                // byte -1 gives "ff", and bytes {0x0a, 0xff} give "0aff".
                sb.append(String.format("%02x", b & 0xff));
            }
            text = sb.toString();
        } else if (value instanceof List<?>) {
            type = "bits";
            StringBuilder sb = new StringBuilder();
            for (Object bit : (List<?>) value) {
                // Bit names are joined by single spaces, which readDefVal splits on whitespace.
                sb.append(sb.length() == 0 ? "" : " ").append(bit);
            }
            text = sb.toString();
        } else {
            type = "string";
            text = value.toString();
        }
        e.setAttribute("type", type);
        e.setTextContent(text);
        return e;
    }

    /**
     * Reads the MIB definitions written by {@link #writeMibAttributesAsXML}.
     */
    static List<MIBDefinition> readDefinitions(InputStream in) throws MibException {
        Document doc;
        try {
            // I/O, parse and parser-setup failures all become a PARSE_ERROR MibException that
            // keeps the cause.
            doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
        } catch (IOException | SAXException | ParserConfigurationException e) {
            throw new MibException(MibException.Type.PARSE_ERROR, e.getMessage(), e);
        }
        List<MIBDefinition> definitions = new ArrayList<MIBDefinition>();
        for (Element mibElement : children(doc.getDocumentElement(), "mib")) {
            // Each mib element becomes its own MIBDefinition, named by its name attribute.
            MIBDefinition definition = new MIBDefinition(mibElement.getAttribute("name"));
            Hashtable<String, String> imports = new Hashtable<String, String>();
            for (Element e : children(mibElement, "import")) {
                imports.put(e.getAttribute("name"), e.getAttribute("from"));
            }
            definition.setImports(imports);
            // A null tag returns all children. Import elements match neither branch below, so they
            // are read only by the loop above.
            for (Element e : children(mibElement, null)) {
                String tag = e.getTagName();
                if (tag.equals("textualConvention")) {
                    TextualConvention tc = new TextualConvention(definition, e.getAttribute("name"));
                    if (e.hasAttribute("displayHint")) {
                        tc.setDisplayHint(e.getAttribute("displayHint"));
                    }
                    tc.setStatusType(status(e.getAttribute("status")));
                    // get(0) needs a syntax child and throws IndexOutOfBoundsException when it is
                    // missing.
                    tc.setSyntax(readSyntax(children(e, "syntax").get(0)));
                    definition.addEntry(tc);
                } else if (tag.equals("node") || tag.equals("objectType")) {
                    definition.addEntry(readMibAttribute(definition, e));
                }
            }
            definitions.add(definition);
        }
        return definitions;
    }

    private static MibAttribute readMibAttribute(MIBDefinition definition, Element e) throws MibException {
        MibAttribute attribute;
        String name = e.getAttribute("name");
        if (e.getTagName().equals("objectType")) {
            ObjectType objectType = new ObjectType(definition, name);
            objectType.setAccess(e.getAttribute("access"));
            if (e.hasAttribute("units")) {
                objectType.setUnits(e.getAttribute("units"));
            }
            if (e.hasAttribute("augments")) {
                objectType.setAugments(e.getAttribute("augments"));
            }
            objectType.setSyntax(readSyntax(children(e, "syntax").get(0)));
            List<Element> indexes = children(e, "index");
            // With no index elements the index list is never set.
            if (!indexes.isEmpty()) {
                Vector<ObjectType.IndexElement> indexList = new Vector<ObjectType.IndexElement>();
                for (Element i : indexes) {
                    indexList.add(new ObjectType.IndexElement(i.getAttribute("name"),
                            Boolean.parseBoolean(i.getAttribute("implied"))));
                }
                objectType.setIndexList(indexList);
            }
            // If several defVal elements were present, the last one would win; the writer emits at
            // most one.
            for (Element d : children(e, "defVal")) {
                objectType.setDefValue(readDefVal(d));
            }
            attribute = objectType;
        } else {
            attribute = new ObjectIdentifier(definition, name);
        }
        // parseInt throws NumberFormatException for a missing or non-numeric subId. That exception
        // is not converted into a MibException.
        attribute.setParentName(e.getAttribute("parent"));
        attribute.setSubId(Integer.parseInt(e.getAttribute("subId")));
        attribute.setStatusType(status(e.getAttribute("status")));
        for (Element d : children(e, "description")) {
            attribute.setDescription(d.getTextContent());
        }
        return attribute;
    }

    private static Syntax readSyntax(Element e) {
        // A missing name attribute gives an unnamed Syntax, matching the writer, which omits the
        // name when it is null.
        Syntax syntax = e.hasAttribute("name") ? new Syntax(e.getAttribute("name")) : new Syntax();
        syntax.setSequence(Boolean.parseBoolean(e.getAttribute("sequence")));
        List<Element> ranges = children(e, "range");
        if (!ranges.isEmpty()) {
            Ranges size = new Ranges();
            for (Element r : ranges) {
                long value = Long.parseLong(r.getAttribute("value"));
                // A range without an upper attribute becomes a single-value Range.
                size.add(r.hasAttribute("upper") ? new Ranges.Range(value, Long.parseLong(r.getAttribute("upper")))
                        : new Ranges.Range(value));
            }
            syntax.setSize(size);
        }
        // Enum and bit lists are set only when their elements exist, so a syntax without them
        // keeps its defaults.
        if (!children(e, "enum").isEmpty()) {
            syntax.setEnum(readEnum(e, "enum"));
        }
        if (!children(e, "bit").isEmpty()) {
            syntax.setKibbles(readEnum(e, "bit"));
        }
        return syntax;
    }

    private static MibEnum readEnum(Element e, String tag) {
        MibEnum mibEnum = new MibEnum();
        for (Element x : children(e, tag)) {
            mibEnum.addEntry(new MibEnum.Entry(Integer.parseInt(x.getAttribute("value")), x.getAttribute("name")));
        }
        return mibEnum;
    }

    private static Object readDefVal(Element e) throws MibException {
        String type = e.getAttribute("type");
        String text = e.getTextContent();
        try {
            switch (type) {
            case "long":
                return Long.valueOf(text);
            case "name":
                return new ObjectName(text);
            case "oid":
                return new Oid(text);
            case "octets":
                // Two hex characters per byte. Example: "0aff" gives 2 bytes, 10 and 255, which
                // the cast stores as -1. An odd trailing character is ignored.
                byte[] bytes = new byte[text.length() / 2];
                for (int i = 0; i < bytes.length; i++) {
                    bytes[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
                }
                return new OctetString(bytes);
            case "bits":
                Vector<String> bits = new Vector<String>();
                // Trimming and the empty check make blank text yield an empty vector rather than
                // one empty name.
                for (String bit : text.trim().split("\\s+")) {
                    if (!bit.isEmpty()) {
                        bits.add(bit);
                    }
                }
                return bits;
            default:
                // "string" and any unknown type return the text unchanged.
                return text;
            }
        } catch (Exception ex) {
            throw new MibException(MibException.Type.PARSE_ERROR, "DEFVAL <" + text + ">: " + ex.getMessage(), ex);
        }
    }

    private static Attribute.StatusType status(String id) {
        // Matching is by toString against these five values only. Any other text, including an
        // empty one, maps to UNSET.
        for (Attribute.StatusType type : new Attribute.StatusType[] { Attribute.StatusType.MANDATORY,
                Attribute.StatusType.OPTIONAL, Attribute.StatusType.CURRENT, Attribute.StatusType.DEPRECATED,
                Attribute.StatusType.OBSOLETE }) {
            if (type.toString().equals(id)) {
                return type;
            }
        }
        return Attribute.StatusType.UNSET;
    }

    /** The child elements with the tag, or all child elements for a null tag. */
    private static List<Element> children(Element parent, String tag) {
        List<Element> list = new ArrayList<Element>();
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            // Only direct children count. The instanceof check skips the whitespace text nodes
            // left by indented output.
            if (node instanceof Element && (tag == null || ((Element) node).getTagName().equals(tag))) {
                list.add((Element) node);
            }
        }
        return list;
    }
}
