/*
 * Reads the spec/spec.xml entry from module jars into DOM documents, replaces each xi:include
 * element with the root or an id-selected element of another parsed spec, serializes documents to
 * text and validates that text against a W3C XML Schema. complexValidate drives the path:
 * parseAndInclude parses the jar and resolves its includes by calling itself for each href,
 * convertToXml serializes the merged tree, and validate checks it against the schema. Parsed
 * documents are cached per URI and successfully validated documents are remembered, both in static
 * synchronized collections shared by every instance. An optional SimpleErrorTracker set beforehand
 * receives parser, validator and transformer diagnostics.
 */
package cmf.core.xml;

import cmf.base.CmfException;
import cmf.core.pool.PackagePool;
import cmf.core.registry.ModuleStatus;

import com.renvaza.common.utils.xmlparserstuff.XmlParser;
import com.renvaza.common.utils.xmlparserstuff.XmlParserException;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarFile;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.apache.commons.lang.exception.ExceptionUtils;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * XML related functionalities.
 *
 */
public class XmlSupport {

    /**
     * logger for this class
     */
    private static final Logger LOGGER = Logger.getLogger(XmlSupport.class.getPackage().getName());

    /**
     * xml tag name for document includes
     */
    private static final String XI_INCLUDE_TAG_NAME = "xi:include";
    private static final String ATTRIBUTE_XML_ID = "id";
    static final String JAXP_SCHEMA_LANGUAGE =
            "http://java.sun.com/xml/jaxp/properties/schemaLanguage";

    static final String W3C_XML_SCHEMA =
            "http://www.w3.org/2001/XMLSchema";

    /**
     * The file URI resolved against this directory is only written to the log; the jar itself is
     * opened from inUri's own path.
     */
    private String baseDirectory;
    /**
     * Optional; when null, parser, validator and transformer keep their default error handling.
     */
    private SimpleErrorTracker errorTracker;

    /**
     * cache for already processed documents
     */
    private static Map<URI, Document> documentCache = Collections.synchronizedMap(new HashMap<URI, Document>());

    /**
     * set for already validated documents
     */
    private static Set<Document> validatedDocuments = Collections.synchronizedSet(new HashSet<Document>());

    /**
     * Takes the class-path root from getResource("/"); when that lookup returns null,
     * baseDirectory stays null until setBaseDirectory is called.
     */
    public XmlSupport() {
        final URL urlBaseDirectory = this.getClass().getResource("/");
        baseDirectory = urlBaseDirectory == null ? null : urlBaseDirectory.getPath();
    }

    /**
     * complex xml file validation
     *
     * @param moduleStatus the status of the modulewhere the document belongs to
     * @param inUri        uri of an xml file to be validated
     * @param schemaSource the source of the schema
     */
    public void complexValidate(final ModuleStatus moduleStatus, final URI inUri, final Source schemaSource) {
        LOGGER.log(Level.FINE, "Validating {0}", inUri);

        // A failed parse yields null here; null is not in validatedDocuments, and convertToXml
        // then rejects it with an IllegalArgumentException.
        final Document document = parseAndInclude(moduleStatus, inUri);

        // already validated?
        if (validatedDocuments.contains(document)) {
            // parseAndInclude hands back the cached Document instance for a URI it has already
            // parsed, so a repeat call for that URI ends here without serializing or checking the
            // schema again.
            LOGGER.log(Level.FINER, "File {0} is already validated", inUri);
            return;
        }

        // The check runs on a serialized copy of the merged tree, so included content is validated
        // as if it had been written inline.
        final String xmlContents = convertToXml(document);
        final boolean result = validate(xmlContents, schemaSource);

        if (result) {
            validatedDocuments.add(document);
            LOGGER.log(Level.FINER, "File {0} is a valid XML file", inUri);
        } else {
            LOGGER.log(Level.FINER, "File {0} is not a valid XML file", inUri);

            try {
                // The invalid merged document is printed to standard output; a failure while
                // writing it is ignored, so the CmfException below is still thrown.
                XmlParser.write(document, System.out);
            } catch (final XmlParserException xmle) {
                // nothing
            }
            throw new CmfException("No valid XML file.");
        }
    }

    private boolean validate(final String xmlContents, final Source schemaSource) {
        try {
            final SchemaFactory factory = SchemaFactory.newInstance(W3C_XML_SCHEMA);
            final Schema schema = factory.newSchema(schemaSource);
            final Validator validator = schema.newValidator();

            // With the tracker installed, non-fatal schema errors are only counted and logged, so
            // validate can return true even though getErrors has grown; without it, the default
            // handler throws on the first error and false is returned.
            if (errorTracker != null) {
                validator.setErrorHandler(errorTracker);
            }

            final Source source = new StreamSource(new BufferedReader(new StringReader(xmlContents)));
            validator.validate(source);
            return true;
        } catch (Exception exc) {
            LOGGER.log(Level.SEVERE, "Problem: {0}", exc.getMessage());
            return false;
        }
    }

