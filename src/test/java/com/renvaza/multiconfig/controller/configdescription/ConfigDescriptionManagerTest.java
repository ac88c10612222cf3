/*
 * Each test starts from a ConfigDescriptionManager that has merged the example description, read
 * by the DOM parser. The first test checks which configuration descriptions devices support,
 * judged by the properties each device carries. The second checks that a tree naming a parent is
 * mounted once that parent arrives in a later merge, and that stripping a copy of a tree leaves
 * the original whole. The third checks the strings that validators built from single value
 * descriptions accept and refuse.
 */
package com.renvaza.multiconfig.controller.configdescription;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renvaza.common.utils.xmlparserstuff.XmlParser;
import com.renvaza.multiconfig.controller.configvaluevalidator.ConfigValueValidatorFloat;
import com.renvaza.multiconfig.controller.configvaluevalidator.ConfigValueValidatorInt;
import com.renvaza.multiconfig.controller.configvaluevalidator.ConfigValueValidatorOptions;
import com.renvaza.multiconfig.controller.configvaluevalidator.ConfigValueValidatorString;
import com.renvaza.multiconfig.model.ConfigIdentity;
import com.renvaza.multiconfig.model.ConfigObject;
import com.renvaza.multiconfig.model.configdescription.ConfigDescription;
import com.renvaza.multiconfig.model.configdescription.ConfigDescriptionTreeNode;
import com.renvaza.multiconfig.model.configdescription.ConfigDescriptionValueFloat;
import com.renvaza.multiconfig.model.configdescription.ConfigDescriptionValueInt;
import com.renvaza.multiconfig.model.configdescription.ConfigDescriptionValueOptions;
import com.renvaza.multiconfig.model.configdescription.ConfigDescriptionValueString;

import java.util.Arrays;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Which configurations an object supports, the mounted tree, and the values a description refuses. */
class ConfigDescriptionManagerTest {

	/**
	 * JUnit Jupiter creates a new test instance for each test method, so each test gets a fresh
	 * manager and merges never carry over from one test to the next.
	 */
	private final ConfigDescriptionManager manager = new ConfigDescriptionManager();

	@BeforeEach
	void readExample() throws Exception {
		// The example is the file at the relative path ConfigDescriptionParserTest.EXAMPLE, so the
		// tests must run from the project folder; the merge happens again before every test.
		manager.merge(ConfigDescriptionDomParser.parseDocument(XmlParser.parse(ConfigDescriptionParserTest.EXAMPLE)));
	}

	/**
	 * The properties come as alternating key and value, for example ("sysDescr", "Other") puts one
	 * entry; an odd count throws ArrayIndexOutOfBoundsException at properties[i + 1].
	 */
	private static ConfigObject device(String name, int id, String... properties) {
		ConfigObject o = new ConfigObject(name, id);
		for (int i = 0; i < properties.length; i += 2) {
			o.objProperties.put(properties[i], properties[i + 1]);
		}
		return o;
	}

	@Test
	void classificationsDecideTheSupportedConfigurations() {
		ConfigObject agent = device("a", 1, "sysObjectID", "1.3.6.1.4.1.8072", "productName", "Switch");
		// This device has the same sysObjectID as agent; only productName differs, so the null
		// below comes from the productName condition alone.
		ConfigObject unknown = device("b", 2, "sysObjectID", "1.3.6.1.4.1.8072", "productName", "UNKNOWN");
		// This device has no sysObjectID, so a match here must come through sysDescr rather than
		// through the condition that classified agent.
		ConfigObject linux = device("c", 3, "sysDescr", "Linux host", "productName", "Switch");
		ConfigObject other = device("d", 4, "sysDescr", "Other");

		ConfigDescription system = manager.getConfigDescription("SystemInfo");
		assertEquals("SystemInfoSnmp", manager.getImplementDescription(new ConfigIdentity(agent, system)).identifier);
		assertNull(manager.getImplementDescription(new ConfigIdentity(unknown, system)), "notequals is case-insensitive");
		StringBuilder matched = new StringBuilder();
		// This overload also appends to the builder the classification that matched the
		// implementation; the assertion below shows it receives "Linux".
		assertEquals("SystemInfoSnmp", manager.getImplementDescription(new ConfigIdentity(linux, system), matched).identifier);
		assertEquals("Linux", matched.toString(), "the implementation-classification link");
		// Of the two objects, only agent has a configuration; other has just sysDescr "Other" and
		// no productName.
		assertEquals(1, manager.getSupportedConfigurations(Arrays.asList(agent, other)).size(), "an object with no configuration is left out");
		assertEquals(Set.of(), names(manager.getCommonSupportedConfigDescriptions(Arrays.asList(agent, other))), "nothing is common with it");

		// the configmatch on productName: equal products keep SystemInfo, different ones drop it
		assertEquals(Set.of("SystemInfo", "Timers"), names(manager.getCommonSupportedConfigDescriptions(Arrays.asList(agent, linux))));
		// This device differs from agent only in its productName, Router instead of Switch, so the
		// common set keeps Timers and loses SystemInfo.
		ConfigObject other2 = device("e", 5, "sysDescr", "Linux", "productName", "Router");
		assertEquals(Set.of("Timers"), names(manager.getCommonSupportedConfigDescriptions(Arrays.asList(agent, other2))));
	}

