/*
 * Stores presets in a single XML file. load parses the file into a set of PresetValueSet objects,
 * and save builds a whole new document from a given set and writes it to the same file. Each
 * preset becomes a preset element whose attributes hold its type, identifier, creator host,
 * creator user and modification date. Inside it, each ConfigVariableRow becomes one valueset
 * child, and each ConfigVariable in that row becomes one valueelement. Parser and writer failures
 * reach the caller wrapped in PresetStoreException.
 */
package com.renvaza.multiconfig.controller.preset;

import com.renvaza.common.utils.collectionstuff.ArraySet;
import com.renvaza.common.utils.xmlparserstuff.XmlParser;
import com.renvaza.common.utils.xmlparserstuff.XmlParserException;
import com.renvaza.multiconfig.model.ConfigVariable;
import com.renvaza.multiconfig.model.datacontainer.ConfigVariableRow;
import com.renvaza.multiconfig.model.datacontainer.containerFactory.DataContainerFactory;
import com.renvaza.multiconfig.model.presetvalue.PresetValueSet;

import java.io.File;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class XmlPresetStore implements PresetStore {
    
    /**
     * The one file that is both read and written, fixed at construction.
     */
    private File file;

    public XmlPresetStore(File stationFile) {
        this.file = stationFile;
    }

    @Override
    public Set<PresetValueSet> load() throws PresetStoreException {
        Set<PresetValueSet> result = new ArraySet<PresetValueSet>();
        try {
            // A missing file is not an error: load returns an empty set, so the first run starts
            // with no presets.
            if (!file.exists()) {
                return result;
            }
            Document document = XmlParser.parse(file);
            Element rootElement = document.getDocumentElement();
            // getElementsByTagName searches all descendants of the root, not only its direct
            // children, and returns them in document order.
            NodeList presetNodes = rootElement.getElementsByTagName("preset");
            for (int i = 0; i < presetNodes.getLength(); i++) {
                Element presetElement = (Element) presetNodes.item(i);
                
                PresetValueSet preset = new PresetValueSet();
                preset.presetType = presetElement.getAttribute("presetType");
                preset.identifier = presetElement.getAttribute("identifier");
                preset.creatorHost = presetElement.getAttribute("creatorHost");
                preset.creatorUser = presetElement.getAttribute("creatorUser");
                // A modificationDate attribute that is not numeric makes parseLong throw
                // NumberFormatException. That exception is not caught below, so it reaches the
                // caller unwrapped rather than as PresetStoreException.
                preset.modificationDate = Long.parseLong(presetElement.getAttribute("modificationDate"));
                // Each preset gets a fresh table, and rows are appended below in the order their
                // valueset elements appear.
                preset.varTable = DataContainerFactory.newConfigVariableTable();
                
                // This also matches descendants at any depth; each valueset becomes one
                // ConfigVariableRow, added in document order.
                NodeList setNodes = presetElement.getElementsByTagName("valueset");
                for (int j = 0; j < setNodes.getLength(); j++) {
                    Element setElement = (Element) setNodes.item(j);
                    ConfigVariableRow changeItem = DataContainerFactory.newConfigVariableRow();
                    NodeList valueNodes = setElement.getElementsByTagName("valueelement");
                    for (int n = 0; n < valueNodes.getLength(); n++) {
                        Element elemElement = (Element) valueNodes.item(n);
                        String confName = elemElement.getAttribute("name");
                        String confValue = elemElement.getAttribute("value");
                        // Each valueelement's name and value attributes are stored on the current
                        // row as one ConfigVariable.
                        changeItem.setConfigData(new ConfigVariable(confName, confValue));
                    }
                    preset.varTable.addContainer(changeItem);
                }
                
                result.add(preset);
            }
        } catch (XmlParserException e) {
            // Only parser errors are wrapped here, and the parser exception is kept as the cause.
            throw new PresetStoreException("Error in readPresets", e);
        }
        return result;
    }

    @Override
    public void save(Set<PresetValueSet> presets) throws PresetStoreException {
        try {
            // A new empty document is built on every save, so the written document holds exactly
            // the presets in the given set, in that set's iteration order.
            Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element presetsElement = doc.createElement("presets");
            for (PresetValueSet preset : presets) {
                Element presetElement = doc.createElement("preset");
                presetElement.setAttribute("presetType", preset.presetType);
                presetElement.setAttribute("identifier", preset.identifier);
                presetElement.setAttribute("creatorHost", preset.creatorHost);
                presetElement.setAttribute("creatorUser", preset.creatorUser);
                // Written as decimal text, which is the form load reads back with Long.parseLong.
                presetElement.setAttribute("modificationDate", Long.toString(preset.modificationDate));
                for (ConfigVariableRow changeItem : preset.varTable.getRowIterable()) {
                    Element valueSetElement = doc.createElement("valueset");
                    for (ConfigVariable configItem : changeItem.getElementIterable()) {
                        Element valueElement = doc.createElement("valueelement");
                        valueElement.setAttribute("name", configItem.varName);
                        valueElement.setAttribute("value", configItem.varValue);
                        valueSetElement.appendChild(valueElement);
                    }
                    presetElement.appendChild(valueSetElement);
                }
                presetsElement.appendChild(presetElement);
            }
            // The root is attached to the document only after every preset element has been added
            // to it.
            doc.appendChild(presetsElement);
            XmlParser.write(doc, file);
        } catch (Exception e) {
            // Catching Exception wraps builder configuration errors, DOM errors and write failures
            // alike into PresetStoreException, keeping the original as the cause.
            throw new PresetStoreException("Error in writePresets", e);
        }
    }
}