    /**
     * Parses the spec file of the module jar given by the uri and resolves its includes.
     * Results are cached per uri.
     *
     * @param moduleStatus the status of the module where the document belongs to
     * @param inUri        uri of the module jar
     * @return the parsed document, or null if parsing or including failed
     */
    public Document parseAndInclude(final ModuleStatus moduleStatus, final URI inUri) {
        // cache lookup
        Document doc = documentCache.get(inUri);

        // A cache hit returns the very instance stored earlier, including any changes callers have
        // since made to it.
        if (doc != null) {
            LOGGER.log(Level.FINER, "Document {0} found in cache", inUri);
            return doc;
        }

        final DocumentBuilderFactory fac = DocumentBuilderFactory.newInstance();

        try {
            URI baseUri = new URI( "file:" + baseDirectory );
            URI file = baseUri.resolve( inUri );
            LOGGER.log(Level.INFO, "Parsing {0}", file.toString());

            // no external entities in parsed spec files
            fac.setFeature("http://xml.org/sax/features/external-general-entities", false);
            fac.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

            final DocumentBuilder db = fac.newDocumentBuilder();

            // Parse errors go to the tracker when one is set; otherwise the builder's default
            // handling applies.
            if (errorTracker != null)
                db.setErrorHandler(errorTracker);
            // opaque jar uris carry the jar path between the first '/' and the last '!'
            String jarPath = inUri.getPath();
            if (jarPath == null) {
                String path = inUri.getSchemeSpecificPart().toString();
                int startPos = path.indexOf("/");
                int endPos = path.lastIndexOf("!");
                // Example: for jar:file:/opt/m.jar!/spec/spec.xml the scheme-specific part is
                // file:/opt/m.jar!/spec/spec.xml, the first '/' is at index 5, and the substring
                // up to the '!' gives /opt/m.jar. If either marker is missing, jarPath stays null
                // and opening the jar fails into the catch below.
                if (startPos > 0 && endPos > 0 && startPos < endPos) {
                    jarPath = path.substring(startPos, endPos);
                }
            }
            JarFile jarFile = new JarFile(jarPath);
            ZipEntry specFileEntry = null;
            specFileEntry = jarFile.getEntry("spec/spec.xml");

            Document document = null;
            // The check is false when getEntry found nothing, and in that case document stays
            // null.
            if (specFileEntry instanceof ZipEntry) {
                InputStream specInputStream = jarFile.getInputStream( specFileEntry );
                // The jar file is the document's base, so a relative include names a file beside it.
                document = db.parse(new BufferedInputStream(specInputStream), new File(jarPath).toURI().toString());
                specInputStream.close();
            }
            jarFile.close();

            // Includes are resolved before caching, so the cache only receives merged documents; a
            // failed include leaves the document uncached and makes this method return null.
            final boolean includeSucceeded = doInclude(moduleStatus, document);

            if (includeSucceeded) {
                LOGGER.log(Level.FINER, "Adding document {0} to cache", inUri);
                documentCache.put(inUri, document);
            }

            return includeSucceeded ? document : null;
        } catch (Exception exc) {
            // Failures in parsing, jar access or include resolution, including the CmfException
            // thrown by doInclude, are logged with their stack trace and turned into a null
            // result.
            LOGGER.severe(ExceptionUtils.getStackTrace(exc));
            return null;
        }
    }

    public String convertToXml(final Document doc) {
        if (doc == null)
            throw new IllegalArgumentException("document == null");

        try {
            Source source = new DOMSource(doc);
            // 10000 is only the initial buffer capacity; the writer grows as needed.
            final StringWriter writer = new StringWriter(10000);
            Result result = new StreamResult(writer);

            // A transformer created without a stylesheet copies the DOM unchanged, so the output
            // is the document serialized as XML text.
            final Transformer xformer = TransformerFactory.newInstance().newTransformer();
            if (errorTracker != null) {
                xformer.setErrorListener(errorTracker);
            }

            xformer.transform(source, result);

            return writer.toString();
        } catch (final Exception e) {
            throw new RuntimeException(e);
        }
    }

    private void setMetaData(final NodeList nodeList) {
        for (int i = 0; i < nodeList.getLength(); i++) {
            Node node = nodeList.item(i);
            if (node instanceof Element) {
                Element element = (Element) node;
                if (element.hasAttribute(ATTRIBUTE_XML_ID)) {
                    String id = element.getAttribute(ATTRIBUTE_XML_ID);
                    element.setAttribute("xml-meta", id);
                }
            }
        }
    }


