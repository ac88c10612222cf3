package com.renvaza.deviceMgmt.products.WebIf;

import java.io.File;
import java.io.IOException;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Reads the MIB nodes a product needs beyond those of its views ("mibNodes.xml"): single tables
 * or groups, and whole MIBs.
 *
 * <pre>
 * &lt;mibNodes&gt;
 *   &lt;table name="ifTable"/&gt;
 *   &lt;mib name="SNMPv2-MIB"/&gt;
 * &lt;/mibNodes&gt;
 * </pre>
 */
public class TableXMLReader {

    private TableXMLReader() {
    }

    /**
     * Adds the names of the file's tables to tableNames and of its MIBs to mibNames.
     */
    public static void buildStructure(String fileName, Set<String> tableNames, Set<String> mibNames)
            throws IOException, SAXException, ParserConfigurationException {
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(fileName));
        add(doc.getElementsByTagName("table"), tableNames);
        add(doc.getElementsByTagName("mib"), mibNames);
    }

    private static void add(NodeList nodes, Set<String> names) {
        for (int i = 0; i < nodes.getLength(); i++) {
            names.add(((Element) nodes.item(i)).getAttribute("name"));
        }
    }
}
