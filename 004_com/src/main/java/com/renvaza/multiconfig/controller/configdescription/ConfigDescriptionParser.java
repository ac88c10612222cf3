/*
 * Turns a parsed XML configuration-description document into an in-memory model: configuration
 * descriptions with their typed values, implementation descriptions, links between classifications
 * and implementations, classifications whose nested operator elements become condition trees,
 * configmatch rules, and a tree of configdescrtreenode entries. parseConfigDescription walks the
 * document root in fixed passes, one per element kind, and fills local collections that the
 * returned DescriptionData exposes. parseConditionNode and parseTreeNode recurse over nested
 * elements, while getIntAttribute and findChildElements are small attribute and lookup helpers.
 * Most failures are logged and only the offending element is skipped, so a partly broken document
 * still yields the rest. runDemo prints a sample document and its parsed model.
 */
package com.renvaza.multiconfig.controller.configdescription;

import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.common.utils.xmlparserstuff.XmlParser;
import com.renvaza.common.utils.xmlparserstuff.XmlParserException;
import com.renvaza.multiconfig.model.AccessMode;
import com.renvaza.multiconfig.model.description.ComboOption;
import com.renvaza.multiconfig.model.description.ComboVariable;
import com.renvaza.multiconfig.model.description.ConditionRule;
import com.renvaza.multiconfig.model.description.ConfigClassification;
import com.renvaza.multiconfig.model.description.ConfigClassification.ClassificationOperator;
import com.renvaza.multiconfig.model.description.ConfigDependency;
import com.renvaza.multiconfig.model.description.ConfigDescrTree;
import com.renvaza.multiconfig.model.description.ConfigDescription;
import com.renvaza.multiconfig.model.description.ConfigDescription.ConfigDescriptionType;
import com.renvaza.multiconfig.model.description.ConfigFloatItem;
import com.renvaza.multiconfig.model.description.ConfigGroupItem;
import com.renvaza.multiconfig.model.description.ConfigMatch;
import com.renvaza.multiconfig.model.description.ConfigOptionReference;
import com.renvaza.multiconfig.model.description.ConfigValueDescr;
import com.renvaza.multiconfig.model.description.ConfigValueDescr.AccessRight;
import com.renvaza.multiconfig.model.description.ImplementationClassification;
import com.renvaza.multiconfig.model.description.ImplementationDescription;
import com.renvaza.multiconfig.model.description.ImplementationItem;
import com.renvaza.multiconfig.model.description.IntegerColumn;
import com.renvaza.multiconfig.model.description.TextVariable;
import com.renvaza.multiconfig.controller.condition.AndCondition;
import com.renvaza.multiconfig.controller.condition.CaseSensitiveCondition;
import com.renvaza.multiconfig.controller.condition.ClassificationCondition;
import com.renvaza.multiconfig.controller.condition.Condition;
import com.renvaza.multiconfig.controller.condition.ContainsCondition;
import com.renvaza.multiconfig.controller.condition.EndsWithCondition;
import com.renvaza.multiconfig.controller.condition.EqualsCondition;
import com.renvaza.multiconfig.controller.condition.IsGreaterThanCondition;
import com.renvaza.multiconfig.controller.condition.IsLowerThanCondition;
import com.renvaza.multiconfig.controller.condition.IsSetCondition;
import com.renvaza.multiconfig.controller.condition.MatchesCondition;
import com.renvaza.multiconfig.controller.condition.NotCondition;
import com.renvaza.multiconfig.controller.condition.OrCondition;
import com.renvaza.multiconfig.controller.condition.StartsWithCondition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Hilfsklasse zum komplexen Parsen einer Konfigurationsbeschreibung.
 */
public final class ConfigDescriptionParser
{
	/**
	 * The class has only static members, so the private constructor keeps it from being
	 * instantiated.
	 */
	private ConfigDescriptionParser()
	{
	}

	/**
	 * Shared by every method here; exceptions are logged as the string ExceptionUtilities builds
	 * from their stack trace.
	 */
	private final static Logger logger = Logger.getLogger(ConfigDescriptionParser.class.getName());

