/*
 * Turns a DOM document describing configuration dialogs into a ConfigDescriptionProvider.
 * parseDocument walks the document element in fixed passes: configuration elements with their
 * configvalue and reference-table children, implementation elements through a default or named
 * parser class, implementation-classification pairs, classification elements whose single nested
 * operator becomes a BoolishExpression tree, configmatch entries, and finally nested
 * configdescrtreenode trees. An error inside one element is logged and only that element is
 * dropped, while an error outside those handlers ends the remaining passes but still returns what
 * was collected. Classification references made by name are gathered in one shared list and handed
 * out unresolved.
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
import com.renvaza.multiconfig.model.configdescription.ConfigDescriptionDependency;
import com.renvaza.multiconfig.model.configdescription.ConfigDescriptionSeparator;
import com.renvaza.multiconfig.model.configdescription.ConfigDescriptionTreeNode;
import com.renvaza.multiconfig.model.configdescription.ConfigDescriptionValue;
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
import org.w3c.dom.NodeList;

/**
 * Holds only static methods; the private constructor below keeps the class from being
 * instantiated.
 */
public final class ConfigDescriptionDomParser
{

    private ConfigDescriptionDomParser() { }

    /**
     * Shared by all static methods for warnings about skipped elements and the severe log of an
     * aborted parse.
     */
    private static final Logger LOGGER = Logger.getLogger(ConfigDescriptionDomParser.class.getName());

