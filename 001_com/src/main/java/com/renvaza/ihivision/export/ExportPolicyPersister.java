/*
 * Converts the export policy to and from an XML file whose root element is "export" and carries a
 * version attribute. Saving builds a fresh DOM document, appends one element for each category
 * using the persister the factory returns for that object, and writes the document to the file.
 * Loading parses the file, asks the Category persister to read each child of the root, and hands
 * the non-null results to the policy in a single setCategories call.
 */
package com.renvaza.ihivision.export;

import com.renvaza.common.utils.xmlparserstuff.XmlParser;
import com.renvaza.common.utils.xmlparserstuff.XmlParserException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ExportPolicyPersister {

    static final String TAG_EXPORT = "export";
    static final String ATTRIBUTE_VERSION = "version";
    /**
     * Written on save; loading neither reads nor compares it.
     */
    static final int VERSION = 1;

    public static void saveConfiguration(File file, DefaultExportPolicy exportPolicy, ExportPolicyPersisterFactory persistenceFactory) throws IOException, ParserConfigurationException, XmlParserException {

        // Opening the stream truncates the file before any category is converted;
        // try-with-resources closes it on success and on exception.
        try (FileOutputStream fos = new FileOutputStream(file)) {

            Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Node rootNode = createRootNode(document);

            for (Category category : exportPolicy.getCategories()) {

                rootNode.appendChild(persistenceFactory.getPersisterForObject(category).toXml(document, category, persistenceFactory));
            }

            XmlParser.write(document, fos);
        }
    }

    private static Node createRootNode(Document document) {

        Element rootElement = document.createElement(TAG_EXPORT);
        rootElement.setAttribute(ATTRIBUTE_VERSION, String.valueOf(VERSION));
        document.appendChild(rootElement);

        return rootElement;
    }

    public static void loadConfiguration(File file, DefaultExportPolicy exportPolicy,
        ExportPolicyPersisterFactory persistenceFactory) throws ParserConfigurationException, SAXException, IOException {

        DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
        // no external entities or DTDs are resolved
        builderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        builderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        Document document = builderFactory.newDocumentBuilder().parse(file);
        document.getDocumentElement().normalize();

        // The document's first child is taken as the root, and every child node of it is passed
        // on, including whitespace text nodes; any null result is dropped.
        NodeList nodes = document.getChildNodes().item(0).getChildNodes();
        List<Category> categories = new ArrayList<>();

        for (int i = 0; i < nodes.getLength(); i++) {

            Node node = nodes.item(i);

            Category category = (Category) persistenceFactory.getPersisterForClass(Category.class).fromXml(persistenceFactory, exportPolicy, node);

            if (category != null) {

                categories.add(category);
            }
        }

        // The list is handed over only after every node has been read, so an exception leaves the
        // policy's previous categories in place.
        exportPolicy.setCategories(categories);
    }
}