	/**
	 * Hauptmethode fuer das Parsen einer Konfigurationsbeschreibung.
	 * 
	 * @param configDescriptionDocument
	 *            XML-Dokumentelement einer Konfigurationsbeschreibung
	 * @return geparste Konfigurationsbeschreibung
	 */
	public static DescriptionData parseConfigDescription(Document configDescriptionDocument)
	{
		// initialize result containers
		final List<ConfigMatch> rules = new ArrayList<ConfigMatch>();
		// Keyed by classification name, so a later classification with the same name replaces the
		// earlier one, because HashMap.put overwrites. All collections declared here are handed to
		// the returned DescriptionData, so they hold whatever was filled in before any failure.
		final Map<String, ConfigClassification> classifications = new HashMap<String, ConfigClassification>();
		// Keyed by configuration name; a duplicate name overwrites the configuration parsed
		// earlier.
		final Map<String, ConfigDescription> classDescriptions = new HashMap<String, ConfigDescription>();
		final Map<String, ImplementationDescription> implementDescriptions = new HashMap<String, ImplementationDescription>();
		final List<ImplementationClassification> links = new ArrayList<ImplementationClassification>();
		final List<ConfigDescrTree> implementNodes = new ArrayList<ConfigDescrTree>();
		// Collects every ClassificationCondition created while parsing condition trees, so a
		// caller can later resolve the classification names they refer to; only parseConditionNode
		// adds to it.
		final ArrayList<ClassificationCondition<Map<String, String>>> pendingClassifications =
				new ArrayList<ClassificationCondition<Map<String, String>>>();

		// An exception that escapes the per-element try blocks, such as a NullPointerException for
		// a null document, lands in the outer catch, is logged as severe, and the method still
		// returns the collections as filled so far.
		try
		{
			// get document root
			Element baseElement = configDescriptionDocument.getDocumentElement();
			// check for existing configuration descriptions
			NodeList configurationList = baseElement.getElementsByTagName("configuration");
			// getElementsByTagName searches all descendants, so configuration elements at any
			// depth are picked up, in document order.
			for (int i = 0; i < configurationList.getLength(); i++)
			{
				Element configElement = (Element) configurationList.item(i);
				try
				{
					ConfigDescription cd = new ConfigDescription();
					// name of configuration
					cd.name = configElement.getAttribute("name");
					// An empty or unknown type or accesstype makes valueOf throw
					// IllegalArgumentException; the whole configuration is then skipped via
					// continue, with only the stack trace logged and no configuration name.
					try
					{
						// type of configuration
						cd.type = ConfigDescriptionType.valueOf(configElement.getAttribute("type"));
						// accesstype is optional; when it is missing, getAttribute returns "" and
						// accessType keeps whatever value the ConfigDescription object already
						// holds.
						if (!configElement.getAttribute("accesstype").isEmpty())
						{
							cd.accessType = AccessMode.valueOf(configElement.getAttribute("accesstype"));
						}
					}
					catch (IllegalArgumentException e)
					{
						logger.warning(ExceptionUtilities.getStackTraceBranchString(e));
						continue;
					}
					cd.label = configElement.getAttribute("label");
					cd.reloadProperties = configElement.getAttribute("reloadproperties");
					// Boolean.parseBoolean ignores case and yields false for a missing attribute,
					// so reload-after-write defaults to false.
					cd.reloadAfterWrite = Boolean.parseBoolean(configElement.getAttribute("reload-after-write"));
					cd.helpTag = configElement.getAttribute("helptag");
					cd.focusTags = configElement.getAttribute("focustags");
					cd.description = configElement.getAttribute("description");
					cd.permission = configElement.getAttribute("permission");

					// configuration values belong to one configuration
					NodeList variableList = configElement.getElementsByTagName("configvalue");
					// Each configvalue is parsed in its own try block, so one bad value is logged
					// and dropped while the rest of the configuration is still kept.
					for (int j = 0; j < variableList.getLength(); j++)
					{
						Element varElement = (Element) variableList.item(j);
						try
						{
							// The type attribute chooses both the AccessRight and the descriptor
							// subclass built below; an unknown type throws here and drops only
							// this value.
							AccessRight accessRight = AccessRight.valueOf(varElement.getAttribute("type"));
							ConfigValueDescr cvd;

							switch (accessRight)
							{
							case Options:
							case OptionsEditable:
								// cv is a typed alias of cvd so that options and references can be
								// added to the combo-specific lists.
								ComboVariable cv = new ComboVariable();
								cvd = cv;
								NodeList optionsList = varElement.getElementsByTagName("option");
								for (int k = 0; k < optionsList.getLength(); k++)
								{
									Element optionElement = (Element) optionsList.item(k);
									// A missing unselectable attribute parses as false, so options
									// are selectable by default.
									ComboOption setting = new ComboOption(optionElement.getAttribute("value"), optionElement.getAttribute("label"), Boolean.parseBoolean(optionElement.getAttribute("unselectable")));
									// An empty label falls back to the value; for example an
									// option with value "eth0" and no label gets the label "eth0".
									if (setting.label.isEmpty())
									{
										setting.label = setting.value;
									}
									cv.settings.add(setting);
									cv.unit = varElement.getAttribute("unitlabel");
								}

								// list of references
								NodeList refOptionsList = varElement.getElementsByTagName("refoptions");
								// Each refoptions element adds a reference built from its
								// reference-table, configvalue and prefix attributes, passed
								// through as raw strings.
								for (int k = 0; k < refOptionsList.getLength(); k++)
								{
									Element refOptionElement = (Element) refOptionsList.item(k);
									cv.refOptions.add(new ConfigOptionReference(refOptionElement.getAttribute("reference-table"), refOptionElement.getAttribute("configvalue"), refOptionElement.getAttribute("prefix")));
								}
								break;

							case Integer:
								// signed is the negation of unsigned, so a missing unsigned
								// attribute gives a signed column; minimum and maximum are handed
								// over as strings.
								cvd = new IntegerColumn(varElement.getAttribute("unitlabel"),
										varElement.getAttribute("minval"),
										varElement.getAttribute("maxval"),
										!Boolean.parseBoolean(varElement.getAttribute("unsigned")));
								break;

							case Float:
								cvd = new ConfigFloatItem(
										varElement.getAttribute("decimalplaces"),
										varElement.getAttribute("format-pattern"));
								// cfi views the same object as ConfigFloatItem to set the fields
								// its constructor does not take; the unsigned rule matches the
								// Integer case.
								ConfigFloatItem cfi = (ConfigFloatItem) cvd;
								cfi.unit = varElement.getAttribute("unitlabel");
								cfi.min = varElement.getAttribute("minval");
								cfi.max = varElement.getAttribute("maxval");
								cfi.signed = !Boolean.parseBoolean(varElement.getAttribute("unsigned"));
								break;

							case Duration:
								// Duration reuses IntegerColumn with an empty unit and ignores any
								// unsigned attribute.
								cvd = new IntegerColumn("",
										varElement.getAttribute("minval"),
										varElement.getAttribute("maxval"),
										true // always signed
								);
								break;

							case Separator:
								// equals("true") is case-sensitive, so "TRUE" yields false here,
								// unlike the parseBoolean calls elsewhere in this method.
								cvd = new ConfigGroupItem(varElement.getAttribute("checkbox").equals("true"));
								break;

							case Action:
							case GenericConfigValue:
								// Action and GenericConfigValue get the plain base descriptor,
								// carrying only the common fields set after the switch.
								cvd = new ConfigValueDescr();
								break;

							case Boolean:
							case BooleanExclusive:
								// Boolean kinds reuse TextVariable with empty length and pattern
								// limits; only the checkbox label is read.
								cvd = new TextVariable("", "", "", varElement.getAttribute("checkboxlabel"));
								break;

							default:
								// Every AccessRight not named above falls through to a
								// TextVariable with length bounds, a pattern and a unit label, all
								// kept as strings.
								cvd = new TextVariable(varElement.getAttribute("minlength"), varElement.getAttribute("maxlength"), varElement.getAttribute("pattern"), varElement.getAttribute("unitlabel"));
							}
							// The common fields are set after the switch so they apply to every
							// descriptor subclass alike.
							cvd.name = varElement.getAttribute("name");
							cvd.accessRight = accessRight;
							cvd.label = varElement.getAttribute("label");
							cvd.description = varElement.getAttribute("description");
							cvd.defaultValue = varElement.getAttribute("default");
							cvd.editorClass = varElement.getAttribute("editorclass");
							cvd.readOnly = Boolean.parseBoolean(varElement.getAttribute("readonly"));
							cvd.writeAlways = Boolean.parseBoolean(varElement.getAttribute("writealways"));
							// A missing or non-numeric sortpriority or preferredWidth falls back
							// to 0 through getIntAttribute instead of failing the value.
							cvd.sortPriority = getIntAttribute(varElement, "sortpriority", 0);
							cvd.preferredWidth = getIntAttribute(varElement, "preferredWidth", 0);
							// The flag is inverted: duplicates are allowed unless noduplicates is
							// "true" in any letter case.
							cvd.allowDuplicates = !Boolean.parseBoolean(varElement.getAttribute("noduplicates"));
							cvd.noModify = Boolean.parseBoolean(varElement.getAttribute("nomodify"));

							// parse dependencies of this value
							{
								// Dependency elements at any depth under this configvalue are
								// collected in document order, each keeping its type and
								// expression as raw strings.
								NodeList tmpList = varElement.getElementsByTagName("dependency");
								for (int l = 0; l < tmpList.getLength(); l++)
								{
									Element elem = (Element) tmpList.item(l);
									ConfigDependency cp = new ConfigDependency(elem.getAttribute("type"), elem.getAttribute("expression"));
									cvd.dependencies.add(cp);
								}

							}
							// list of mandatory-write-values
							{
								NodeList tmpList = varElement.getElementsByTagName("mandatory-write-value");
								for (int l = 0; l < tmpList.getLength(); l++)
								{
									Element elem = (Element) tmpList.item(l);
									// Each mandatory-write-value becomes a ConditionRule from its
									// if-matches-pattern, config-value and accept-pattern
									// attributes.
									ConditionRule cp = new ConditionRule(elem.getAttribute("if-matches-pattern"), elem.getAttribute("config-value"), elem.getAttribute("accept-pattern"));
									cvd.mandatoryWriteValues.add(cp);
								}
							}

							// A value reaches the configuration only after all the steps above ran
							// without an exception.
							cd.addConfigValue(cvd);
						}
						catch (Exception e)
						{
							logger.log(Level.WARNING, "Error parsing configvalue:{0}\n{1}", new Object[] {
									varElement.getAttribute("name"),
									ExceptionUtilities.getStackTraceBranchString(e) });
						}
					}

					// implementation tables or configuration tables
					{
						NodeList refTableList = configElement.getElementsByTagName("reference-table");
						for (int j = 0; j < refTableList.getLength(); j++)
						{
							Element elem = (Element) refTableList.item(j);
							// Each reference-table element under the configuration becomes an
							// implementation item pairing a table name with a configuration name.
							cd.addImplementationItem(new ImplementationItem(elem.getAttribute("name"), elem.getAttribute("configuration")));
						}
					}
					// init configuration
					classDescriptions.put(cd.name, cd);
				}
				catch (Exception e)
				{
					// A configuration that throws after its type was read is left out of
					// classDescriptions entirely, because the put runs only after all of its parts
					// were parsed.
					logger.log(Level.WARNING, "Error parsing configuration:{0}\n{1}", new Object[] {
							configElement.getAttribute("name"),
							ExceptionUtilities.getStackTraceBranchString(e) });
				}
			}

			// erst nach Einlesen aller configuration die implementation verarbeiten
			// collect implementation descriptions
			NodeList implementationList = baseElement.getElementsByTagName("implementation");
			// One default parser instance is reused for every implementation element, both on its
			// own and as the first pass before a custom parser.
			ImplementationXmlParserDefault pdefault = new ImplementationXmlParserDefault();
			for (int i = 0; i < implementationList.getLength(); i++)
			{
				Element implElement = (Element) implementationList.item(i);
				try
				{
					// get implementation parser class
					String implParserName = implElement.getAttribute("implparserclass");
					// implparserclass names a class loaded by reflection and created through its
					// no-arg constructor; a missing class, a failing constructor or a type that is
					// not an ImplementDescriptionParser throws and drops only this implementation.
					if (!implParserName.isEmpty())
					{
						// custom parser defined
						ImplementDescriptionParser parser = (ImplementDescriptionParser) Class.forName(implParserName).newInstance();
						// The custom parser supplies the description object. When its class
						// differs from the default parser's, the default parser fills that same
						// object first and the custom one runs second, so it can read or overwrite
						// what the default set; when it is the default class itself, it runs only
						// once.
						ImplementationDescription idescr = parser.newImplementDescription();
						// parse with default parser
						if (!parser.getClass().equals(pdefault.getClass()))
						{
							// if custom parser is not the default parser
							pdefault.parseImplementationElement(implElement, idescr);
						}
						// parse with custom parser
						parser.parseImplementationElement(implElement, idescr);
						// Keyed by the name the parsers set, so implementations with the same name
						// replace earlier ones.
						implementDescriptions.put(idescr.name, idescr);
					}
					else
					{
						// parse with default parser
						ImplementationDescription idescr = pdefault.newImplementDescription();
						pdefault.parseImplementationElement(implElement, idescr);
						implementDescriptions.put(idescr.name, idescr);
					}
				}
				catch (Exception e)
				{
					logger.log(Level.WARNING, "Error parsing implementation:{0}\n{1}", new Object[] {
							implElement.getAttribute("name"),
							ExceptionUtilities.getStackTraceBranchString(e) });
				}
			}

			// collect links between classifications and implementations
			NodeList implementationClassifications = baseElement.getElementsByTagName("implementation-classification");
			// A link is kept only when both the implementation and the classification attribute
			// are non-empty; others are dropped without a log entry, and neither name is checked
			// against the parsed maps.
			for (int i = 0; i < implementationClassifications.getLength(); i++)
			{
				Element element = (Element) implementationClassifications.item(i);
				String impl = element.getAttribute("implementation");
				String clazz = element.getAttribute("classification");
				if (!impl.isEmpty() && !clazz.isEmpty())
				{
					links.add(new ImplementationClassification(impl, clazz));
				}
			}

			// collect classifications
			NodeList classificationList = baseElement.getElementsByTagName("classification");
			for (int i = 0; i < classificationList.getLength(); i++)
			{
				Element classificationElement = (Element) classificationList.item(i);
				try
				{
					ConfigClassification classification = new ConfigClassification();
					// name of the classification
					classification.name = classificationElement.getAttribute("name");
					// The configuration and implementation attributes only cause a notice on
					// standard error; their values are not stored.
					if (!classificationElement.getAttribute("configuration").isEmpty())
					{
						System.err.println("****************************************************************************************");
						System.err.println("the configuration attribute is deprecated for element classification: " + classification.name);
						System.err.println("****************************************************************************************");
					}
					if (!classificationElement.getAttribute("implementation").isEmpty())
					{
						System.err.println("****************************************************************************************");
						System.err.println("the implementation attribute is deprecated for element classification: " + classification.name);
						System.err.println("****************************************************************************************");
					}
					// An empty name throws, which the catch below logs, leaving the classification
					// out of the map.
					if (classification.name.isEmpty())
					{
						throw new UnsupportedOperationException("name attribute is mandatory for element classification: " + classification.name);
					}

					// "*" matches every descendant element in document order, so item(0) is the
					// classification's first child element, the root of its condition tree.
					NodeList nestedOperators = classificationElement.getElementsByTagName("*");
					if (nestedOperators.getLength() > 0)
					{
						Element rootOperatorElement = (Element) nestedOperators.item(0);
						classification.condition = parseConditionNode(rootOperatorElement, pendingClassifications);

						// More than one descendant is normal when the root operator has operands;
						// only element siblings of the root count as an error. An and element
						// holding two equals elements passes, while two equals elements side by
						// side print the second tag and throw, dropping the classification even
						// though its condition was already parsed.
						if (nestedOperators.getLength() > 1)
						{
							boolean printError = false;
							Node node = rootOperatorElement;
							// Text and comment siblings are passed over; only Element nodes
							// trigger the warning.
							while ((node = node.getNextSibling()) != null)
							{
								if (Element.class.isInstance(node))
								{
									Element element = Element.class.cast(node);
									if (!printError)
									{
										System.err.println("****************************************************************************************");
										System.err.println("Warning in classification: " + classification.name);
										System.err.println("You should group the following operators in 'and'/'or'");
										printError = true;
									}
									System.err.println(element.getTagName());
								}
							}
							if (printError)
							{
								throw new UnsupportedOperationException("Only one nested operator is supported for element classification: " + classification.name);
							}
						}
					}

					// A classification without any nested element is still stored, with no
					// condition assigned in this method.
					classifications.put(classification.name, classification);
				}
				catch (Exception e)
				{
					logger.log(Level.WARNING, "Error parsing classification: {0}\n{1}", new Object[] {
							classificationElement.getAttribute("name"),
							ExceptionUtilities.getStackTraceBranchString(e) });
				}
			}

			// collect rules (configmatch)
			NodeList configMatchList = baseElement.getElementsByTagName("configmatch");
			// configmatch entries are copied in document order without checks; missing attributes
			// become empty strings.
			for (int i = 0; i < configMatchList.getLength(); i++)
			{
				ConfigMatch match = new ConfigMatch();
				Element element = (Element) configMatchList.item(i);
				match.configurationName = element.getAttribute("configuration");
				match.expression = element.getAttribute("expression");
				rules.add(match);
			}

			// build the following trees (identifier, tree structure, implementation, configuration)
			// get the first and any left elements with configdescrtreenode
			List<Element> treeNodes = findChildElements(baseElement, "configdescrtreenode");
			// findChildElements returns every configdescrtreenode in the document, nested ones
			// included. parseTreeNode removes the node it builds and all of its descendants from
			// this list, so each pass starts at the next top-level node and implementNodes ends up
			// holding only roots; each call shrinks the list, so the loop ends.
			while (treeNodes.size() > 0)
			{
				ConfigDescrTree node = parseTreeNode(treeNodes, implementNodes);
				if (node != null)
				{
					implementNodes.add(node);
				}
			}
		}
		catch (Exception e)
		{
			logger.severe(ExceptionUtilities.getStackTraceBranchString(e));
		}

		// The anonymous DescriptionData returns the very collections filled above, not copies, so
		// a change made through one getter is seen by every other holder of this result.
		return new DescriptionData() {
			
			@Override
			public List<ClassificationCondition<Map<String, String>>> getClassificationConditions() {
				return pendingClassifications;
			}

			@Override
			public List<ConfigMatch> getConfigMatches() {
				return rules;
			}

			@Override
			public Map<String, ConfigClassification> getClassifications() {
				return classifications;
			}

			@Override
			public Map<String, ConfigDescription> getConfigDescriptions() {
				return classDescriptions;
			}

			@Override
			public Map<String, ImplementationDescription> getImplementationDescriptions() {
				return implementDescriptions;
			}

			@Override
			public List<ImplementationClassification> getImplementationClassifications() {
				return links;
			}

			@Override
			public List<ConfigDescrTree> getTreeNodes() {
				return implementNodes;
			}
		};
	}

