/*
 * Reads and writes a set of PresetValueSet objects as the XML file given at construction. Each
 * preset element carries five attributes and holds valueset elements. Each valueset is read into
 * one ConfigVariableRow of name/value pairs taken from its valueelement children. writePresets
 * builds the same layout under a presets root, which is the layout readPresets expects. A missing
 * file reads as an empty set, and parser or writer errors are wrapped in
 * PresetValueSetProviderException.
 */
package com.renvaza.multiconfig.controller.presetvalue;

import com.renvaza.common.utils.collectionstuff.ArraySet;
import com.renvaza.common.utils.xmlparserstuff.XmlParser;
import com.renvaza.common.utils.xmlparserstuff.XmlParserException;
import com.renvaza.multiconfig.model.ConfigVariable;
import com.renvaza.multiconfig.model.datacontainer.ConfigVariableRow;
import com.renvaza.multiconfig.model.datacontainer.containerFactory.DataContainerFactory;
import com.renvaza.multiconfig.model.presetvalue.PresetValueSet;

import java.io.File;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class PresetValueSetDomParser implements PresetValueSetProvider {

    /**
     * One file serves both readPresets and writePresets.
     */
    private File xmlSource;

    public PresetValueSetDomParser(File xmlSource) {
        this.xmlSource = xmlSource;
    }

    @Override
    public Set<PresetValueSet> readPresets() throws PresetValueSetProviderException {
        Set<PresetValueSet> presets = new ArraySet<PresetValueSet>();

        try {

            // A missing file is not an error and yields an empty set.
            if (!xmlSource.exists()) {
                return presets;
            }
            Document doc = XmlParser.parse(xmlSource);
            Element docElem = doc.getDocumentElement();

            // getElementsByTagName searches all descendants, not only direct children, so a preset
            // element nested anywhere below the root is read too. The same holds for the valueset
            // and valueelement lookups below.
            NodeList presetNodes = docElem.getElementsByTagName("preset");
            for (int i = 0; i < presetNodes.getLength(); ++i) {
                Element presetElem = (Element) presetNodes.item(i);

                PresetValueSet preset = new PresetValueSet();
                // getAttribute returns an empty string for an absent attribute, so missing text
                // attributes are read as "".
                preset.presetType = presetElem.getAttribute("presetType");
                preset.identifier = presetElem.getAttribute("identifier");
                preset.creatorHost = presetElem.getAttribute("creatorHost");
                preset.creatorUser = presetElem.getAttribute("creatorUser");
                // An absent or non-numeric modificationDate throws NumberFormatException. That
                // exception is not an XmlParserException, so it leaves this method without being
                // wrapped.
                preset.modificationDate = Long.parseLong(presetElem.getAttribute("modificationDate"));
                // A fresh table is made for each preset, and each valueset below adds one row to
                // it.
                preset.varTable = DataContainerFactory.newConfigVariableTable();

                NodeList valueSetNodes = presetElem.getElementsByTagName("valueset");
                for (int row = 0; row < valueSetNodes.getLength(); ++row) {
                    Element valueSetElem = (Element) valueSetNodes.item(row);

                    ConfigVariableRow r = DataContainerFactory.newConfigVariableRow();

                    NodeList valueElementNodes = valueSetElem.getElementsByTagName("valueelement");
                    for (int col = 0; col < valueElementNodes.getLength(); ++col) {
                        Element valueElementElem = (Element) valueElementNodes.item(col);

                        String name = valueElementElem.getAttribute("name");
                        String value = valueElementElem.getAttribute("value");
                        // Example: valueelement name="a" value="1" becomes ConfigVariable("a",
                        // "1") in the current row.
                        r.setConfigData(new ConfigVariable(name, value));
                    }

                    preset.varTable.addContainer(r);
                }

                presets.add(preset);
            }
        } catch (XmlParserException ex) {
            // Only parser failures are wrapped here. Other runtime exceptions pass through
            // unchanged.
            throw new PresetValueSetProviderException("Error in readPresets", ex);
        }

        return presets;
    }

    @Override
    public void writePresets(Set<PresetValueSet> presets) throws PresetValueSetProviderException {
        try {

            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            // The document is built only from the given presets. None of the file's current
            // content is read.
            Document doc = dBuilder.newDocument();

            Element docElem = doc.createElement("presets");

            for(PresetValueSet preset : presets)
            {
                Element presetElem = doc.createElement("preset");
                presetElem.setAttribute("presetType", preset.presetType);
                presetElem.setAttribute("identifier", preset.identifier);
                presetElem.setAttribute("creatorHost", preset.creatorHost);
                presetElem.setAttribute("creatorUser", preset.creatorUser);
                // Stored as decimal text so that readPresets can parse it back with
                // Long.parseLong.
                presetElem.setAttribute("modificationDate", Long.toString(preset.modificationDate));

                // Each row becomes one valueset and each variable in it one valueelement,
                // mirroring the read loops.
                for(ConfigVariableRow r : preset.varTable.getRowIterable())
                {
                    Element valueSetElem = doc.createElement("valueset");

                    for(ConfigVariable var : r.getElementIterable())
                    {
                        Element valueElementElem = doc.createElement("valueelement");
                        valueElementElem.setAttribute("name", var.varName);
                        valueElementElem.setAttribute("value", var.varValue);
                        valueSetElem.appendChild(valueElementElem);
                    }
                    presetElem.appendChild(valueSetElem);
                }
                docElem.appendChild(presetElem);
            }

            // The root is attached after all presets are added, since a document takes a single
            // root element.
            doc.appendChild(docElem);

            XmlParser.write(doc, xmlSource);
        } catch (Exception ex) {
            // Catches every exception, including DOM and writer failures, and wraps it.
            throw new PresetValueSetProviderException("Error in writePresets", ex);
        }
    }
}