    /**
     * Never throws for bad content: each pass catches per element, and an outer catch logs
     * anything else. Every lookup uses getElementsByTagName, which finds matching elements at any
     * depth below the node and in document order, not just direct children.
     */
    public static ConfigDescriptionProvider parseDocument(final Document doc)
    {
        // These collections are filled by the passes below and captured by the returned provider,
        // so they must be effectively final and are handed out as they are.
        final List<ConfigMatch> configSelections = new ArrayList<ConfigMatch>();
        final Map<String, ClassificationDescription> classificationDescriptions = new HashMap<String, ClassificationDescription>();
        final Map<String, ConfigDescription> configDescriptions = new HashMap<String, ConfigDescription>();
        final Map<String, ImplementDescription> implementDescriptions = new HashMap<String, ImplementDescription>();
        final List<ImplementationClassification> implementationClassifications =
                new ArrayList<ImplementationClassification>();
        final List<ConfigDescriptionTreeNode> configDescriptionTrees =
                new ArrayList<ConfigDescriptionTreeNode>();
        // Receives every BoolishExpressionClassification created by parseClassificationElement for
        // istrue/isfalse-style operators that name another classification; they are left for the
        // caller to link to their targets.
        final List<BoolishExpressionClassification<Map<String, String>>> unresolvedClassificationExpressions =
                new ArrayList<BoolishExpressionClassification<Map<String, String>>>();
        try
        {
            final Element docElem = doc.getDocumentElement();
            final NodeList dialogs = docElem.getElementsByTagName("configuration");
            for (int i = 0; i < dialogs.getLength(); i++)
            {
                final Element dialog = (Element) dialogs.item(i);
                try
                {
                    final ConfigDescription confDescr = new ConfigDescription();
                    confDescr.identifier = dialog.getAttribute("name");
                    try
                    {
                        // A missing or unknown type attribute makes valueOf throw
                        // IllegalArgumentException; the continue then skips the whole
                        // configuration, so it never reaches the map.
                        confDescr.type = ConfigDescription.ConfigType.valueOf(dialog.getAttribute("type"));
                    }
                    catch (final IllegalArgumentException ex)
                    {
                        LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(ex));
                        continue;
                    }
                    try
                    {
                        // accesstype is optional: an empty attribute leaves the ConfigDescription
                        // default untouched, but a present and unknown value skips the whole
                        // configuration like a bad type.
                        if (!dialog.getAttribute("accesstype").isEmpty())
                        {
                            confDescr.accesstype = ConfigAccessType.valueOf(dialog.getAttribute("accesstype"));
                        }
                    }
                    catch (final IllegalArgumentException ex)
                    {
                        LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(ex));
                        continue;
                    }
                    confDescr.label = dialog.getAttribute("label");
                    confDescr.reloadproperties = dialog.getAttribute("reloadproperties");
                    // Boolean.parseBoolean is true only for "true" in any letter case; a missing
                    // attribute yields "" and therefore false.
                    confDescr.reloadAfterWrite = Boolean.parseBoolean(dialog.getAttribute("reload-after-write"));
                    confDescr.helpTag = dialog.getAttribute("helptag");
                    confDescr.focusTags = dialog.getAttribute("focustags");
                    confDescr.description = dialog.getAttribute("description");
                    confDescr.permission = dialog.getAttribute("permission");

                    // Also matches configvalue elements nested deeper inside the configuration,
                    // not only its direct children.
                    final NodeList values = dialog.getElementsByTagName("configvalue");
                    for (int j = 0; j < values.getLength(); j++)
                    {
                        final Element value = (Element) values.item(j);
                        try
                        {
                            // An unknown or missing value type throws here and lands in the catch
                            // below, so only this one value is skipped and logged with its name.
                            final ConfigDescriptionValue.ConfigValueType valType = ConfigDescriptionValue.ConfigValueType
                                    .valueOf(value.getAttribute("type"));
                            ConfigDescriptionValue valDescr;
                            switch (valType)
                            {
                                case Options:
                                case OptionsEditable:
                                    ConfigDescriptionValueOptions optionDescr;
                                    // Both variables point to the same object: valDescr receives
                                    // the shared fields after the switch, optionDescr the
                                    // option-specific lists.
                                    valDescr = optionDescr = new ConfigDescriptionValueOptions();
                                    final NodeList options = value.getElementsByTagName("option");
                                    for (int k = 0; k < options.getLength(); k++)
                                    {
                                        final Element option = (Element) options.item(k);
                                        final ConfigDescriptionValueOptionValue optionValue =
                                                new ConfigDescriptionValueOptionValue(
                                                        option.getAttribute("value"), option.getAttribute("label"),
                                                        Boolean.parseBoolean(option.getAttribute("unselectable")));
                                        // An option without a label shows its value instead, e.g.
                                        // value="fast" with no label gets label "fast".
                                        if (optionValue.label.isEmpty())
                                        {
                                            optionValue.label = optionValue.value;
                                        }
                                        optionDescr.optionValues.add(optionValue);
                                        // Runs once per option, so the unit label is set only when
                                        // the value has at least one option element.
                                        optionDescr.unitLabel = value.getAttribute("unitlabel");
                                    }

                                    final NodeList refoptions = value.getElementsByTagName("refoptions");
                                    for (int k = 0; k < refoptions.getLength(); k++)
                                    {
                                        final Element refoption = (Element) refoptions.item(k);
                                        // Each refoptions entry names a reference table, a config
                                        // value within it and a prefix, stored as given.
                                        optionDescr.refOptions.add(new ConfigRefOptionsDescription(refoption
                                                .getAttribute("reference-table"), refoption.getAttribute("configvalue"),
                                                refoption.getAttribute("prefix")));
                                    }
                                    break;
                                case Boolean:
                                case BooleanExclusive:
                                    // Boolean types reuse the string descriptor with empty length
                                    // and pattern limits; only the checkbox label is taken from
                                    // the element.
                                    valDescr = new ConfigDescriptionValueString("", "", "", value
                                            .getAttribute("checkboxlabel"));
                                    break;
                                case Duration:
                                    // Durations are integer descriptors without a unit label and
                                    // are always signed, whatever an unsigned attribute says.
                                    valDescr =
                                            new ConfigDescriptionValueInt("", value.getAttribute("minval"), value
                                                    .getAttribute("maxval"), true);
                                    break;
                                case Float:
                                    ConfigDescriptionValueFloat floatDescr;
                                    valDescr = floatDescr =
                                            new ConfigDescriptionValueFloat(value.getAttribute("decimalplaces"), value
                                                    .getAttribute("format-pattern"));
                                    floatDescr.intUnitLabel = value.getAttribute("unitlabel");
                                    floatDescr.intMinValue = value.getAttribute("minval");
                                    floatDescr.intMaxValue = value.getAttribute("maxval");
                                    // The flag is inverted: the value is signed unless unsigned is
                                    // "true", so a missing attribute gives a signed float.
                                    floatDescr.intSigned = !Boolean.parseBoolean(value.getAttribute("unsigned"));
                                    break;
                                case Integer:
                                    valDescr =
                                            new ConfigDescriptionValueInt(value.getAttribute("unitlabel"), value
                                                    .getAttribute("minval"), value.getAttribute("maxval"), !Boolean
                                                    .parseBoolean(value.getAttribute("unsigned")));
                                    break;
                                case Separator:
                                    // Unlike the parseBoolean calls elsewhere this comparison is
                                    // case-sensitive, so checkbox="TRUE" gives false.
                                    valDescr = new ConfigDescriptionSeparator(value.getAttribute("checkbox").equals(
                                            "true"));
                                    break;
                                case Action:
                                case GenericConfigValue:
                                    // Action and GenericConfigValue carry no type-specific data
                                    // and use the plain base descriptor.
                                    valDescr = new ConfigDescriptionValue();
                                    break;
                                default:
                                    // Every other value type is described as a string with
                                    // optional length limits, a pattern and a unit label.
                                    valDescr =
                                            new ConfigDescriptionValueString(value.getAttribute("minlength"), value
                                                    .getAttribute("maxlength"), value.getAttribute("pattern"), value
                                                    .getAttribute("unitlabel"));
                                    break;
                            }
                            // Applied after the switch so every value type, whichever subclass was
                            // built, gets the same common attributes.
                            valDescr.identifier = value.getAttribute("name");
                            valDescr.type = valType;
                            valDescr.label = value.getAttribute("label");
                            valDescr.descr = value.getAttribute("description");
                            valDescr.defVal = value.getAttribute("default");
                            valDescr.editorclass = value.getAttribute("editorclass");
                            valDescr.readonly = Boolean.parseBoolean(value.getAttribute("readonly"));
                            valDescr.writealways = Boolean.parseBoolean(value.getAttribute("writealways"));
                            // Missing or non-numeric sortpriority and preferredWidth fall back to
                            // 0 instead of failing the value.
                            valDescr.sortpriority = ConfigDescriptionDomParser.parseIntegerAttribut(value,
                                    "sortpriority", 0);
                            valDescr.preferredWidth = ConfigDescriptionDomParser.parseIntegerAttribut(value,
                                    "preferredWidth", 0);
                            valDescr.noduplicates = Boolean.parseBoolean(value.getAttribute("noduplicates"));
                            valDescr.nomodify = Boolean.parseBoolean(value.getAttribute("nomodify"));

                            // Dependencies are stored as raw type and expression strings; nothing
                            // here checks the expression.
                            final NodeList dependencies = value.getElementsByTagName("dependency");
                            for (int k = 0; k < dependencies.getLength(); k++)
                            {
                                final Element e = (Element) dependencies.item(k);
                                final ConfigDescriptionDependency dependency =
                                        new ConfigDescriptionDependency(e.getAttribute("type"),
                                                                        e.getAttribute("expression"));
                                valDescr.dependencies.add(dependency);
                            }

                            // Each mandatory-write-value keeps its three pattern/value attributes
                            // as strings for later checks.
                            final NodeList mandatoryValuesNodes = value.getElementsByTagName("mandatory-write-value");
                            for (int k = 0; k < mandatoryValuesNodes.getLength(); k++)
                            {
                                final Element e = (Element) mandatoryValuesNodes.item(k);
                                final ConfigMandatoryValueDescription mandatoryValue =
                                        new ConfigMandatoryValueDescription(e.getAttribute("if-matches-pattern"),
                                                                           e.getAttribute("config-value"),
                                                                           e.getAttribute("accept-pattern"));
                                valDescr.mandatoryWriteValues.add(mandatoryValue);
                            }

                            // Reached only when everything above succeeded, so a failing value is
                            // never half added.
                            confDescr.addConfigDescriptionValue(valDescr);
                        }
                        catch (final Exception ex)
                        {
                            LOGGER.log(Level.WARNING,
                                    "Error parsing configvalue:" + "{0}\n" + "{1}",
                                    new Object[] {
                                      value.getAttribute("name"),
                                      ExceptionUtilities.getStackTraceBranchString(ex)
                                    });
                        }
                    }

                    // Reference tables pair a table name with the configuration that holds its
                    // rows.
                    final NodeList refTables = dialog.getElementsByTagName("reference-table");
                    for (int j = 0; j < refTables.getLength(); j++)
                    {
                        final Element refList = (Element) refTables.item(j);
                        confDescr.addConfigRefTableDescription(new ConfigRefTableDescription(refList
                                .getAttribute("name"), refList.getAttribute("configuration")));
                    }

                    // Keyed by name, so a later configuration with the same name replaces an
                    // earlier one; a nameless one is stored under the empty string.
                    configDescriptions.put(confDescr.identifier, confDescr);
                }
                catch (final Exception ex)
                {
                    LOGGER.log(Level.WARNING, "Error parsing configuration:{0}\n{1}",
                            new Object[] {
                              dialog.getAttribute("name"),
                              ExceptionUtilities.getStackTraceBranchString(ex)
                            });
                }
            }

