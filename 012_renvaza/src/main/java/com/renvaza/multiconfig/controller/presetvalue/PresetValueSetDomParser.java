/*
 * Stores preset value sets in one XML file and reads them back. readPresets walks root, then
 * preset, then valueset, then valueelement, turning each preset element into a PresetValueSet
 * whose table gets one row per valueset and one ConfigVariable per valueelement. writePresets
 * builds the same tree from scratch and hands it to XmlParser.write for the same file. The element
 * and attribute names in both methods must stay in step, or a written file will not read back.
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

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class PresetValueSetDomParser implements PresetValueSetProvider {

	/**
	 * The one file used for both reading and writing; a missing file reads as no presets.
	 */
	private final File xmlSource;

	public PresetValueSetDomParser(File xmlSource) {
		this.xmlSource = xmlSource;
	}

	@Override
	public Set<PresetValueSet> readPresets() throws PresetValueSetProviderException {
		Set<PresetValueSet> presets = new ArraySet<>();
		try {
			// A file that does not exist yet is not an error: the empty set is returned, so a
			// first run starts with no presets.
			if (!this.xmlSource.exists())
				return presets;
			Element docElem = XmlParser.parse(this.xmlSource).getDocumentElement();
			XmlParser.getChildrenByTagName(docElem, "preset").forEach(presetElem -> {
				PresetValueSet preset = new PresetValueSet();
				preset.presetType = presetElem.getAttribute("presetType");
				preset.identifier = presetElem.getAttribute("identifier");
				preset.creatorHost = presetElem.getAttribute("creatorHost");
				preset.creatorUser = presetElem.getAttribute("creatorUser");
				// This is the only attribute that is parsed. A value that is not a decimal long
				// makes parseLong throw NumberFormatException, which the catch below does not wrap
				// and which ends the read early.
				preset.modificationDate = Long.parseLong(presetElem.getAttribute("modificationDate"));
				preset.varTable = DataContainerFactory.newConfigVariableTable();
				
				// Each valueset becomes one row, and a valueset with no valueelement still adds an
				// empty row.
				XmlParser.getChildrenByTagName(presetElem, "valueset").forEach(valueSetElem -> {
					ConfigVariableRow r = DataContainerFactory.newConfigVariableRow();
					XmlParser.getChildrenByTagName(valueSetElem, "valueelement").forEach(valueElementElem -> {
						String name = valueElementElem.getAttribute("name");
						String value = valueElementElem.getAttribute("value");
						r.setConfigData(new ConfigVariable(name, value));
					});
					preset.varTable.addContainer(r);
				});
				presets.add(preset);
			});
		} catch (XmlParserException ex) {
			throw new PresetValueSetProviderException("Error in readPresets", ex);
		}
		return presets;
	}

	@Override
	public void writePresets(Set<PresetValueSet> presets) throws PresetValueSetProviderException {
		try {
			// A new empty document is built on each call, so only the presets in the argument are
			// written and nothing from the old file is carried over.
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element docElem = doc.createElement("presets");
			for (PresetValueSet preset : presets) {
				Element presetElem = doc.createElement("preset");
				presetElem.setAttribute("presetType", preset.presetType);
				presetElem.setAttribute("identifier", preset.identifier);
				presetElem.setAttribute("creatorHost", preset.creatorHost);
				presetElem.setAttribute("creatorUser", preset.creatorUser);
				presetElem.setAttribute("modificationDate", Long.toString(preset.modificationDate));

				for (ConfigVariableRow r : preset.varTable.getRowIterable()) {
					Element valueSetElem = doc.createElement("valueset");
					for (ConfigVariable var : r.getElementIterable()) {
						Element valueElementElem = doc.createElement("valueelement");
						valueElementElem.setAttribute("name", var.varName);
						valueElementElem.setAttribute("value", var.varValue);
						valueSetElem.appendChild(valueElementElem);
					}
					presetElem.appendChild(valueSetElem);
				}
				docElem.appendChild(presetElem);
			}
			doc.appendChild(docElem);
			XmlParser.write(doc, this.xmlSource);
		} catch (Exception ex) {
			// Catching Exception also wraps builder configuration and write failures in the
			// provider exception.
			throw new PresetValueSetProviderException("Error in writePresets", ex);
		}
	}

}