	/**
	 * The identifiers are compared as strings, so the assertions do not depend on how
	 * ConfigDescription defines equality.
	 */
	private static Set<String> names(Set<ConfigDescription> descriptions) {
		return descriptions.stream().map(d -> d.identifier).collect(Collectors.toSet());
	}

	@Test
	void treeWithParentIsMountedWhenItsParentArrives() throws Exception {
		// A separate manager is used so the merge order can be chosen: a lone tree node x first,
		// then the example.
		ConfigDescriptionManager later = new ConfigDescriptionManager();
		// The inline document holds a single tree node "x" that names no parent.
		later.merge(ConfigDescriptionDomParser.parseDocument(XmlParser.parse(new java.io.ByteArrayInputStream(
				"<multiconfig><configdescrtreenode identifier=\"x\" label=\"X\"/></multiconfig>".getBytes()))));
		later.merge(ConfigDescriptionDomParser.parseDocument(XmlParser.parse(ConfigDescriptionParserTest.EXAMPLE)));
		// The two roots are x and the example's "root"; the example's tree whose parent is "basic"
		// (see ConfigDescriptionParserTest) is hung under that parent rather than counted as a
		// root.
		assertEquals(2, later.getConfigDescriptionTrees().size(), "the tree with parent 'basic' is no root");
		// The "root" tree is found by its identifier among the roots; the third argument is passed
		// as null.
		ConfigDescriptionTreeNode root = ConfigDescriptionTreeNode.getTreeNode("root", later.getConfigDescriptionTrees(), null);
		// The tree is copied first, because strip changes the tree it is given; the last assertion
		// checks that root is still whole.
		ConfigDescriptionTreeNode copy = ConfigDescriptionTreeNode.buildTree(root);
		assertEquals(2, copy.sizeStripped());
		// Only Timers is marked as used, so SystemInfo, which is left unmarked, is what strip
		// removes.
		copy.findConfigDescriptionTreeNode("Timers").setIsUsed(true);
		assertEquals(1, ConfigDescriptionTreeNode.strip(copy).sizeStripped());
		assertNull(copy.findConfigDescriptionTreeNode("SystemInfo"), "the unused node is stripped");
		assertEquals(2, root.sizeStripped(), "the original stays whole");
	}

	@Test
	void valuesOutsideRangeOptionsOrPatternAreRefused() throws Exception {
		// pollInterval accepts 3600 and refuses 3601 and 0, so 3600 is its top value and 0 lies
		// below its lowest; text that is not a number is refused as well.
		ConfigValueValidatorInt poll = new ConfigValueValidatorInt((ConfigDescriptionValueInt) manager.getConfigDescription("Timers").getConfigDescriptionValue("pollInterval"));
		assertTrue(poll.validate("3600"));
		assertFalse(poll.validate("3601"));
		assertFalse(poll.validate("0"));
		assertFalse(poll.validate("ten"));
		// threshold has two decimal places (ConfigDescriptionParserTest reads decimalPlaces "2"),
		// so the validator wants exactly two digits, and format pads 7.5 to 7.50.
		ConfigDescriptionValueFloat thresholdDescr = (ConfigDescriptionValueFloat) manager.getConfigDescription("Timers").getConfigDescriptionValue("threshold");
		ConfigValueValidatorFloat threshold = new ConfigValueValidatorFloat(thresholdDescr);
		assertTrue(threshold.validate("99.50"));
		assertFalse(threshold.validate("99.5"), "two decimal places are required");
		assertFalse(threshold.validate("100.01"));
		assertEquals("7.50", thresholdDescr.format("7.5"));
		ConfigDescription system = manager.getConfigDescription("SystemInfo");
		// "1" is the value that SystemInfoSnmp maps "enabled" to on the device side. It is refused
		// here, so the options validator checks the description's option values and not the
		// implementation's mapped values.
		ConfigValueValidatorOptions traps = new ConfigValueValidatorOptions((ConfigDescriptionValueOptions) system.getConfigDescriptionValue("authTraps"));
		assertTrue(traps.validate("disabled"));
		assertFalse(traps.validate("1"));
		// The sysContact pattern accepts an address with one @ and refuses one with two.
		ConfigValueValidatorString contact = new ConfigValueValidatorString((ConfigDescriptionValueString) system.getConfigDescriptionValue("sysContact"));
		assertTrue(contact.validate("admin@example.org"));
		assertFalse(contact.validate("a@b@c"));
	}
}
