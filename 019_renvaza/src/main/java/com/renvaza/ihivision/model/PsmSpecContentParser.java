package com.renvaza.ihivision.model;

import com.renvaza.ihivision.model.corba.kernel.PsmAction;
import com.renvaza.ihivision.model.corba.kernel.PsmInfo;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * Reads the identity of a PSM from the content of its spec file (spec/spec.xml): the attributes
 * of the root element "psmspec".
 */
public final class PsmSpecContentParser {

    private PsmSpecContentParser() {
    }

    /**
     * @param specContent the content of the spec file
     * @return name (also the module id), version, vendor, copyright and terms of use of the PSM;
     *         not trusted, not removable, no action
     * @throws Exception if the content is no spec of a PSM
     */
    public static PsmInfo getPsmInfoFromSpecFileContent(String specContent) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // do not resolve external entities from imported files
        factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        Element root = factory.newDocumentBuilder()
                .parse(new InputSource(new StringReader(specContent))).getDocumentElement();
        if (!"psmspec".equals(root.getNodeName())) {
            throw new IllegalArgumentException("no PSM spec: root element " + root.getNodeName());
        }
        String name = root.getAttribute("name");
        return new PsmInfo(name, name, root.getAttribute("psm-version"), root.getAttribute("vendor"),
                root.getAttribute("copyright"), root.getAttribute("terms-of-use"), false, false, "", "",
                PsmAction.NO_ACTION, "");
    }
}