	/**
	 * Liest ein Integer-Attribut aus dem gegebenen Element-Objekt aus.
	 * 
	 * @param element
	 *            Element-Objekt
	 * @param attrName
	 *            Name des Attributs
	 * @param defaultValue
	 *            Standard-Wert, der zurueckgegeben wird, falls das Attribut fehlt oder fehlerhaft ist
	 * @return Wert des Attributs als Integer
	 */
	private static int getIntAttribute(Element element, String attrName, int defaultValue)
	{
		// For example, "12" gives 12, while a missing attribute gives defaultValue; "abc" or a
		// value beyond the int range throws NumberFormatException, which is logged, and
		// defaultValue is returned.
		int result = defaultValue;
		try
		{
			String attrStr = element.getAttribute(attrName);
			if (!attrStr.isEmpty())
			{
				result = Integer.parseInt(attrStr);
			}
		}
		catch (NumberFormatException e)
		{
			logger.warning(ExceptionUtilities.getStackTraceBranchString(e));
		}
		return result;
	}

	/**
	 * Helfer-Methode zum Aufbau eines Baumelements.
	 * 
	 * @param elements
	 *            noch zu verarbeitende Elemente; das erste wird entnommen
	 * @param treeMap
	 *            bereits aufgebaute Baumknoten
	 * @return aufgebauter Knoten oder null
	 */
	private static ConfigDescrTree parseTreeNode(final List<Element> elements, final List<ConfigDescrTree> treeMap)
	{
		// arrange and determine the next tree node to build
		if(elements.isEmpty())
		{
			// An empty list yields null, which the callers' loops skip.
			return null;
		}
		ConfigDescrTree node = null;
		ConfigDescrTree parentNode = null;


		if (elements.size() > 0)
		{
			Element configElement = elements.get(0);
			// Taking the element out first ensures every call shrinks the list, which the callers'
			// while loops rely on to end.
			elements.remove(configElement);
			if (configElement.getTagName().equals("configdescrtreenode"))
			{
				// parent is only passed through as a string; the tree structure built here comes
				// from the XML nesting.
				String parent = configElement.getAttribute("parent");

				String identifier = configElement.getAttribute("identifier");
				String label = configElement.getAttribute("label");
				String symbol = configElement.getAttribute("symbol");
				String configuration = configElement.getAttribute("configuration");

				node = new ConfigDescrTree(identifier, label, symbol, configuration, parent);
				
				// childNodes holds every descendant configdescrtreenode, not just direct children;
				// removing them from elements keeps them from being parsed again as top-level
				// nodes. The recursive call on the first child strips that child's own descendants
				// from childNodes, so only direct children are attached here. Example: for A
				// containing B containing C, A's list is [B, C]; parsing B removes C, so A gets B
				// and B gets C.
				List<Element> childNodes = findChildElements(configElement, "configdescrtreenode");
				elements.removeAll(childNodes);
				while (childNodes.size() > 0)
				{
					ConfigDescrTree childNode = parseTreeNode(childNodes, treeMap);
					if (childNode != null)
					{
						node.addChild(childNode);
					}
				}
			}
		}

		return node;
	}

