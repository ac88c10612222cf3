/*
 * Parses an FSM specification XML stream into a list of FSMSpec objects, one for each element that
 * is a direct child of the document root. Each such element supplies the name, description and
 * step attributes. Its own child elements named mib, mibvariable, propertytype and trap each add
 * their name attribute to the matching list. The caller's name becomes the package name of every
 * spec. Parser setup or parse failures are logged and produce an empty list rather than an
 * exception.
 */
package com.renvaza.ihivision.fsm;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class FSMSpecParserBase {
    
    public static final String FSM_SPEC_FILE_NAME = "fsm-spec.xml";
    
    private static final String NAME = "name";
    private static final String DESCRIPTION = "description";
    private static final String STEP = "step";
    
    private static final String MIB = "mib";
    private static final String MIB_VARIABLE = "mibvariable";
    private static final String PROPERTY_TYPE = "propertytype";
    private static final String TRAP = "trap";
    
    
    
    /**
     * Example: a root holding one fsm element with name "A" and step "5", which contains mib "M1"
     * and trap "T", yields one spec with description "" (getAttribute returns an empty string for
     * a missing attribute), mibs [M1], traps [T] and empty mibvariable and propertytype lists.
     */
    public static List<FSMSpec> getFSMSpecsFromFile(InputStream xmlFile, String name) {
        List<FSMSpec> ret= new ArrayList<>();
        FSMSpec fsmSpec;
        
        Document document;
        DocumentBuilder builder;        
        DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();

	try {
            // external entities are not resolved
            builderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            builderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            // XInclude and entity-reference expansion are also turned off, so the parser neither
            // pulls in other documents nor expands entity references.
            builderFactory.setXIncludeAware(false);
            builderFactory.setExpandEntityReferences(false);
            builder = builderFactory.newDocumentBuilder();
	} catch (ParserConfigurationException ex) {
            Logger.getLogger(FSMSpecParserBase.class.getName()).log(Level.SEVERE, null, ex);
            // A configuration failure returns the still-empty list, so callers cannot tell it
            // apart from a document without specs.
            return ret;
        }
        
        try {
            document = builder.parse(xmlFile);
        } catch (SAXException | IOException ex) {
            Logger.getLogger(FSMSpecParserBase.class.getName()).log(Level.SEVERE, null, ex);
            return ret;
        } 
        
        List<String> mibVariables;
        List<String> propertyTypes;
        List<String> traps;
        List<String> mibs;
        
        NodeList nodes = document.getDocumentElement().getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            // Reset on each pass so that text, comment and other non-element nodes between the
            // root's children add nothing to the result.
            fsmSpec = null;
            Node node = nodes.item(i);
            if (node instanceof Element) {
                Element childRoot = (Element) node;
                mibVariables = new ArrayList<>();
                propertyTypes = new ArrayList<>();
                traps = new ArrayList<>();
                mibs = new ArrayList<>();
                
                fsmSpec = new FSMSpec();
                fsmSpec.setPackageName(name);
                fsmSpec.setName(childRoot.getAttribute(NAME));
                fsmSpec.setDescription(childRoot.getAttribute(DESCRIPTION));
                fsmSpec.setStep(childRoot.getAttribute(STEP));
                fsmSpec.setMibVariables(mibVariables);
                fsmSpec.setPropertyTypes(propertyTypes);
                fsmSpec.setTraps(traps);
                fsmSpec.setMibs(mibs);
                
                NodeList data = childRoot.getChildNodes();
                for (int j = 0; j < data.getLength(); j++) {
                    Node nodeFsm = data.item(j);
                    if (nodeFsm instanceof Element) {
                        Element childFsm = (Element) nodeFsm;
                        // Child elements with any other tag name are ignored, and repeated tags
                        // add duplicate entries in document order.
                        switch (childFsm.getNodeName()) {
                        case MIB:
                                mibs.add(childFsm.getAttribute(NAME));
                            break;
                        case MIB_VARIABLE:
                                mibVariables.add(childFsm.getAttribute(NAME));
                            break;
                        case PROPERTY_TYPE:
                                propertyTypes.add(childFsm.getAttribute(NAME));
                            break;
                        case TRAP:
                                traps.add(childFsm.getAttribute(NAME));
                            break;
                        }
                    }
                }
            }
            // Specs are added in the order their elements appear under the root.
            if (fsmSpec != null) {
                ret.add(fsmSpec);
            }
        }
        
        return ret;
    }
    
}
