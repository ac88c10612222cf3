/*
 * Stores preset value sets as XML in the single File given at construction and reads them back.
 * readPresets turns each preset element into a PresetValueSet: its valueset children become rows
 * of a fresh variable table, and each valueelement's name and value become one ConfigVariable.
 * writePresets rebuilds the same three-level tree from the given set and writes it over the file.
 * The element and attribute names in the two methods must stay in step, because each method reads
 * only what the other writes.
 */
package com.renvaza.multiconfig.controller.presets;

import com.renvaza.common.utils.collectionstuff.ArraySet;
import com.renvaza.common.utils.xmlparserstuff.XmlParser;
import com.renvaza.common.utils.xmlparserstuff.XmlParserException;
import com.renvaza.multiconfig.controller.presetvalue.PresetValueSetProvider;
import com.renvaza.multiconfig.controller.presetvalue.PresetValueSetProviderException;
import com.renvaza.multiconfig.model.ConfigVariable;
import com.renvaza.multiconfig.model.datacontainer.ConfigVariableRow;
import com.renvaza.multiconfig.model.datacontainer.containerFactory.DataContainerFactory;
import com.renvaza.multiconfig.model.presetvalue.PresetValueSet;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class PresetFileStore implements PresetValueSetProvider {
	private final File file;

	public PresetFileStore(File file) {
		this.file = file;
	}

	@Override
	public Set<PresetValueSet> readPresets() throws PresetValueSetProviderException {
		// A file that does not exist yields this empty set rather than an error, so a first run
		// with nothing stored reads as zero presets.
		ArraySet presets = new ArraySet();
		try {
			if (!this.file.exists()) {
				return presets;
			}
			Document doc = XmlParser.parse(this.file);
			Element rootEl = doc.getDocumentElement();
			// Only direct children named "preset" are read. The root's own tag name is never
			// checked, though writePresets always names it "presets".
			List<Element> countryEls = XmlParser.getChildrenByTagName(rootEl, "preset");
			countryEls.forEach((countryEl) -> {
				PresetValueSet preset = new PresetValueSet();
				// The DOM returns an empty string for an absent attribute, so missing metadata is
				// stored as "" rather than null.
				preset.presetType = countryEl.getAttribute("presetType");
				preset.identifier = countryEl.getAttribute("identifier");
				preset.creatorHost = countryEl.getAttribute("creatorHost");
				preset.creatorUser = countryEl.getAttribute("creatorUser");
				// An absent or non-numeric date makes parseLong throw NumberFormatException, which
				// the catch below does not cover, so it leaves unwrapped rather than as
				// PresetValueSetProviderException.
				preset.modificationDate = Long.parseLong(countryEl.getAttribute("modificationDate"));

				preset.varTable = DataContainerFactory.newConfigVariableTable();
				List<Element> valueSetsEls = XmlParser.getChildrenByTagName(countryEl, "valueset");
				valueSetsEls.forEach((valueSetEls) -> {
					// Each valueset element becomes one row, and each valueelement inside it adds
					// one ConfigVariable through setConfigData. A valueset with no valueelements
					// therefore still adds an empty row to the table.
					ConfigVariableRow valueset = DataContainerFactory.newConfigVariableRow();
					List<Element> valueListEls = XmlParser.getChildrenByTagName(valueSetEls, "valueelement");
					valueListEls.forEach((valueListEl) -> {
						String name = valueListEl.getAttribute("name");
						String value = valueListEl.getAttribute("value");
						valueset.setConfigData(new ConfigVariable(name, value));
					});
					preset.varTable.addContainer(valueset);
				});
				presets.add(preset);
			});
		} catch (XmlParserException e) {
			throw new PresetValueSetProviderException("Error in readPresets", e);
		}
		return presets;
	}

	@Override
	public void writePresets(Set<PresetValueSet> presets) throws PresetValueSetProviderException {
		try {
			// The whole document is built anew on every call, so the file ends up holding exactly
			// the presets passed in. An empty set writes a presets root with no children.
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.newDocument();
			Element rootEl = doc.createElement("presets");
			Iterator iter = presets.iterator();
			while (iter.hasNext()) {
				PresetValueSet preset = (PresetValueSet) iter.next();

				Element presetEl = doc.createElement("preset");
				presetEl.setAttribute("presetType", preset.presetType);
				presetEl.setAttribute("identifier", preset.identifier);
				presetEl.setAttribute("creatorHost", preset.creatorHost);
				presetEl.setAttribute("creatorUser", preset.creatorUser);
				// The date is written as a plain decimal long so that readPresets can restore it
				// with Long.parseLong.
				presetEl.setAttribute("modificationDate", Long.toString(preset.modificationDate));

				Iterator valueSetsIter = preset.varTable.getRowIterable().iterator();
				while (valueSetsIter.hasNext()) {
					ConfigVariableRow valueSet = (ConfigVariableRow) valueSetsIter.next();

					Element valueSetEl = doc.createElement("valueset");
					Iterator valueSetIter = valueSet.getElementIterable().iterator();
					while (valueSetIter.hasNext()) {
						ConfigVariable instanceKey = (ConfigVariable) valueSetIter.next();

						Element instanceKeyEl = doc.createElement("valueelement");
						instanceKeyEl.setAttribute("name", instanceKey.varName);
						instanceKeyEl.setAttribute("value", instanceKey.varValue);

						valueSetEl.appendChild(instanceKeyEl);
					}
					presetEl.appendChild(valueSetEl);
				}
				rootEl.appendChild(presetEl);
			}
			doc.appendChild(rootEl);
			XmlParser.write(doc, this.file);
		} catch (Exception e) {
			throw new PresetValueSetProviderException("Error in writePresets", e);
		}
	}
}