	/**
	 * Ermittelt alle Elemente eines bestimmten Typs aus einem uebergebenen Element.
	 * 
	 * @param element
	 *            uebergebenes Element
	 * @param localName
	 *            Name der XML-Kindelemente vom Typ des gesuchten Elements
	 * @return Liste der uebergebenen Kindelemente vom gesuchten Typ
	 */
	private static List<Element> findChildElements(Element element, String localName)
	{
		// getElementsByTagName returns all descendant elements with that tag in document order,
		// not only direct children; the result is a new mutable list, which parseTreeNode and the
		// tree loop remove from.
		List<Element> result = new ArrayList<Element>();
		NodeList children = element.getElementsByTagName(localName);
		for (int i = 0; i < children.getLength(); i++)
		{
			result.add((Element) children.item(i));
		}
		return result;
	}

	/**
	 * Erzeugt die Bedingung zu einem Operator-Element.
	 * 
	 * @param operatorElement
	 *            Operator-Element
	 * @param pendingClassifications
	 *            Liste, in die Verweise auf Klassifikationen eingetragen werden
	 * @return Bedingung oder null bei unbekanntem Operator
	 */
	private static Condition<Map<String, String>> parseConditionNode(Element operatorElement,
			List<ClassificationCondition<Map<String, String>>> pendingClassifications)
	{
		if (operatorElement == null)
		{
			return null;
		}
		Condition<Map<String, String>> condition = null;
		ClassificationOperator operator;
		try
		{
			// The tag name must equal an enum constant exactly, including case; an unknown tag is
			// logged and yields null, which the compound loop below simply skips.
			operator = ClassificationOperator.valueOf(operatorElement.getTagName());
		}
		catch (IllegalArgumentException e)
		{
			logger.warning(ExceptionUtilities.getStackTraceBranchString(e));
			return null;
		}

		// create the condition for the operator
		switch (operator)
		{
		case not:
		{
			condition = new NotCondition<Map<String, String>>();
			break;
		}
		case and:
		{
			condition = new AndCondition<Map<String, String>>();
			break;
		}
		case or:
		{
			condition = new OrCondition<Map<String, String>>();
			break;
		}
		case isset:
		case notisset:
		{
			condition = new IsSetCondition<Map<String, String>>(operatorElement.getAttribute("property"));
			break;
		}
		case istrue:
		case notistrue:
		case isfalse:
		case notisfalse:
		{
			// returnValue is true for istrue and notistrue and false for isfalse and notisfalse;
			// the not forms are negated afterwards by the second switch.
			boolean returnValue = operator == ClassificationOperator.istrue || operator == ClassificationOperator.notistrue;
			// With a classification attribute the operator tests another classification by name,
			// and that reference is recorded in pendingClassifications. For example isfalse on X
			// becomes Not(X), notistrue becomes Not(X) through the later wrapper, and notisfalse
			// becomes Not(Not(X)).
			if (!operatorElement.getAttribute("classification").isEmpty())
			{
				ClassificationCondition<Map<String, String>> classificationCondition = new ClassificationCondition<Map<String, String>>(
						operatorElement.getAttribute("classification")
				);
				pendingClassifications.add(classificationCondition);
				if (returnValue)
				{
					condition = classificationCondition;
				}
				else
				{
					condition = new NotCondition<Map<String, String>>();
					condition.addCondition(classificationCondition);
				}
			}
			else
			{
				// Without a classification attribute the property is compared with the text "true"
				// or "false"; for example notisfalse on property p becomes Equals(p, "false"),
				// wrapped in Not later.
				condition = new EqualsCondition<Map<String, String>>(
						operatorElement.getAttribute("property"),
						Boolean.toString(returnValue)
				);
			}
			break;
		}
		case equals:
		case notequals:
		{
			condition = new EqualsCondition<Map<String, String>>(
					operatorElement.getAttribute("property"),
					operatorElement.getAttribute("value")
			);
			break;
		}
		case contains:
		case notcontains:
		{
			condition = new ContainsCondition<Map<String, String>>(
					operatorElement.getAttribute("property"),
					operatorElement.getAttribute("value")
			);
			break;
		}
		case startswith:
		case notstartswith:
		{
			condition = new StartsWithCondition<Map<String, String>>(
					operatorElement.getAttribute("property"),
					operatorElement.getAttribute("value")
			);
			break;
		}
		case endswith:
		case notendswith:
		{
			condition = new EndsWithCondition<Map<String, String>>(
					operatorElement.getAttribute("property"),
					operatorElement.getAttribute("value")
			);
			break;
		}
		case matches:
		case notmatches:
		{
			condition = new MatchesCondition<Map<String, String>>(
					operatorElement.getAttribute("property"),
					operatorElement.getAttribute("value")
			);
			break;
		}
		case islowerthan:
		case notislowerthan:
		{
			condition = new IsLowerThanCondition<Map<String, String>>(
					operatorElement.getAttribute("property"),
					operatorElement.getAttribute("value")
			);
			break;
		}
		case isgreaterthan:
		case notisgreaterthan:
		{
			condition = new IsGreaterThanCondition<Map<String, String>>(
					operatorElement.getAttribute("property"),
					operatorElement.getAttribute("value")
			);
			break;
		}
		// Any operator not listed above leaves condition null, and null is what this method then
		// returns.
		default:
			break;
		}

		// Turning case sensitivity off is opt-in: only "no" or "false" in any letter case disables
		// it, and anything else, including a missing attribute, leaves the condition as
		// constructed. The check runs on the leaf condition, before the second switch may replace
		// it with a NOT wrapper.
		if (CaseSensitiveCondition.class.isInstance(condition))
		{
			String caseSensitive = operatorElement.getAttribute("casesensitive");
			if (caseSensitive.equalsIgnoreCase("no") || caseSensitive.equalsIgnoreCase("false"))
			{
				CaseSensitiveCondition.class.cast(condition).setCaseSensitive(false);
			}
		}

		// handle NOT operators
		switch (operator)
		{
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
		{
			// Example: notcontains with property "host" and value "db" becomes Not(Contains(host,
			// db)).
			Condition<Map<String, String>> oldCondition = condition;
			condition = new NotCondition<Map<String, String>>();
			condition.addCondition(oldCondition);
			break;
		}
		default:
			break;
		}

		// handle OR, AND and NOT operators
		switch (operator)
		{
		case not:
		case and:
		case or:
		{
			// get all nested operators
			NodeList nestedOperators = operatorElement.getElementsByTagName("*");

			// add subconditions to compound conditions
			for (int j = 0; j < nestedOperators.getLength(); j++)
			{
				// Each operand is parsed in its own try block, so a failing operand is logged and
				// skipped while the remaining operands still join the compound condition.
				try
				{
					Element nestedElement = (Element) nestedOperators.item(j);
					// don't handle deeper nested operators
					if (nestedElement.getParentNode() != operatorElement)
					{
						// getElementsByTagName("*") also returns grandchildren; they belong to the
						// nested operators and are handled by the recursive call, so only direct
						// children are parsed here.
						continue;
					}
					Condition<Map<String, String>> nestedCondition = parseConditionNode(nestedElement, pendingClassifications);
					if (nestedCondition != null)
					{
						// Operands that yield null are skipped without counting, so a not uses the
						// first child that parses and ignores every later sibling.
						condition.addCondition(nestedCondition);
						// stop after the first element if NOT
						if (operator == ClassificationOperator.not)
						{
							break;
						}
					}
				}
				catch (Exception e)
				{
					logger.warning(ExceptionUtilities.getStackTraceBranchString(e));
				}
			}
			break;
		}
		default:
			break;
		}

		return condition;
	}

