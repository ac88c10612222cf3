package com.renvaza.deviceMgmt.embeddedConfig.ocf;

import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.products.Version;
import com.renvaza.network.mib.NotConvertableException;
import com.renvaza.network.mib.Syntax;
import com.renvaza.network.snmp.table.DefaultMibTable;
import com.renvaza.network.snmp.table.MibTableEntry;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashSet;
import java.util.Properties;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Reads a device configuration file (OCF). The file is plain XML:
 *
 * <pre>
 * &lt;OCF&gt;
 *   &lt;Header productId="..." username="..." securityLevel="authPriv"&gt;
 *     &lt;Version major="1" minor="0" bugfix="0"/&gt;
 *   &lt;/Header&gt;
 *   &lt;Table name="ifEntry"&gt;
 *     &lt;Entry index="1"&gt;
 *       &lt;Value name="ifDescr"&gt;706F72742031&lt;/Value&gt;
 *       &lt;Value name="ifAdminStatus"&gt;1&lt;/Value&gt;
 *     &lt;/Entry&gt;
 *   &lt;/Table&gt;
 * &lt;/OCF&gt;
 * </pre>
 *
 * A table is named by its MIB node (an entry or a scalar group, whose one entry has index 0);
 * its columns are the names of its values, which the loaded MIBs must know. Values are in the
 * ASN.1 text form of their syntax: numbers and object identifiers in decimal, IP addresses
 * dotted, octet strings in hex.
 */
public class OCFDataParser {

    private OCFDataParser() {
    }

    /**
     * Reads header and tables. The format is not encrypted, so no password is needed; the
     * password and the properties are accepted for the callers' sake.
     */
    public static OCFConfig parse(InputStream in, char[] password, Properties properties)
            throws IOException, ParserConfigurationException, SAXException, NotConvertableException {
        Element root = read(in);
        OCFConfig config = parseHeader(root);
        NodeList tables = root.getElementsByTagName("Table");
        for (int t = 0; t < tables.getLength(); t++) {
            config.getTables().add(parseTable((Element) tables.item(t)));
        }
        return config;
    }

    /** Reads the header alone: product, version, user and security level. */
    public static OCFConfig parseHeader(InputStream in) throws IOException, ParserConfigurationException, SAXException {
        return parseHeader(read(in));
    }

    private static Element read(InputStream in) throws IOException, ParserConfigurationException, SAXException {
        if (in == null) {
            throw new IOException("no configuration");
        }
        Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
        Element root = document.getDocumentElement();
        if (!"OCF".equals(root.getTagName())) {
            throw new SAXException("not a configuration file: <" + root.getTagName() + ">");
        }
        return root;
    }

    private static OCFConfig parseHeader(Element root) {
        OCFConfig config = new OCFConfig();
        NodeList headers = root.getElementsByTagName("Header");
        if (headers.getLength() > 0) {
            Element header = (Element) headers.item(0);
            config.setProductId(attribute(header, "productId"));
            config.setUsername(attribute(header, "username"));
            config.setSecurityLevel(attribute(header, "securityLevel"));
            NodeList versions = header.getElementsByTagName("Version");
            if (versions.getLength() > 0) {
                Element version = (Element) versions.item(0);
                config.setVersion(new Version(Integer.parseInt(version.getAttribute("major")),
                        Integer.parseInt(version.getAttribute("minor")), Integer.parseInt(version.getAttribute("bugfix"))));
            }
        }
        return config;
    }

    private static String attribute(Element element, String name) {
        return element.hasAttribute(name) ? element.getAttribute(name) : null;
    }

    private static DefaultMibTable parseTable(Element tableElement) throws NotConvertableException {
        NodeList entries = tableElement.getElementsByTagName("Entry");
        Set<String> columns = new LinkedHashSet<String>();
        for (int e = 0; e < entries.getLength(); e++) {
            NodeList values = ((Element) entries.item(e)).getElementsByTagName("Value");
            for (int v = 0; v < values.getLength(); v++) {
                columns.add(((Element) values.item(v)).getAttribute("name"));
            }
        }
        String name = tableElement.getAttribute("name");
        DefaultMibTable table = columns.isEmpty() ? new DefaultMibTable(name)
                : new DefaultMibTable(name, columns.toArray(new String[0]));
        for (int e = 0; e < entries.getLength(); e++) {
            Element entryElement = (Element) entries.item(e);
            MibTableEntry entry = table.createEntry(new Oid(entryElement.getAttribute("index")));
            NodeList values = entryElement.getElementsByTagName("Value");
            for (int v = 0; v < values.getLength(); v++) {
                Element value = (Element) values.item(v);
                try {
                    entry.setValue(value.getAttribute("name"), value.getTextContent().trim(), Syntax.Format.asn1Format);
                } catch (NotConvertableException ex) {
                    throw new NotConvertableException(name + "." + entryElement.getAttribute("index") + " "
                            + value.getAttribute("name") + ": " + value.getTextContent(), ex);
                }
            }
            table.addEntry(entry);
        }
        return table;
    }
}