    /**
     * do the include
     *
     * @param moduleStatus the status of the modulewhere the document belongs to
     * @param document     document to include part of
     * @return true if include was performed successfully
     */
    private boolean doInclude(final ModuleStatus moduleStatus, final Document document) {
        NodeList nodes;

        // getElementsByTagName matches the qualified name xi:include literally, and the loop
        // repeats until the document has no such element left.
        while ((nodes = document.getElementsByTagName(XI_INCLUDE_TAG_NAME)).getLength() > 0) {
            List<Node> includeNodes = new ArrayList<Node>();

            // The NodeList is live, so matches are first copied into a list; replacing nodes while
            // indexing the live list would shift positions and skip elements.
            for (int i = 0; i < nodes.getLength(); i++) {
                final Node currentNode = nodes.item(i);
                if (XI_INCLUDE_TAG_NAME.equals(currentNode.getNodeName())) {
                    includeNodes.add(nodes.item(i));
                }
            }
            for (final Node currentNode : includeNodes) {
                final NamedNodeMap attributes = currentNode.getAttributes();
                final Node hrefNode = attributes.getNamedItem("href");
                final Node xpointerNode = attributes.getNamedItem("xpointer");
                final Attr hrefAttribute = (Attr) hrefNode;
                final boolean xpointerMode = xpointerNode != null;

                LOGGER.log(Level.INFO, "hrefAttribute: {0}, xpointer: {1}", new Object[]{hrefAttribute, xpointerMode ? xpointerNode.getNodeValue() : null});

                try {
                    URI includeUri = new URI(hrefAttribute.getValue());

                    // cmf: URIs are mapped to a location by the package pool of the module's
                    // registry; any other href is resolved against the including document's base
                    // URI, which for a spec file is its jar file.
                    if ("cmf".equals(includeUri.getScheme())) {
                        final PackagePool packagePool = moduleStatus.getModuleRegistry().getPackagePool();

                        includeUri = packagePool.resolve(moduleStatus, includeUri);
                    } else {
                        includeUri = new URI(document.getBaseURI()).resolve(includeUri);
                    }

                    // The recursive call resolves the included document's own includes first and
                    // reuses the cache when the URI was parsed before.
                    final Document includeDocument = parseAndInclude(moduleStatus, includeUri);

                    if (includeDocument != null) {
                        if (xpointerMode) {
                            replace(document, currentNode, includeDocument, xpointerNode.getNodeValue());
                        } else {
                            replace(document, currentNode, includeDocument);
                        }
                    } else {
                        // Processing stops at the first include that cannot be parsed, and
                        // replacements made earlier stay applied to the document.
                        return false;
                    }
                } catch (final Exception e) {
                    throw CmfException.buildCmfException(e);
                }
            }
        }

        return true;
    }

    /**
     * The xpointer value is used directly as an id value and is not parsed as an XPointer
     * expression.
     */
    private void replace(final Document document, final Node refNode, final Document includeDocument, final String idValue) {
        if (idValue == null) throw new IllegalArgumentException();

        final Node parentNode = refNode.getParentNode();
        final Node newNode = findElementById(includeDocument, idValue);

        if (newNode != null) {
            // importNode with deep set to true copies the element and its subtree into this
            // document, because nodes owned by another Document cannot be inserted directly; the
            // copy takes the include element's place.
            parentNode.insertBefore(document.importNode(newNode, true), refNode);
            parentNode.removeChild(refNode);
        } else {
            // An id that matches no element fails the whole include instead of silently dropping
            // it.
            throw new RuntimeException("id not found (" + idValue + ")");
        }
    }

    /**
     * Gets element by id
     *
     * @param document document to look in
     * @param idValue  the id to find corresponding node for
     * @return node with given id
     */
    private Node findElementById(final Document document, final String idValue) {
        // "*" returns every element in document order, so when ids repeat, the first element whose
        // id equals idValue is returned.
        final NodeList allNodes = document.getElementsByTagName("*");

        for (int i = 0; i < allNodes.getLength(); i++) {
            final Node currentNode = allNodes.item(i);
            final NamedNodeMap attributes = currentNode.getAttributes();
            final Attr idAttr = (Attr) attributes.getNamedItem("id");

            if (idAttr != null && idValue.equals(idAttr.getValue()))
                return currentNode;
        }

        return null;
    }

    /**
     * Replaces the node by the root element of the included document
     *
     * @param document        the document which contains refnode nodes to be replaced.
     * @param refNode         the node where the inserted document will be put in
     * @param includeDocument the document which is inserted
     */
    private void replace(final Document document, final Node refNode, final Document includeDocument) {
        final Node parentNode = refNode.getParentNode();
        // Only the root element is copied, so comments or processing instructions outside it in
        // the included document are not carried over.
        final Element documentElement = includeDocument.getDocumentElement();

        parentNode.insertBefore(document.importNode(documentElement, true), refNode);
        parentNode.removeChild(refNode);
    }

    public String getBaseDirectory() {
        return baseDirectory;
    }

    public void setBaseDirectory(String baseDirectory) {
        this.baseDirectory = baseDirectory;
    }

    public SimpleErrorTracker getErrorTracker() {
        return errorTracker;
    }

    /**
     * The tracker is read on each parse, validate and convert call, so it must be set before those
     * calls to collect their diagnostics.
     */
    public void setErrorTracker(final SimpleErrorTracker errorTracker) {
        this.errorTracker = errorTracker;
    }

}