            final NodeList impls = docElem.getElementsByTagName("implementation");
            // One default parser instance is reused for every implementation element.
            final ImplementationXmlParserDefault defaultParser = new ImplementationXmlParserDefault();
            for (int i = 0; i < impls.getLength(); i++)
            {
                ImplementDescription implDescr;
                final Element el = (Element) impls.item(i);
                try
                {
                    final String parserClassName = el.getAttribute("implparserclass");
                    if (!parserClassName.isEmpty())
                    {
                        // The class is loaded by name and built with its no-argument constructor;
                        // a missing class, a failed construction or a wrong type throws and the
                        // catch below drops this implementation only.
                        final Class<ImplementationXmlParser<ImplementDescription>> parserClass =
                                (Class<ImplementationXmlParser<ImplementDescription>>) Class.forName(parserClassName);
                        final ImplementationXmlParser<ImplementDescription> overrideParser = parserClass.newInstance();
                        implDescr = overrideParser.newImplementDescription();
                        // A custom parser gets the default parsing first so it only has to add its
                        // own fields; when the named class is the default parser itself it runs
                        // only once.
                        if (!overrideParser.getClass().equals(defaultParser.getClass()))
                        {
                            defaultParser.parseImplementationElement(el, implDescr);
                        }
                        overrideParser.parseImplementationElement(el, implDescr);
                        // Keyed by the identifier the parsers set, so duplicates overwrite earlier
                        // entries.
                        implementDescriptions.put(implDescr.identifier, implDescr);
                    }
                    else
                    {
                        implDescr = defaultParser.newImplementDescription();
                        defaultParser.parseImplementationElement(el, implDescr);
                        implementDescriptions.put(implDescr.identifier, implDescr);
                    }
                }
                catch (final Exception ex)
                {
                    LOGGER.log(Level.WARNING, "Error parsing implementation:{0}\n{1}",
                            new Object[] {
                              el.getAttribute("name"),
                              ExceptionUtilities.getStackTraceBranchString(ex)
                            });
                }
            }

