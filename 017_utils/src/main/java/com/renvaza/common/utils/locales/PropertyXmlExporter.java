package com.renvaza.common.utils.locales;

import java.io.File;
import java.io.IOException;
import java.util.Properties;
import java.util.TreeSet;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Exports property files with their translations into one XML file for translators: a file
 * element per property file, an entry per key with the default text and a text per locale.
 *
 * Arguments as {@link PropertyCsvExporter}: the property files as comma separated paths without
 * ".properties", the comma separated locales and the directory that gets translations.xml.
 */
public class PropertyXmlExporter {

	public static void main(String[] args) throws IOException {
		String[] locales = PropertyCsvExporter.splitList(args[1]);
		File out = new File(args[2], "translations.xml");
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element root = doc.createElement("translations");
			doc.appendChild(root);
			for (String base : PropertyCsvExporter.splitList(args[0])) {
				Element file = doc.createElement("file");
				file.setAttribute("name", base);
				root.appendChild(file);
				Properties def = PropertyCsvExporter.load(base, null);
				Properties[] trans = new Properties[locales.length];
				for (int i = 0; i < locales.length; i++) {
					trans[i] = PropertyCsvExporter.load(base, locales[i]);
				}
				for (String key : new TreeSet<String>(def.stringPropertyNames())) {
					Element entry = doc.createElement("entry");
					entry.setAttribute("key", key);
					file.appendChild(entry);
					addText(doc, entry, "default", def.getProperty(key));
					for (int i = 0; i < locales.length; i++) {
						addText(doc, entry, locales[i], trans[i].getProperty(key, ""));
					}
				}
			}
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.INDENT, "yes");
			t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			t.transform(new DOMSource(doc), new StreamResult(out));
		} catch (Exception e) {
			throw new IOException("XML export failed: " + e.getMessage(), e);
		}
		System.out.println("written: " + out);
	}

	private static void addText(Document doc, Element entry, String locale, String value) {
		Element text = doc.createElement("text");
		text.setAttribute("locale", locale);
		text.setTextContent(value);
		entry.appendChild(text);
	}
}