	/**
	 * Gibt eine Beispiel-Konfigurationsbeschreibung aus.
	 * 
	 * @param args
	 *            Parameter
	 * @throws XmlParserException
	 *             Ausnahme
	 */
	public static void runDemo(String[] args) throws XmlParserException
	{
		// The demo reads a fixed path resolved against the working directory and echoes the raw
		// XML before parsing; an XmlParserException from reading propagates to the caller.
		Document doc = XmlParser.parse("../src/com/renvaza/demo/clustermanagement/configdescr.xml");
		XmlParser.write(doc, System.out);
		DescriptionData data = parseConfigDescription(doc);

		for (ConfigDescription config : data.getConfigDescriptions().values())
		{
			// Each configuration and implementation prints its own text from describe(0).
			StringBuffer display = config.describe(0);
			System.out.println(display);
		}
		for (ImplementationDescription impl : data.getImplementationDescriptions().values())
		{
			StringBuffer display = impl.describe(0);
			System.out.println(display);
		}
		// Each classification's condition is evaluated against the same fixed map of keys A to D;
		// any exception thrown during evaluation is appended as text instead of stopping the demo.
		for (ConfigClassification cons : data.getClassifications().values())
		{
			StringBuffer display = cons.describe(0);
			display.append(" --> Validierung Beispiel: ");
			Map<String, String> values = new HashMap<String, String>();
			values.put("A", "aaa");
			values.put("B", "bbb");
			values.put("C", "ccc");
			values.put("D", "ddd");
			try
			{
				display.append(cons.condition.evaluate(values));
			}
			catch (Exception e)
			{
				display.append(e.toString());
			}
			System.out.println(display);
		}
	}
}
