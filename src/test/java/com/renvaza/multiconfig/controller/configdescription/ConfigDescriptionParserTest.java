/*
 * Reads the example configuration description with both the DOM parser and
 * ConfigDescriptionParser. It checks details of the DOM result, then checks that both parsers
 * render every configuration the same way through toString and find the same classification keys.
 * A second test shows that a file whose XML is not well formed makes XmlParser throw
 * XmlParserException.
 */
package com.renvaza.multiconfig.controller.configdescription;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renvaza.common.utils.xmlparserstuff.XmlParser;
import com.renvaza.common.utils.xmlparserstuff.XmlParserException;
import com.renvaza.multiconfig.model.configdescription.ConfigDescription;
import com.renvaza.multiconfig.model.configdescription.ConfigDescriptionValueFloat;
import com.renvaza.multiconfig.model.configdescription.ConfigDescriptionValueOptions;
import com.renvaza.multiconfig.model.configdescription.ImplementDescription;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 1: the example description is read by both parsers; a malformed file gives the parser's error. */
class ConfigDescriptionParserTest {

	/**
	 * This path is relative to the working directory; ConfigDescriptionManagerTest reads its
	 * example through this same field.
	 */
	static final String EXAMPLE = "src/com/renvaza/demo/clustermanagement/configdescr.xml";

	@Test
	void bothParsersReadTheExampleDescription() throws Exception {
		ConfigDescriptionProvider dom = ConfigDescriptionDomParser.parseDocument(XmlParser.parse(EXAMPLE));
		ConfigDescriptionProvider other = ConfigDescriptionParser.parse(XmlParser.parse(EXAMPLE));

		Map<String, ConfigDescription> configs = dom.getConfigDescriptions();
		// The example holds a configuration of a type that is unknown to the parser; of the rest,
		// three are kept.
		assertEquals(3, configs.size(), "the configuration of unknown type is skipped");
		ConfigDescriptionValueOptions authTraps = (ConfigDescriptionValueOptions) configs.get("SystemInfo").getConfigDescriptionValue("authTraps");
		// Index 2 is the third option of authTraps.
		assertTrue(authTraps.optionValues.get(2).unselectable);
		// decimalPlaces is kept as the string "2", not as a number.
		assertEquals("2", ((ConfigDescriptionValueFloat) configs.get("Timers").getConfigDescriptionValue("threshold")).decimalPlaces);
		ImplementDescription impl = dom.getImplementDescriptions().get("SystemInfoSnmp");
		assertEquals("1", impl.getImplementDescriptionValue("authTraps").mapping.get("enabled"));
		// The reset action of TimersAction consists of three commands.
		assertEquals(3, dom.getImplementDescriptions().get("TimersAction").getActionImplementation("reset").getCommands().size());
		assertEquals(1, dom.getUnresolvedClassificationExpressions().size());
		// ConfigDescriptionManagerTest relies on this tree: it is the one with parent "basic" that
		// is mounted rather than kept as a root.
		assertEquals("basic", dom.getConfigDescriptionTrees().get(1).getParentId());

		// The comparison covers only the identifiers that the DOM parser found, and two
		// descriptions count as equal when their rendered text is equal.
		for (ConfigDescription c : configs.values()) {
			assertEquals(c.toString(), other.getConfigDescriptions().get(c.identifier).toString());
		}
		assertEquals(dom.getClassificationDescriptions().keySet(), other.getClassificationDescriptions().keySet());
	}

	@Test
	void malformedFileGivesTheParserError(@TempDir Path dir) throws Exception {
		File bad = dir.resolve("bad.xml").toFile();
		// The configuration element is never closed, so the document is not well formed.
		Files.writeString(bad.toPath(), "<multiconfig><configuration name=\"x\"></multiconfig>");
		assertThrows(XmlParserException.class, () -> XmlParser.parse(bad));
	}
}
