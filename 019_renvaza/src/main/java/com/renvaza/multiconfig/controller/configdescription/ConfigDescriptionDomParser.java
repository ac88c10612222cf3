/*
 * Turns a parsed XML DOM document into the in-memory description model: configurations with their
 * typed values, implementations, implementation-to-classification links, classifications as
 * boolean expression trees, config matches and trees of description nodes. parseDocument walks the
 * root element's children section by section, fills local lists and maps, and returns a provider
 * that hands out those same collections. Classification operators are built recursively by
 * parseClassificationElement, which also adds each reference to another classification to a shared
 * list of unresolved expressions that the provider exposes. Most malformed elements are logged and
 * skipped so the rest of the document still loads.
 */
package com.renvaza.multiconfig.controller.configdescription;

import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.common.utils.xmlparserstuff.XmlParser;
import com.renvaza.common.utils.xmlparserstuff.XmlParserException;
import com.renvaza.multiconfig.controller.boolishexpression.BoolishExpression;
import com.renvaza.multiconfig.controller.boolishexpression.BoolishExpressionAnd;
import com.renvaza.multiconfig.controller.boolishexpression.BoolishExpressionClassification;
import com.renvaza.multiconfig.controller.boolishexpression.BoolishExpressionNot;
import com.renvaza.multiconfig.controller.boolishexpression.BoolishExpressionOr;
import com.renvaza.multiconfig.controller.boolishexpression.BoolishExpressionPropertyContains;
import com.renvaza.multiconfig.controller.boolishexpression.BoolishExpressionPropertyEndsWith;
import com.renvaza.multiconfig.controller.boolishexpression.BoolishExpressionPropertyEquals;
import com.renvaza.multiconfig.controller.boolishexpression.BoolishExpressionPropertyIsGreaterThan;
import com.renvaza.multiconfig.controller.boolishexpression.BoolishExpressionPropertyIsLowerThan;
import com.renvaza.multiconfig.controller.boolishexpression.BoolishExpressionPropertyIsSet;
import com.renvaza.multiconfig.controller.boolishexpression.BoolishExpressionPropertyMatches;
import com.renvaza.multiconfig.controller.boolishexpression.BoolishExpressionPropertyStartsWith;
import com.renvaza.multiconfig.controller.boolishexpression.BoolishExpressionPropertyString;
import com.renvaza.multiconfig.model.ConfigAccessType;
import com.renvaza.multiconfig.model.configdescription.ClassificationDescription;
import com.renvaza.multiconfig.model.configdescription.ClassificationDescription.ClassificationElement;
import com.renvaza.multiconfig.model.configdescription.ConfigDescription;
import com.renvaza.multiconfig.model.configdescription.ConfigDescription.ConfigType;
import com.renvaza.multiconfig.model.configdescription.ConfigDescriptionDependency;
import com.renvaza.multiconfig.model.configdescription.ConfigDescriptionSeparator;
import com.renvaza.multiconfig.model.configdescription.ConfigDescriptionTreeNode;
import com.renvaza.multiconfig.model.configdescription.ConfigDescriptionValue;
import com.renvaza.multiconfig.model.configdescription.ConfigDescriptionValue.ConfigValueType;
import com.renvaza.multiconfig.model.configdescription.ConfigDescriptionValueFloat;
import com.renvaza.multiconfig.model.configdescription.ConfigDescriptionValueInt;
import com.renvaza.multiconfig.model.configdescription.ConfigDescriptionValueOptionValue;
import com.renvaza.multiconfig.model.configdescription.ConfigDescriptionValueOptions;
import com.renvaza.multiconfig.model.configdescription.ConfigDescriptionValueString;
import com.renvaza.multiconfig.model.configdescription.ConfigMandatoryValueDescription;
import com.renvaza.multiconfig.model.configdescription.ConfigMatch;
import com.renvaza.multiconfig.model.configdescription.ConfigRefOptionsDescription;
import com.renvaza.multiconfig.model.configdescription.ConfigRefTableDescription;
import com.renvaza.multiconfig.model.configdescription.ImplementDescription;
import com.renvaza.multiconfig.model.configdescription.ImplementationClassification;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Holds no instance state; every parse works on collections created inside the call, so separate
 * calls share only the logger.
 */
public final class ConfigDescriptionDomParser {

