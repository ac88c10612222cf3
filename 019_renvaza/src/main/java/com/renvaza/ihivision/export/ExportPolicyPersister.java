/*
 * Writes export categories to an XML file under a versioned export root element and reads them
 * back into a DefaultExportPolicy. Each category is converted by the persister the factory returns
 * for its class, so the factory needs one registered for every category class.
 */
package com.renvaza.ihivision.export;

import com.renvaza.common.utils.xmlparserstuff.XmlParser;
import com.renvaza.common.utils.xmlparserstuff.XmlParserException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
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
	
	// version of xml configuration schema
	static final int VERSION = 1;
	
	public static void saveConfiguration(File configFile, DefaultExportPolicy exportPolicy, ExportPolicyPersisterFactory factory) 
			throws IOException, ParserConfigurationException, XmlParserException {
		// The output stream is opened, which creates or truncates the file, before the document is
		// built; try-with-resources closes it even when conversion or writing throws.
		try (FileOutputStream os = new FileOutputStream(configFile)) {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Node topLevel = createRootNode(doc);
			
			for (Category category : exportPolicy.getCategories()) {
				Node n = factory.getPersisterForObject(category).toXml(doc, category, factory);
				topLevel.appendChild(n);
			}
            XmlParser.write(doc, os);
		}
	}
	
	private static Node createRootNode(Document doc) {
		Element topLevel = doc.createElement(TAG_EXPORT);
		topLevel.setAttribute(ATTRIBUTE_VERSION, String.valueOf(VERSION));
		doc.appendChild(topLevel);
		return topLevel;
	}
	
	public static void loadConfiguration(File configFile, DefaultExportPolicy exportPolicy, ExportPolicyPersisterFactory factory) 
			throws ParserConfigurationException, SAXException, IOException {
		// External general and parameter entities are switched off and entity references are not
		// expanded, so parsing does not pull in content from outside the file.
		DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
		// do not resolve external entities
		dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		dbFactory.setExpandEntityReferences(false);
		DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
		Document doc = dBuilder.parse(configFile);
		 
		doc.getDocumentElement().normalize();

		NodeList nl = doc.getChildNodes();
		// Takes the children of the document's first child, expected to be the export root; every
		// child node, not only category elements, goes to the category persister, and null results
		// are skipped.
		nl = nl.item(0).getChildNodes(); // skip export root node
		
		List<Category> categories = new ArrayList<>();
		for (int i=0; i<nl.getLength(); i++) {
			Node n = nl.item(i);
			Category category = (Category) factory.getPersisterForClass(Category.class).fromXml(factory, exportPolicy, n);
			if (category != null) {
				categories.add(category);
			}
		}
		// The loaded list replaces the policy's categories as a whole.
		exportPolicy.setCategories(categories);
	}
}
