package com.renvaza.common.utils.xmlparserstuff;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Result;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * Reads XML documents into a DOM and writes them back, indented and UTF-8 encoded.
 */
public final class XmlParser {

    private XmlParser() {
    }

    public static Document parse(File file) throws XmlParserException {
        try {
            return builder().parse(file);
        } catch (Exception e) {
            throw new XmlParserException("Cannot parse " + file, e);
        }
    }

    /** Parses the file of the given name. */
    public static Document parse(String fileName) throws XmlParserException {
        return parse(new File(fileName));
    }

    public static Document parse(InputStream stream) throws XmlParserException {
        try {
            return builder().parse(stream);
        } catch (Exception e) {
            throw new XmlParserException("Cannot parse stream", e);
        }
    }

    public static Document parse(Reader reader) throws XmlParserException {
        try {
            return builder().parse(new InputSource(reader));
        } catch (Exception e) {
            throw new XmlParserException("Cannot parse reader", e);
        }
    }

    public static void write(Document doc, File file) throws XmlParserException {
        write(doc, new StreamResult(file));
    }

    public static void write(Document doc, OutputStream stream) throws XmlParserException {
        write(doc, new StreamResult(stream));
    }

    public static void write(Document doc, Writer writer) throws XmlParserException {
        write(doc, new StreamResult(writer));
    }

    private static void write(Document doc, Result result) throws XmlParserException {
        try {
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.INDENT, "yes");
            t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            t.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
            t.transform(new DOMSource(doc), result);
        } catch (Exception e) {
            throw new XmlParserException("Cannot write document", e);
        }
    }

    /**
     * The direct child elements of the element with the given tag name, in document order; "*"
     * gives all child elements.
     */
    public static List<Element> getChildrenByTagName(Element parent, String tagName) {
        List<Element> result = new ArrayList<>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeType() == Node.ELEMENT_NODE && ("*".equals(tagName) || tagName.equals(n.getNodeName()))) {
                result.add((Element) n);
            }
        }
        return result;
    }

    private static DocumentBuilder builder() throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder();
    }
}