	/**
	 * Static-only utility, so no instances are allowed.
	 */
	private ConfigDescriptionDomParser() {
	}

	private static final Logger LOGGER = Logger.getLogger(ConfigDescriptionDomParser.class.getName());

	/**
	 * Sections are read in a fixed order: configuration, implementation,
	 * implementation-classification, classification, configmatch, configdescrtreenode. An error
	 * inside one element is normally logged and only that element is dropped.
	 */
	public static ConfigDescriptionProvider parseDocument(final Document doc) {
		final List<ConfigMatch> configSelections = new ArrayList<>();
		final Map<String, ClassificationDescription> classificationDescriptions = new HashMap<>();
		final Map<String, ConfigDescription> configDescriptions = new HashMap<>();
		final Map<String, ImplementDescription> implementDescriptions = new HashMap<>();
		final List<ImplementationClassification> implementationClassifications = new ArrayList<>();
		final List<ConfigDescriptionTreeNode> configDescriptionTrees = new ArrayList<>();
		// Filled by parseClassificationElement with each istrue, notistrue, isfalse or notisfalse
		// element that names another classification; the provider returns this list unchanged.
		final List<BoolishExpressionClassification<Map<String, String>>> unresolvedClassificationExpressions = new ArrayList<>();
		try {
			Element docElem = doc.getDocumentElement();
			for (final Element dialog : XmlParser.getChildrenByTagName(docElem, "configuration")) {
				try {
					final ConfigDescription confDescr = new ConfigDescription();
					confDescr.identifier = dialog.getAttribute("name");
					try {
						// A missing attribute reads as an empty string, which valueOf rejects just
						// as it rejects an unknown name, so a configuration without a valid type
						// is logged and skipped and never reaches the map.
						confDescr.type = ConfigType.valueOf(dialog.getAttribute("type"));
					} catch (IllegalArgumentException ex) {
						LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(ex));
						continue;
					}
					try {
						// accesstype is optional: when empty the field keeps whatever
						// ConfigDescription starts it with, but a non-empty unknown value drops
						// the whole configuration, not just the attribute.
						if (! dialog.getAttribute("accesstype").isEmpty()) {
							confDescr.accesstype = ConfigAccessType.valueOf(dialog.getAttribute("accesstype"));
						}
					} catch (IllegalArgumentException ex) {
						LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(ex));
						continue;
					}
					confDescr.label = dialog.getAttribute("label");
					confDescr.reloadproperties = dialog.getAttribute("reloadproperties");
					// Boolean.parseBoolean gives true only for "true" in any letter case; an
					// absent attribute or any other text gives false.
					confDescr.reloadAfterWrite = Boolean.parseBoolean(dialog.getAttribute("reload-after-write"));
					confDescr.helpTag = dialog.getAttribute("helptag");
					confDescr.focusTags = dialog.getAttribute("focustags");
					confDescr.description = dialog.getAttribute("description");
					confDescr.permission = dialog.getAttribute("permission");

					// Each configvalue is parsed in its own try, so one bad value is logged and
					// omitted while the configuration itself is still stored.
					XmlParser.getChildrenByTagName(dialog, "configvalue").forEach(value -> {
						try {
							// creates different elements depending on the type
							ConfigValueType valType = ConfigValueType.valueOf(value.getAttribute("type"));
							final ConfigDescriptionValue valDescr;
							switch (valType) {
							case Integer:
								// The unsigned attribute is inverted into a signed flag:
								// unsigned="true" gives false, and an absent attribute gives true,
								// so values are signed by default. Unit label and bounds are
								// passed on as raw strings.
								valDescr = new ConfigDescriptionValueInt(
										value.getAttribute("unitlabel"),
										value.getAttribute("minval"),
										value.getAttribute("maxval"),
										!Boolean.parseBoolean(value.getAttribute("unsigned")));
								break;
							case Float:
								final ConfigDescriptionValueFloat floatDescr;
								// The float description is held in a second variable so its
								// integer-part fields, which the constructor does not take, can be
								// filled from the same attributes an Integer value uses.
								valDescr = floatDescr = new ConfigDescriptionValueFloat(
										value.getAttribute("decimalplaces"),
										value.getAttribute("format-pattern"));
								floatDescr.intUnitLabel = value.getAttribute("unitlabel");
								floatDescr.intMinValue = value.getAttribute("minval");
								floatDescr.intMaxValue = value.getAttribute("maxval");
								floatDescr.intSigned = !Boolean.parseBoolean(value.getAttribute("unsigned"));
								break;
							case Duration:
								// Durations reuse the integer description with no unit label and a
								// fixed signed flag of true; unitlabel and unsigned are not read
								// for them.
								valDescr = new ConfigDescriptionValueInt(
										"",
										value.getAttribute("minval"),
										value.getAttribute("maxval"),
										true);
								break;
							case Action:
							case GenericConfigValue:
								valDescr = new ConfigDescriptionValue();
								break;
							case Separator:
								valDescr = new ConfigDescriptionSeparator(
										value.getAttribute("checkbox").equals("true") ? true : false);
								break;
							case Boolean:
							case BooleanExclusive:
								// Both boolean kinds use a string description with empty length
								// and pattern limits, carrying only the checkbox label.
								valDescr = new ConfigDescriptionValueString(
										"",
										"",
										"",
										value.getAttribute("checkboxlabel"));
								break;
							case Options:
							case OptionsEditable:
								final ConfigDescriptionValueOptions optionDescr;
								valDescr = optionDescr = new ConfigDescriptionValueOptions();
								// Options are added in document order. An option without a label
								// shows its value, e.g. value="5" with no label gets label "5".
								// The unit label comes from the enclosing configvalue and is only
								// set when at least one option child exists.
								XmlParser.getChildrenByTagName(value, "option").forEach(option -> {
									ConfigDescriptionValueOptionValue optionValue = new ConfigDescriptionValueOptionValue(
											option.getAttribute("value"),
											option.getAttribute("label"),
											Boolean.parseBoolean(option.getAttribute("unselectable")));
									if (optionValue.label.isEmpty()) {
										optionValue.label = optionValue.value;
									}
									optionDescr.optionValues.add(optionValue);
									optionDescr.unitLabel = value.getAttribute("unitlabel");
								});
								// refoptions entries are collected alongside any literal options,
								// not instead of them.
								XmlParser.getChildrenByTagName(value, "refoptions").forEach(refoption -> {
									optionDescr.refOptions.add(new ConfigRefOptionsDescription(refoption.getAttribute("reference-table"), refoption.getAttribute("configvalue"), refoption.getAttribute("prefix")));
								});
								break;
							default:
								// Every other value type gets a string description whose length
								// limits, pattern and unit label stay raw attribute text.
								valDescr = new ConfigDescriptionValueString(
										value.getAttribute("minlength"),
										value.getAttribute("maxlength"),
										value.getAttribute("pattern"),
										value.getAttribute("unitlabel"));
								break;
							}
							// set common attributes
							valDescr.identifier = value.getAttribute("name");
							// valDescr is assigned exactly once in every branch above, which makes
							// it effectively final and lets the lambdas below add to it.
							valDescr.type = valType;
							valDescr.label = value.getAttribute("label");
							valDescr.descr = value.getAttribute("description");
							valDescr.defVal = value.getAttribute("default");
							valDescr.editorclass = value.getAttribute("editorclass");
							valDescr.readonly = Boolean.parseBoolean(value.getAttribute("readonly"));
							valDescr.writealways = Boolean.parseBoolean(value.getAttribute("writealways"));
							// An empty or non-numeric sortpriority or preferredWidth falls back to
							// 0; see parseIntegerAttribut.
							valDescr.sortpriority = parseIntegerAttribut(value, "sortpriority", 0);
							valDescr.preferredWidth = parseIntegerAttribut(value, "preferredWidth", 0);
							valDescr.noduplicates = Boolean.parseBoolean(value.getAttribute("noduplicates"));
							valDescr.nomodify = Boolean.parseBoolean(value.getAttribute("nomodify"));
							// Dependencies and mandatory write values keep document order, and
							// their attribute strings are stored without checks.
							XmlParser.getChildrenByTagName(value, "dependency").forEach(e -> {
								ConfigDescriptionDependency dependency = new ConfigDescriptionDependency(e.getAttribute("type"), e.getAttribute("expression"));
								valDescr.dependencies.add(dependency);
							});
							XmlParser.getChildrenByTagName(value, "mandatory-write-value").forEach(e -> {
								ConfigMandatoryValueDescription mandatoryValue = new ConfigMandatoryValueDescription(e.getAttribute("if-matches-pattern"), e.getAttribute("config-value"), e.getAttribute("accept-pattern"));
								valDescr.mandatoryWriteValues.add(mandatoryValue);
							});
							confDescr.addConfigDescriptionValue(valDescr);
						} catch (Exception ex) {
							LOGGER.log(Level.WARNING, "Error parsing configvalue:{0}\n{1}", new Object[] {value.getAttribute("name"), ExceptionUtilities.getStackTraceBranchString(ex)});
						}
					});
					// reference-table children name another configuration; that name is not
					// checked here against the configurations parsed so far.
					XmlParser.getChildrenByTagName(dialog, "reference-table").forEach(refList -> {
						confDescr.addConfigRefTableDescription(new ConfigRefTableDescription(refList.getAttribute("name"), refList.getAttribute("configuration")));
					});
					// Keyed by the name attribute, so a later configuration with the same name
					// replaces the earlier one.
					configDescriptions.put(confDescr.identifier, confDescr);
				} catch (Exception ex) {
					LOGGER.log(Level.WARNING, "Error parsing configuration:{0}\n{1}", new Object[] {dialog.getAttribute("name"), ExceptionUtilities.getStackTraceBranchString(ex)});
				}
			}
			// One default parser instance serves all implementation elements: it parses plain
			// implementations and prefills common fields for custom parsers.
			final ImplementationXmlParserDefault defaultParser = new ImplementationXmlParserDefault();
			for (final Element el : XmlParser.getChildrenByTagName(docElem, "implementation")) {
				try {
					final String parserClassName = el.getAttribute("implparserclass");
					if (! parserClassName.isEmpty()) {
						// The class named by implparserclass is loaded and instantiated
						// reflectively, so it must be on the classpath with an accessible
						// no-argument constructor. A missing class, a failing constructor or a
						// class of another type (a ClassCastException on assignment) drops only
						// this implementation.
						final Class<ImplementationXmlParser<ImplementDescription>> parserClass = (Class<ImplementationXmlParser<ImplementDescription>>)Class.forName(parserClassName);
						// parse implementation with specific parser instance
						final ImplementationXmlParser<ImplementDescription> overrideParser = parserClass.newInstance();
						// The custom parser creates the description object, so it can supply its
						// own subtype.
						final ImplementDescription implDescr = overrideParser.newImplementDescription();
						// Unless the custom parser is of the default class itself, the default
						// parser fills the shared fields first and the custom parser runs second,
						// so its values can overwrite those.
						if (! overrideParser.getClass().equals(defaultParser.getClass())) {
							defaultParser.parseImplementationElement(el, implDescr);
						}
						overrideParser.parseImplementationElement(el, implDescr);
						// The identifier is read only after parsing has run, and a duplicate
						// identifier replaces the earlier entry.
						implementDescriptions.put(implDescr.identifier, implDescr);
					} else {
						// parse implementation with default parser instance
						final ImplementDescription implDescr = defaultParser.newImplementDescription();
						defaultParser.parseImplementationElement(el, implDescr);
						implementDescriptions.put(implDescr.identifier, implDescr);
					}
				} catch (Exception ex) {
					LOGGER.log(Level.WARNING, "Error parsing implementation:{0}\n{1}", new Object[] {el.getAttribute("name"), ExceptionUtilities.getStackTraceBranchString(ex)});
				}
			}
			XmlParser.getChildrenByTagName(docElem, "implementation-classification").forEach(el -> {
				final String implementation = el.getAttribute("implementation");
				final String classification = el.getAttribute("classification");
				// Links missing either attribute are dropped without any log entry.
				if (! implementation.isEmpty() && ! classification.isEmpty()) {
					implementationClassifications.add(new ImplementationClassification(implementation, classification));
				}
			});

