/*
 * Turns a module's specification URI into a DOM document: it validates the spec against the given
 * schema, then parses it with its includes resolved, and wraps any failure in a CmfException.
 */
package cmf.core.config;

import cmf.base.CmfException;
import cmf.core.registry.ModuleStatus;
import cmf.core.xml.SimpleErrorTracker;
import cmf.core.xml.XmlSupport;

import java.net.URI;

import javax.xml.transform.Source;

import org.w3c.dom.Document;

/**
 * Prepares a xml-configuration of a given module from its specification.
 * 
 */
public class ModuleSpecifics {
    public static Document create(final ModuleStatus moduleStatus, final URI specUri, final Source schemaSource) {
        try {
			final XmlSupport xmlSupport = new XmlSupport();	
			xmlSupport.setBaseDirectory(".");		
			xmlSupport.complexValidate(moduleStatus, specUri, schemaSource);
			
            final SimpleErrorTracker errors = new SimpleErrorTracker();
            // The tracker is attached after validation, so it counts only the errors of the
            // parse-and-include step checked below.
            xmlSupport.setErrorTracker(errors);

			// parse the specification and resolve its includes
			Document document = xmlSupport.parseAndInclude(moduleStatus, specUri);

            if (errors.getErrors() != 0) {
                throw new RuntimeException("XML parsing error while reading psm configuration");
            }

            return document;
        } catch(Exception e) {
            throw CmfException.buildCmfException(e);
        }
    }
}