            final NodeList implclasses = docElem.getElementsByTagName("implementation-classification");
            for (int i = 0; i < implclasses.getLength(); i++)
            {
                final Element el = (Element) implclasses.item(i);
                final String implementation = el.getAttribute("implementation");
                final String classification = el.getAttribute("classification");
                // Pairs missing either attribute are silently ignored rather than logged.
                if (!implementation.isEmpty() && !classification.isEmpty())
                {
                    implementationClassifications.add(new ImplementationClassification(implementation, classification));
                }
            }

            final NodeList classifications = docElem.getElementsByTagName("classification");
            for (int i = 0; i < classifications.getLength(); i++)
            {
                final Element classification = (Element) classifications.item(i);
                try
                {
                    final ClassificationDescription classificDescr = new ClassificationDescription();
                    classificDescr.identifier = classification.getAttribute("name");
                    // The deprecated attributes only trigger a console warning; their values are
                    // not used and parsing goes on.
                    if (!classification.getAttribute("configuration").isEmpty())
                    {
                        System.err
                                .println("****************************************************************************************");
                        System.err.println("the configuration attribute is deprecated for element classification: "
                                + classificDescr.identifier);
                        System.err
                                .println("****************************************************************************************");
                    }
                    if (!classification.getAttribute("implementation").isEmpty())
                    {
                        System.err
                                .println("****************************************************************************************");
                        System.err.println("the implementation attribute is deprecated for element classification: "
                                + classificDescr.identifier);
                        System.err
                                .println("****************************************************************************************");
                    }
                    // Thrown to reach the catch below, which logs the error and leaves the
                    // nameless classification out of the map.
                    if (classificDescr.identifier.isEmpty())
                    {
                        throw new UnsupportedOperationException(
                                "name attribute is mandatory for element classification: "
                                        + classificDescr.identifier);
                    }

                    // "*" lists every descendant element in document order, so item(0) is the
                    // first child element, the root operator; a count above one may just be that
                    // operator's own children, which is why the real siblings are checked below.
                    final NodeList operators = classification.getElementsByTagName("*");
                    if (operators.getLength() > 0)
                    {
                        final Element rootClassification = (Element) operators.item(0);
                        classificDescr.classificationValidator =
                                ConfigDescriptionDomParser.parseClassificationElement(rootClassification,
                                                                                      unresolvedClassificationExpressions);
                        if (operators.getLength() > 1)
                        {
                            boolean msg = false;
                            Node sibl = rootClassification;
                            // Walks only the following siblings of the root operator and counts
                            // element nodes, skipping text and comments. Example: two sibling
                            // isset elements print the warning, list "isset" and throw, so that
                            // classification is dropped.
                            while ((sibl = sibl.getNextSibling()) != null)
                            {
                                if (Element.class.isInstance(sibl))
                                {
                                    final Element elem = (Element) Element.class.cast(sibl);
                                    if (!msg)
                                    {
                                        System.err
                                                .println("****************************************************************************************");
                                        System.err.println("Warning in classification: " + classificDescr.identifier);
                                        System.err
                                                .println("You should group the following operators in 'and'/'or'");
                                        msg = true;
                                    }
                                    System.err.println(elem.getTagName());
                                }
                            }
                            if (msg)
                            {
                                throw new UnsupportedOperationException(
                                        "Only one nested operator is supported for element classification: "
                                                + classificDescr.identifier);
                            }
                        }
                    }
                    // The validator stays null when the classification has no child element or its
                    // root tag is not a known operator.
                    classificationDescriptions.put(classificDescr.identifier, classificDescr);
                }
                catch (final Exception ex)
                {
                    LOGGER.log(Level.WARNING, "Error parsing classification: {0}\n{1}",
                            new Object[] {
                              classification.getAttribute("name"),
                              ExceptionUtilities.getStackTraceBranchString(ex)
                            });
                }
            }