			XmlParser.getChildrenByTagName(docElem, "classification").forEach(classification -> {
				try {
					final ClassificationDescription classificDescr = new ClassificationDescription();
					classificDescr.identifier = classification.getAttribute("name"); //classification without name useless
					// The configuration and implementation attributes are not used here; their
					// presence only prints a banner to standard error and parsing continues.
					if (! classification.getAttribute("configuration").isEmpty()) {
						System.err.println("****************************************************************************************");
						System.err.println("the configuration attribute is deprecated for element classification: " + classificDescr.identifier);
						System.err.println("****************************************************************************************");
					}
					if (! classification.getAttribute("implementation").isEmpty()) {
						System.err.println("****************************************************************************************");
						System.err.println("the implementation attribute is deprecated for element classification: " + classificDescr.identifier);
						System.err.println("****************************************************************************************");
					}
					// A missing name is fatal for this classification: the exception is caught
					// below and nothing is stored.
					if (classificDescr.identifier.isEmpty()) {
						throw new UnsupportedOperationException("name attribute is mandatory for element classification: " + classificDescr.identifier);
					}

					// Only the first child element becomes the root operator. E.g. a
					// classification holding an equals followed by an isset parses equals, then
					// reports isset and throws, so the classification is not stored. With no child
					// element the validator is not assigned here.
					List<Element> operators = XmlParser.getChildrenByTagName(classification, "*");
					if (operators.size() > 0) {
						Element rootClassification = operators.get(0);
						classificDescr.classificationValidator = parseClassificationElement(
								rootClassification,
								unresolvedClassificationExpressions);
						if (operators.size() > 1) {
							boolean msg = false;
							// Walks DOM siblings after the root so that text and comment nodes are
							// skipped and only extra elements count; each such tag is printed
							// before the classification is rejected.
							Node sibl = rootClassification;
							while ((sibl = sibl.getNextSibling()) != null) {
								if (Element.class.isInstance(sibl)) {
									Element elem = Element.class.cast(sibl);
									if (! msg) {
										System.err.println("****************************************************************************************");
										System.err.println("Warning in classification: " + classificDescr.identifier);
										System.err.println("You should group the following operators in 'and'/'or'");
										msg = true;
									}
									System.err.println(elem.getTagName());
								}
							}
							if (msg) {
								throw new UnsupportedOperationException("Only one nested operator is supported for element classification: " + classificDescr.identifier);
							}
						}
					}
					classificationDescriptions.put(classificDescr.identifier, classificDescr);
				} catch (Exception ex) {
					LOGGER.log(Level.WARNING, "Error parsing classification: {0}\n{1}", new Object[] {classification.getAttribute("name"), ExceptionUtilities.getStackTraceBranchString(ex)});
				}
			});
			// configmatch entries keep document order, with the configuration name and expression
			// text stored unparsed.
			XmlParser.getChildrenByTagName(docElem, "configmatch").forEach(selection -> {
				final ConfigMatch configMatch = new ConfigMatch();
				configMatch.configuration = selection.getAttribute("configuration");
				configMatch.expression = selection.getAttribute("expression");
				configSelections.add(configMatch);
			});
			// Each top-level configdescrtreenode becomes the root of its own tree, built
			// recursively.
			XmlParser.getChildrenByTagName(docElem, "configdescrtreenode").forEach(childNode -> {
				configDescriptionTrees.add(parseConfigDescriptionTreeNode(childNode));
			});
		} catch (Exception ex) {
			// Reached only when an exception escapes the per-element handlers, for example in the
			// implementation-classification, configmatch or tree-node sections; later sections are
			// then skipped, but the provider below is still returned with what was collected.
			LOGGER.severe(ExceptionUtilities.getStackTraceBranchString(ex));
		}
		// The provider returns the very collections filled above, not copies, so a change made
		// through one getter is seen by every later caller.
		return new ConfigDescriptionProvider() {

			@Override
			public List<ConfigMatch> getConfigMatches() {
				return configSelections;
			}

			@Override
			public Map<String, ClassificationDescription> getClassificationDescriptions() {
				return classificationDescriptions;
			}

			@Override
			public Map<String, ConfigDescription> getConfigDescriptions() {
				return configDescriptions;
			}

			@Override
			public Map<String, ImplementDescription> getImplementDescriptions() {
				return implementDescriptions;
			}

			@Override
			public List<ImplementationClassification> getImplementationClassifications() {
				return implementationClassifications;
			}

			@Override
			public List<ConfigDescriptionTreeNode> getConfigDescriptionTrees() {
				return configDescriptionTrees;
			}

			@Override
			public List<BoolishExpressionClassification<Map<String, String>>> getUnresolvedClassificationExpressions() {
				return unresolvedClassificationExpressions;
			}

		};
	}

	/**
	 * Returns _default for an empty attribute or unparseable text, logging only the latter. E.g.
	 * "12" gives 12, "" gives _default silently, and "12px" or "99999999999" (beyond int range)
	 * throw NumberFormatException and give _default with a warning.
	 */
	private static int parseIntegerAttribut(Element elem,
			String attribute,
			int _default) {
		try {
			String integer = elem.getAttribute(attribute);
			if (integer.isEmpty()) {
				return _default;
			}
			return Integer.parseInt(integer);
		} catch (NumberFormatException ex) {
			LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(ex));
			return _default;
		}
	}

	/**
	 * Children are the child elements with the same tag name as this node, so nested
	 * configdescrtreenode elements build the subtree; the parent attribute is stored as given and
	 * not matched against anything here.
	 */
	private static ConfigDescriptionTreeNode parseConfigDescriptionTreeNode(Element rootNode) {
		ConfigDescriptionTreeNode ret = new ConfigDescriptionTreeNode(
				rootNode.getAttribute("identifier"),
				rootNode.getAttribute("label"),
				rootNode.getAttribute("symbol"),
				rootNode.getAttribute("configuration"),
				rootNode.getAttribute("parent"));

		XmlParser.getChildrenByTagName(rootNode, rootNode.getTagName()).forEach(childNode -> {
			ret.add(parseConfigDescriptionTreeNode(childNode));
		});
		return ret;
	}

	/**
	 * Builds one expression node in three passes: the first switch picks the base expression, the
	 * second wraps every not-prefixed variant in a Not, and the third recurses into the children
	 * of not, and, or. Unknown tags return null, which callers skip.
	 */
	private static BoolishExpression<Map<String, String>> parseClassificationElement(
			final Element el,
			final List<BoolishExpressionClassification<Map<String, String>>> unresolvedClassificationExpressions) {
		// Null input gives null, the same result as an unknown tag.
		if (el == null) {
			return null;
		}
		BoolishExpression<Map<String, String>> expression = null;
		final ClassificationElement elem;
		try {
			// Tag names must match an enum constant exactly, including case, so an element named
			// Equals is logged and ignored.
			elem = ClassificationElement.valueOf(el.getTagName());
		} catch (IllegalArgumentException ex) {
			LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(ex));
			return null;
		}
		switch (elem) {
		case not:
			expression = new BoolishExpressionNot<Map<String,String>>();
			break;
		case and:
			expression = new BoolishExpressionAnd<Map<String,String>>();
			break;
		case or:
			expression = new BoolishExpressionOr<Map<String,String>>();
			break;
		case isset:
		case notisset:
			expression = new BoolishExpressionPropertyIsSet<String, String>(el.getAttribute("property"));
			break;
		case istrue:
		case notistrue:
		case isfalse:
		case notisfalse:
			// istrue and notistrue test for true, isfalse and notisfalse for false; the
			// not-variants are negated later by the second switch.
			final boolean isTrueElem = elem == ClassificationElement.istrue || elem == ClassificationElement.notistrue;
			// With a classification attribute the element refers to another classification by name
			// instead of a property. The reference is recorded as unresolved and negated here for
			// the false cases, so notisfalse ends up as Not(Not(reference)) after the second
			// switch.
			if (! el.getAttribute("classification").isEmpty()) {
				final BoolishExpressionClassification<Map<String,String>> clsfExpr = new BoolishExpressionClassification<>(el.getAttribute("classification"));
				unresolvedClassificationExpressions.add(clsfExpr);
				if (isTrueElem) {
					expression = clsfExpr;
				} else {
					expression = new BoolishExpressionNot<Map<String,String>>();
					expression.addChildExpression(clsfExpr);
				}
			} else {
				// Without a classification attribute the property is compared with the text "true"
				// or "false"; e.g. isfalse with property="A" becomes property A equals "false".
				expression = new BoolishExpressionPropertyEquals<String>(el.getAttribute("property"), Boolean.toString(isTrueElem));
			}
			break;
		case equals:
		case notequals:
			expression = new BoolishExpressionPropertyEquals<String>(el.getAttribute("property"), el.getAttribute("value"));
			break;
		case contains:
		case notcontains:
			expression = new BoolishExpressionPropertyContains<String>(el.getAttribute("property"), el.getAttribute("value"));
			break;
		case startswith:
		case notstartswith:
			expression = new BoolishExpressionPropertyStartsWith<String>(el.getAttribute("property"), el.getAttribute("value"));
			break;
		case endswith:
		case notendswith:
			expression = new BoolishExpressionPropertyEndsWith<String>(el.getAttribute("property"), el.getAttribute("value"));
			break;
		case matches:
		case notmatches:
			expression = new BoolishExpressionPropertyMatches<String>(el.getAttribute("property"), el.getAttribute("value"));
			break;
		case islowerthan:
		case notislowerthan:
			expression = new BoolishExpressionPropertyIsLowerThan<String>(el.getAttribute("property"), el.getAttribute("value"));
			break;
		case isgreaterthan:
		case notisgreaterthan:
			expression = new BoolishExpressionPropertyIsGreaterThan<String>(el.getAttribute("property"), el.getAttribute("value"));
			break;
		}
		// Case sensitivity is set before the not-wrapping below, because afterwards the expression
		// would be a Not and this type check would miss the property test. Only "no" or "false",
		// in any case, turn it off; other values leave the default.
		if (BoolishExpressionPropertyString.class.isInstance(expression)) {
			final String caseSensitive = el.getAttribute("casesensitive");
			if (caseSensitive.equalsIgnoreCase("no")
					|| caseSensitive.equalsIgnoreCase("false")) {
				BoolishExpressionPropertyString.class.cast(expression).setCaseSensitive(false);
			}
		}
		// Each not-prefixed comparison reuses the positive expression built above and wraps it;
		// e.g. notequals with property="B" value="x" becomes Not(equals B "x").
		switch (elem) {
		case notisset:
		case notistrue:
		case notisfalse:
		case notequals:
		case notcontains:
		case notstartswith:
		case notendswith:
		case notmatches:
		case notislowerthan:
		case notisgreaterthan:
			final BoolishExpression<Map<String,String>> child = expression;
			expression = new BoolishExpressionNot<Map<String,String>>();
			expression.addChildExpression(child);
			break;
		}

		switch (elem) {
		case not:
		case and:
		case or:
			// Children that parse to null are skipped, and a child that throws is logged while the
			// rest are still tried. A not keeps only its first usable child and ignores the
			// others.
			for (final Element childElement : XmlParser.getChildrenByTagName(el, "*")) {
				try {
					final BoolishExpression<Map<String, String>> child = parseClassificationElement(childElement, unresolvedClassificationExpressions);
					if (child == null) {
						continue;
					}
					expression.addChildExpression(child);
					if (elem == ClassificationElement.not) {
						break;
					}
				} catch (Exception ex) {
					LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(ex));
				}
			}
			break;
		}
		return expression;
	}

	/**
	 * Demo entry point: parses a file at a fixed relative path, prints the raw XML and each parsed
	 * description, then evaluates every classification against a sample property map.
	 */
	public static void main(final String[] args) throws XmlParserException {
		final Document doc = XmlParser.parse("../src/com/renvaza/demo/clustermanagement/configdescr.xml");
		XmlParser.write(doc, System.out);
		final ConfigDescriptionProvider cdp = parseDocument(doc);
		for (final ConfigDescription confDescr : cdp.getConfigDescriptions().values()) {
			StringBuffer buf = confDescr.toNestetString(0);
			System.out.println(buf);
		}
		for (final ImplementDescription implDescr : cdp.getImplementDescriptions().values()) {
			StringBuffer buf = implDescr.toNestetString(0);
			System.out.println(buf);
		}
		for (final ClassificationDescription classificDescr : cdp.getClassificationDescriptions().values()) {
			StringBuffer buf = classificDescr.toNestetString(0);
			// Fixed sample properties A to D, rebuilt for each classification.
			Map<String, String> properties = new HashMap<String, String>();
			properties.put("A", "aaa");
			properties.put("B", "bbb");
			properties.put("C", "ccc");
			properties.put("D", "ddd");
			buf.append(" --> Validierung Beispiel: ");
			// Evaluation errors are appended to the output line instead of ending the loop, so
			// each classification is still printed.
			try {
				buf.append(classificDescr.classificationValidator.isTrue(properties));
			} catch (Exception ex) {
				buf.append(ex.toString());
			}
			System.out.println(buf);
		}
	}

}
