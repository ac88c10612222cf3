/*
 * Builds one Spec per FSM jar from its spec/spec.xml by walking the XML tree depth-first, parents
 * before children. readParts decides which elements become parts and passes the outermost id down
 * the recursion, while readPart reads only an element's direct children. A part's include id is
 * the id of its outermost ancestor that has an id, or its own id when it has no such ancestor, so
 * nested parts point back to the top-level part that holds them.
 */
package com.renvaza.tools.psm.parser;

import com.renvaza.tools.psm.parser.model.PropertyType;
import com.renvaza.tools.psm.parser.model.PropertyTypes;
import com.renvaza.tools.psm.parser.model.Spec;
import com.renvaza.tools.psm.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads the spec/spec.xml of the FSM modules the generator offers. Each element with an id that
 * holds property types, fsm-imports or build-device entries becomes an includable part.
 */
public class SpecParser {

    private static final String SPEC_FILE = "spec/spec.xml";

    /**
     * @return the specs by the FSM's file name, e.g. "psm-v1_device.fsm"
     */
    public static Map<String, Spec> getSpecsFromJars() throws IOException {
        Map<String, Spec> specs = new HashMap<>();
        for (File fsmFile : Utils.getFsmJarFiles()) {
            try (JarFile jar = new JarFile(fsmFile)) {
                ZipEntry entry = jar.getEntry(SPEC_FILE);
                if (entry == null) {
                    continue;
                }
                try (InputStream stream = jar.getInputStream(entry)) {
                    // Keyed by the full file name with its suffix; a later jar with the same name
                    // replaces an earlier one.
                    specs.put(fsmFile.getName(), getSpec(stream));
                }
            } catch (Exception ex) {
                // A jar that cannot be opened or parsed is logged and skipped, so the other
                // modules still load.
                Logger.getLogger(SpecParser.class.getName()).log(Level.WARNING, "Cannot read spec of " + fsmFile, ex);
            }
        }
        return specs;
    }

    public static Spec getSpec(InputStream stream) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // External general and parameter entities are turned off, so the parser does not pull
        // their content into the document.
        factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        Element root = factory.newDocumentBuilder().parse(stream).getDocumentElement();
        Spec spec = new Spec();
        readParts(spec, root, null);
        return spec;
    }

    /**
     * outermostId is null at the top level. An element without an id passes on what it got, and
     * one with an id keeps an inherited outermost id or starts its own. For example, an element
     * with id x that holds an id-less element, which in turn holds one with id y, gives parts x
     * and y, both with include id x, when both have content.
     */
    private static void readParts(Spec spec, Element parent, String outermostId) {
        NodeList children = parent.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            if (!(children.item(i) instanceof Element)) {
                continue;
            }
            Element element = (Element) children.item(i);
            String id = element.getAttribute("id");
            String includeId = outermostId;
            // getAttribute returns an empty string for a missing attribute, so this check covers
            // both an absent and an empty id.
            if (!id.isEmpty()) {
                includeId = outermostId == null ? id : outermostId;
                PropertyTypes part = readPart(element, id, includeId);
                // An empty part is dropped, but its id still becomes the include id passed to its
                // descendants, and each part is added before its descendants.
                if (!part.getPropertyTypes().isEmpty() || !part.getFsmImports().isEmpty() || !part.getBuildsDevice().isEmpty()) {
                    spec.getPropertyTypes().add(part);
                }
            }
            readParts(spec, element, includeId);
        }
    }

    private static PropertyTypes readPart(Element element, String id, String includeId) {
        PropertyTypes part = new PropertyTypes(id, includeId);
        NodeList children = element.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node node = children.item(i);
            if (!(node instanceof Element)) {
                continue;
            }
            Element child = (Element) node;
            switch (child.getNodeName()) {
                case "property-type":
                    PropertyType propertyType = new PropertyType();
                    propertyType.setName(child.getAttribute("name"));
                    propertyType.setLabel(child.getAttribute("label"));
                    propertyType.setImage(child.getAttribute("image"));
                    propertyType.setType(child.getAttribute("type"));
                    propertyType.setVariable(child.getAttribute("variable"));
                    propertyType.setCalcStatusByDefault(child.getAttribute("calc-status-by-default"));
                    propertyType.setVisible(child.getAttribute("visible"));
                    propertyType.setBubbleHelpPropagationLevel(child.getAttribute("bubble-help-propagation-level"));
                    propertyType.setChangableByTrap(child.getAttribute("changable-by-trap"));
                    propertyType.setParentList(child.getAttribute("parent-list"));
                    part.getPropertyTypes().add(propertyType);
                    break;
                case "fsm-import":
                    String className = child.getAttribute("class-name");
                    // Keeps the simple class name after the last dot; a name without a dot stays
                    // whole, because lastIndexOf gives -1.
                    part.getFsmImports().add(className.substring(className.lastIndexOf('.') + 1));
                    break;
                case "build-device":
                    part.getBuildsDevice().add(child.getAttribute("handler-class"));
                    break;
                // Other child elements are ignored here, though readParts still visits them.
                default:
                    break;
            }
        }
        return part;
    }
}