            // configmatch entries keep configuration name and expression text as given; nothing is
            // checked here.
            final NodeList selections = docElem.getElementsByTagName("configmatch");
            for (int i = 0; i < selections.getLength(); i++)
            {
                final ConfigMatch configMatch = new ConfigMatch();
                final Element selection = (Element) selections.item(i);
                configMatch.configuration = selection.getAttribute("configuration");
                configMatch.expression = selection.getAttribute("expression");
                configSelections.add(configMatch);
            }

            // The list holds every tree node at any depth. Each call consumes the head and removes
            // all its descendants, so only top-level nodes become roots. Example: A holding B
            // holding C, then sibling D gives [A,B,C,D]; the first call builds A with child B and
            // grandchild C and leaves [D], the second builds D.
            List<Element> elementList = ConfigDescriptionDomParser.getSubElements(docElem, "configdescrtreenode");
            while (elementList.size() > 0)
            {
                final ConfigDescriptionTreeNode newNode =
                        ConfigDescriptionDomParser.parseConfigDescriptionTreeNode(elementList, configDescriptionTrees);
                // The list is non-empty and contains only configdescrtreenode elements, so each
                // call here yields a node; the check matches the method's contract.
                if (null != newNode)
                {
                    configDescriptionTrees.add(newNode);
                }
            }
        }
        catch (final Exception ex)
        {
            ConfigDescriptionDomParser.LOGGER.severe(ExceptionUtilities.getStackTraceBranchString(ex));
        }
        // Each getter returns the collection filled above, not a copy, so all callers share and
        // can change the same objects.
        return new ConfigDescriptionProvider() {
            @Override
            public List<ConfigMatch> getConfigMatches()
            {
                return configSelections;
            }

            @Override
            public Map<String, ClassificationDescription> getClassificationDescriptions()
            {
                return classificationDescriptions;
            }

            @Override
            public Map<String, ConfigDescription> getConfigDescriptions()
            {
                return configDescriptions;
            }

            @Override
            public Map<String, ImplementDescription> getImplementDescriptions()
            {
                return implementDescriptions;
            }

            @Override
            public List<ImplementationClassification> getImplementationClassifications()
            {
                return implementationClassifications;
            }

            @Override
            public List<ConfigDescriptionTreeNode> getConfigDescriptionTrees()
            {
                return configDescriptionTrees;
            }

            @Override
            public List<BoolishExpressionClassification<Map<String, String>>> getUnresolvedClassificationExpressions()
            {
                return unresolvedClassificationExpressions;
            }
        };
    }

    /**
     * Returns the default for a missing attribute and, after logging, for text parseInt rejects.
     * Example with default 0: "12" gives 12, "abc" gives 0, and " 5" also gives 0 because parseInt
     * does not trim.
     */
    private static int parseIntegerAttribut(final Element elem, final String attribute, final int _default)
    {
        try
        {
            final String integer = elem.getAttribute(attribute);
            if (integer.isEmpty())
            {
                return _default;
            }
            return Integer.parseInt(integer);
        }
        catch (final NumberFormatException ex)
        {
            ConfigDescriptionDomParser.LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(ex));
        }
        return _default;
    }

    /**
     * Removes the head of the list and builds a node from it, then removes all its descendant tree
     * nodes from the list and builds them recursively from their own list. Each level thus
     * attaches only its direct children, while deeper nodes are consumed by their own parents;
     * structure comes from nesting, the parent attribute is only stored.
     */
    private static ConfigDescriptionTreeNode parseConfigDescriptionTreeNode(final List<Element> elementList,
            final List<ConfigDescriptionTreeNode> listTrees)
    {
        if (elementList.isEmpty())
        {
            return null;
        }
        ConfigDescriptionTreeNode ret = null;
        boolean isSubTree = false;
        if (elementList.size() > 0)
        {
            final Element selection = elementList.get(0);
            // Removing the head before recursing shrinks the list on every call, which ends the
            // callers' while loops.
            elementList.remove(selection);
            if (selection.getTagName().equals("configdescrtreenode"))
            {
                final String parent = selection.getAttribute("parent");
                final String identifier = selection.getAttribute("identifier");
                final String label = selection.getAttribute("label");
                final String symbol = selection.getAttribute("symbol");
                final String configuration = selection.getAttribute("configuration");

                ret = new ConfigDescriptionTreeNode(identifier, label, symbol, configuration, parent);

                final List<Element> childList =
                        ConfigDescriptionDomParser.getSubElements(selection, "configdescrtreenode");
                // Without this, descendants would also be taken as siblings at this level and
                // appear twice in the tree.
                elementList.removeAll(childList);
                while (childList.size() > 0)
                {
                    final ConfigDescriptionTreeNode newNode =
                            ConfigDescriptionDomParser.parseConfigDescriptionTreeNode(childList, listTrees);
                    if (null != newNode)
                    {
                        ret.add(newNode);
                    }
                }
            }
        }
        return ret;
    }

    /**
     * Copies the NodeList into an ArrayList because the tree builder must remove entries, which a
     * NodeList from getElementsByTagName does not allow.
     */
    private static List<Element> getSubElements(final Element elem, final String subElementName)
    {
        final List<Element> ret = new ArrayList<Element>();
        final NodeList treenodes = elem.getElementsByTagName(subElementName);
        for (int i = 0; i < treenodes.getLength(); i++)
        {
            ret.add((Element) treenodes.item(i));
        }
        return ret;
    }

    /**
     * Builds the expression in three steps: a node per tag, a Not wrapper for each not-prefixed
     * variant, then child expressions for not, and and or. An unknown tag is logged and yields
     * null, which parents skip. Property checks read their property and value attributes, missing
     * ones as empty strings.
     */
    private static BoolishExpression<Map<String, String>> parseClassificationElement(final Element el,
            final List<BoolishExpressionClassification<Map<String, String>>> unresolvedClassificationExpressions)
    {
        if (null == el)
        {
            return null;
        }
        BoolishExpression<Map<String, String>> expression = null;
        final ClassificationElement elem;
        try
        {
            elem = ClassificationElement.valueOf(el.getTagName());
        }
        catch (final IllegalArgumentException ex)
        {
            ConfigDescriptionDomParser.LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(ex));
            return null;
        }
        switch (elem)
        {
            case not:
                expression = new BoolishExpressionNot<Map<String, String>>();
                break;
            case and:
                expression = new BoolishExpressionAnd<Map<String, String>>();
                break;
            case or:
                expression = new BoolishExpressionOr<Map<String, String>>();
                break;
            case isset:
            case notisset:
                // The positive and negated variants build the same node here; the negation is
                // added by the second switch.
                expression = new BoolishExpressionPropertyIsSet<Map<String, String>>(el.getAttribute("property"));
                break;
            case istrue:
            case notistrue:
            case isfalse:
            case notisfalse:
                // True for istrue and notistrue. Example: notisfalse with property="P" builds
                // equals P "false" here, and the second switch wraps it in a Not.
                final boolean isTrueElem =
                        elem == ClassificationElement.istrue || elem == ClassificationElement.notistrue;
                // With a classification attribute the check refers to another classification by
                // name and the property attribute is ignored; the expression goes into the shared
                // list for later resolution.
                if (!el.getAttribute("classification").isEmpty())
                {
                    final BoolishExpressionClassification<Map<String, String>> clsfExpr =
                            new BoolishExpressionClassification<Map<String, String>>(el.getAttribute("classification"));
                    unresolvedClassificationExpressions.add(clsfExpr);
                    if (isTrueElem)
                    {
                        expression = clsfExpr;
                    }
                    else
                    {
                        // isfalse on a classification becomes Not(reference); notisfalse is then
                        // wrapped again below, giving Not(Not(reference)).
                        expression = new BoolishExpressionNot<Map<String, String>>();
                        expression.addChildExpression(clsfExpr);
                    }
                }
                else
                {
                    expression =
                            new BoolishExpressionPropertyEquals<Map<String, String>>(el.getAttribute("property"),
                                    Boolean.toString(isTrueElem));
                }
                break;
            case equals:
            case notequals:
                expression =
                        new BoolishExpressionPropertyEquals<Map<String, String>>(el.getAttribute("property"), el
                                .getAttribute("value"));
                break;
            case contains:
            case notcontains:
                expression =
                        new BoolishExpressionPropertyContains<Map<String, String>>(el.getAttribute("property"), el
                                .getAttribute("value"));
                break;
            case startswith:
            case notstartswith:
                expression =
                        new BoolishExpressionPropertyStartsWith<Map<String, String>>(el.getAttribute("property"), el
                                .getAttribute("value"));
                break;
            case endswith:
            case notendswith:
                expression =
                        new BoolishExpressionPropertyEndsWith<Map<String, String>>(el.getAttribute("property"), el
                                .getAttribute("value"));
                break;
            case matches:
            case notmatches:
                expression =
                        new BoolishExpressionPropertyMatches<Map<String, String>>(el.getAttribute("property"), el
                                .getAttribute("value"));
                break;
            case islowerthan:
            case notislowerthan:
                expression =
                        new BoolishExpressionPropertyIsLowerThan<Map<String, String>>(el.getAttribute("property"), el
                                .getAttribute("value"));
                break;
            case isgreaterthan:
            case notisgreaterthan:
                expression =
                        new BoolishExpressionPropertyIsGreaterThan<Map<String, String>>(el.getAttribute("property"), el
                                .getAttribute("value"));
                break;
        }
        // Runs before the Not wrapper is added, so it reaches the actual property check. Only "no"
        // or "false", in any case, turn case sensitivity off; other values keep the expression's
        // own default.
        if (BoolishExpressionPropertyString.class.isInstance(expression))
        {
            final String caseSensitive = el.getAttribute("casesensitive");
            if (caseSensitive.equalsIgnoreCase("no") || caseSensitive.equalsIgnoreCase("false"))
            {
                ((BoolishExpressionPropertyString<Map<String, String>>) BoolishExpressionPropertyString.class
                        .cast(expression)).setCaseSensitive(false);
            }
        }
        // Each not-prefixed operator becomes a Not over the positive check, e.g. notequals becomes
        // Not(equals).
        switch (elem)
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
                final BoolishExpression<Map<String, String>> child = expression;
                expression = new BoolishExpressionNot<Map<String, String>>();
                expression.addChildExpression(child);
                break;
        }
        switch (elem)
        {
            case not:
            case and:
            case or:
                // getElementsByTagName("*") returns all descendants, so the parent check keeps
                // only direct children; deeper ones are handled by the recursive call of their own
                // operator.
                final NodeList childs = el.getElementsByTagName("*");
                for (int i = 0; i < childs.getLength(); i++)
                {
                    try
                    {
                        final Element childElement = (Element) childs.item(i);
                        if (childElement.getParentNode() != el)
                        {
                            continue;
                        }
                        final BoolishExpression<Map<String, String>> child =
                                ConfigDescriptionDomParser.parseClassificationElement(childElement,
                                        unresolvedClassificationExpressions);
                        // Children that fail to parse are left out, so an and or or node may end
                        // up with fewer children than elements, or none.
                        if ((child != null))
                        {
                            expression.addChildExpression(child);
                            // A not uses only the first child that parses; later children are not
                            // read.
                            if (elem == ClassificationElement.not)
                            {
                                break;
                            }
                        }
                    }
                    catch (final Exception ex)
                    {
                        ConfigDescriptionDomParser.LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(ex));
                    }
                }
                break;
        }
        return expression;
    }

    /**
     * Demonstration entry point: parses an XML file at a relative path, echoes it, prints each
     * parsed configuration, implementation and classification, and evaluates every classification
     * against a fixed property map.
     */
    public static void main(final String[] args) throws XmlParserException
    {
        final Document doc = XmlParser.parse("../src/com/renvaza/demo/clustermanagement/configdescr.xml");
        XmlParser.write(doc, System.out);
        final ConfigDescriptionProvider cdp = ConfigDescriptionDomParser.parseDocument(doc);

        for (final ConfigDescription confDescr : cdp.getConfigDescriptions().values())
        {
            final StringBuffer buf = confDescr.toNestetString(0);
            System.out.println(buf);
        }
        for (final ImplementDescription implDescr : cdp.getImplementDescriptions().values())
        {
            final StringBuffer buf = implDescr.toNestetString(0);
            System.out.println(buf);
        }
        for (final ClassificationDescription classificDescr : cdp.getClassificationDescriptions().values())
        {
            final StringBuffer buf = classificDescr.toNestetString(0);
            // The sample properties A to D all hold plain strings, so classifications testing
            // other properties see them as unset.
            final Map<String, String> properties = new HashMap<String, String>();
            properties.put("A", "aaa");
            properties.put("B", "bbb");
            properties.put("C", "ccc");
            properties.put("D", "ddd");
            buf.append(" --> Validierung Beispiel: ");
            try
            {
                // A null validator or a failing evaluation throws here; the catch appends the
                // exception text so the loop still prints every classification.
                buf.append(classificDescr.classificationValidator.isTrue(properties));
            }
            catch (final Exception ex)
            {
                buf.append(ex.toString());
            }
            System.out.println(buf);
        }
    }
}
