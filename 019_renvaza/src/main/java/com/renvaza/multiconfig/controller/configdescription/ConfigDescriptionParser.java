/*
 * Reads a DOM document whose root holds configuration, implementation,
 * implementation-classification, classification, configmatch and configdescrtreenode children,
 * builds model objects from them, and hands the resulting lists and maps back through an anonymous
 * ConfigDescriptionProvider. parse reads the sections in that fixed order and wraps each
 * configuration, implementation and classification entry in its own try, so a bad entry is logged
 * and skipped while the rest still load. Classification elements carry a boolean expression tree
 * built by the recursive parseExpression, which also collects every by-name classification
 * reference in a list that the provider returns. Tree nodes come from the recursive
 * parseConfigDescrTreeNode, and getIntAttribute reads optional integer attributes with a fallback.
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
 * Static-only parser that turns a configuration description document into a
 * ConfigDescriptionProvider.
 */
public final class ConfigDescriptionParser {
    private ConfigDescriptionParser() {
        // hide implicit constructor
    }

    private final static Logger LOGGER = Logger.getLogger(ConfigDescriptionParser.class.getName());

    /**
     * Builds every collection up front and fills them section by section; the provider returned at
     * the end exposes these same collection objects rather than copies, so they reflect exactly
     * what was parsed, including a partial result if an unexpected exception stopped parsing
     * early.
     */
    public static ConfigDescriptionProvider parse(
            final Document xmlDocument) {
        // Config matches keep document order and allow duplicates, while the maps below are keyed
        // by identifier, so a later entry with the same name replaces an earlier one.
        final List<ConfigMatch> matches = new ArrayList<ConfigMatch>();
        final Map<String, ClassificationDescription> classifications = new HashMap<String, ClassificationDescription>();
        final Map<String, ConfigDescription> configDescriptions = new HashMap<String, ConfigDescription>();
        final Map<String, ImplementDescription> implementDescriptions = new HashMap<String, ImplementDescription>();
        final List<ImplementationClassification> implementationClassifications = new ArrayList<ImplementationClassification>();
        final List<ConfigDescriptionTreeNode> configDescrTreeNodes = new ArrayList<ConfigDescriptionTreeNode>();
        // Shared with parseExpression, which appends every classification reference it creates, at
        // any nesting depth; the list is returned as the provider's unresolved classification
        // expressions.
        final List<BoolishExpressionClassification<Map<String, String>>> classificationReferences = new ArrayList<BoolishExpressionClassification<Map<String, String>>>();

        // This outer catch only sees failures not handled per entry, such as one inside the
        // implementation-classification, configmatch or tree-node sections; it logs at SEVERE and
        // skips every later section, but parse still returns the provider.
        try {
            final Element configRoot = xmlDocument.getDocumentElement();
            // parse configuration
            for (final Element configNode : XmlParser.getChildrenByTagName(configRoot, "configuration")) {
                // A failure anywhere in one configuration element drops only that configuration;
                // configvalue children have their own inner try, so a bad configvalue drops only
                // itself.
                try {
                    final ConfigDescription configuration = new ConfigDescription();
                    configuration.identifier = configNode.getAttribute("name");
                    try {
                        // DOM getAttribute yields an empty string for a missing attribute, and
                        // valueOf("") throws IllegalArgumentException, so a configuration with no
                        // type or an unknown type is logged and skipped by the continue below.
                        configuration.type = ConfigType.valueOf(configNode.getAttribute("type"));
                        // accesstype is optional: when empty, the field keeps whatever
                        // ConfigDescription sets by default, and only a non-empty unknown value
                        // causes the skip.
                        if (!configNode.getAttribute("accesstype").isEmpty()) {
                            configuration.accesstype = ConfigAccessType.valueOf(configNode.getAttribute("accesstype"));
                        }
                    } catch (final IllegalArgumentException e) {
                        LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(e));
                        continue;
                    }
                    configuration.label = configNode.getAttribute("label");
                    configuration.reloadproperties = configNode.getAttribute("reloadproperties");
                    // Boolean.parseBoolean is true only for "true" in any letter case, so a
                    // missing or misspelled attribute reads as false.
                    configuration.reloadAfterWrite = Boolean.parseBoolean(configNode.getAttribute("reload-after-write"));
                    configuration.helpTag = configNode.getAttribute("helptag");
                    configuration.focusTags = configNode.getAttribute("focustags");
                    configuration.description = configNode.getAttribute("description");
                    configuration.permission = configNode.getAttribute("permission");
                    // parse 'configvalue'
                    XmlParser.getChildrenByTagName(configNode, "configvalue").forEach((value) -> {
                        try {
                            // An empty or unknown type throws here and lands in the catch at the
                            // end of this lambda, so only this configvalue is dropped and its name
                            // is logged.
                            final ConfigValueType type = ConfigValueType.valueOf(value.getAttribute("type"));
                            final ConfigDescriptionValue configValue;
                            switch (type) {
                            // integer configvalues have minval + maxval
                            case Integer:
                                // The attribute is named unsigned while the constructor takes a
                                // signed flag, hence the negation: a missing attribute gives
                                // signed true, unsigned="true" gives signed false.
                                configValue = new ConfigDescriptionValueInt(value.getAttribute("unitlabel"),
                                        value.getAttribute("minval"), value.getAttribute("maxval"), !Boolean.parseBoolean(value.getAttribute("unsigned")));
                                break;
                            // Duration values are similar to Integer
                            case Duration:
                                // Durations get no unit label and are always signed; only the
                                // bounds come from the element.
                                configValue = new ConfigDescriptionValueInt("", value.getAttribute("minval"), value.getAttribute("maxval"), true);
                                break;
                            // Float values have a decimal places attribute and a format pattern
                            case Float:
                                // Integer-style fields are filled after construction, so a float
                                // value carries the same unit label, bounds and signed flag as an
                                // Integer value, with the same negation of unsigned.
                                final ConfigDescriptionValueFloat floatConfigValue = new ConfigDescriptionValueFloat(value.getAttribute("decimalplaces"),
                                        value.getAttribute("format-pattern"));
                                configValue = floatConfigValue;
                                floatConfigValue.intUnitLabel = value.getAttribute("unitlabel");
                                floatConfigValue.intMinValue = value.getAttribute("minval");
                                floatConfigValue.intMaxValue = value.getAttribute("maxval");
                                floatConfigValue.intSigned = !Boolean.parseBoolean(value.getAttribute("unsigned"));
                                break;
                            // option configvalues have a list of option and refoptions children
                            case Options:
                            case OptionsEditable:
                                // Options and OptionsEditable share one model; fixed option
                                // children and refoptions children are collected into two separate
                                // lists on the same object.
                                final ConfigDescriptionValueOptions optionsConfigValue = new ConfigDescriptionValueOptions();
                                configValue = optionsConfigValue;
                                XmlParser.getChildrenByTagName(value, "option").forEach((optNode) -> {
                                    final ConfigDescriptionValueOptionValue option = new ConfigDescriptionValueOptionValue(optNode.getAttribute("value"), optNode.getAttribute("label"),
                                            Boolean.parseBoolean(optNode.getAttribute("unselectable")));
                                    // An option without a label shows its value instead, e.g.
                                    // value="eth0" with no label gets label "eth0".
                                    if (option.label.isEmpty()) {
                                        option.label = option.value;
                                    }
                                    optionsConfigValue.optionValues.add(option);
                                    // The unit label is read from the enclosing configvalue
                                    // element, not from the option, so each option writes the same
                                    // value.
                                    optionsConfigValue.unitLabel = value.getAttribute("unitlabel");
                                });
                                XmlParser.getChildrenByTagName(value, "refoptions").forEach((optNode) -> {
                                    // Each refoptions child names a reference table, a configvalue
                                    // and a prefix; they are stored as given and not checked
                                    // against reference-table elements here.
                                    final ConfigRefOptionsDescription ref = new ConfigRefOptionsDescription(optNode.getAttribute("reference-table"),
                                            optNode.getAttribute("configvalue"), optNode.getAttribute("prefix"));
                                    optionsConfigValue.refOptions.add(ref);
                                });
                                break;
                            // checkbox configvalues have only a checkbox label attribute
                            case Boolean:
                            case BooleanExclusive:
                                // Checkbox types reuse ConfigDescriptionValueString with empty length and
                                // pattern. The checkbox label goes in the fourth slot, where other
                                // types pass the unit label.
                                configValue = new ConfigDescriptionValueString("", "", "", value.getAttribute("checkboxlabel"));
                                break;
                            // separator configvalues have only one boolean attribute
                            case Separator:
                                // Unlike the Boolean.parseBoolean calls elsewhere, this comparison
                                // is case-sensitive, so only the exact text "true" turns the
                                // checkbox on.
                                configValue = new ConfigDescriptionSeparator(value.getAttribute("checkbox").equals("true"));
                                break;
                            // actions and generic configvalues have no extra attributes
                            case Action:
                            case GenericConfigValue:
                                // The plain base class carries only the common fields set after
                                // the switch.
                                configValue = new ConfigDescriptionValue();
                                break;
                            // all other configvalues have length, pattern and unit label attributes
                            default:
                                // Covers every ConfigValueType not named above, so any new enum
                                // constant falls here and is read as a string value unless a case
                                // is added.
                                configValue = new ConfigDescriptionValueString(value.getAttribute("minlength"), value.getAttribute("maxlength"),
                                        value.getAttribute("pattern"), value.getAttribute("unitlabel"));
                                break;
                            }
                            // These common fields are set after the switch so that every branch
                            // gets them, whichever subclass it built.
                            configValue.identifier = value.getAttribute("name");
                            configValue.type = type;
                            configValue.label = value.getAttribute("label");
                            configValue.descr = value.getAttribute("description");
                            configValue.defVal = value.getAttribute("default");
                            configValue.editorclass = value.getAttribute("editorclass");

                            configValue.readonly = Boolean.parseBoolean(value.getAttribute("readonly"));
                            configValue.writealways = Boolean.parseBoolean(value.getAttribute("writealways"));
                            // A missing or non-numeric sortpriority or preferredWidth falls back
                            // to 0 instead of rejecting the configvalue.
                            configValue.sortpriority = getIntAttribute(value, "sortpriority", 0);
                            configValue.preferredWidth = getIntAttribute(value, "preferredWidth", 0);
                            configValue.noduplicates = Boolean.parseBoolean(value.getAttribute("noduplicates"));
                            configValue.nomodify = Boolean.parseBoolean(value.getAttribute("nomodify"));
                            // Dependencies are stored as raw type and expression strings; nothing
                            // here parses or checks the expression.
                            XmlParser.getChildrenByTagName(value, "dependency").forEach((dep) -> {
                                final ConfigDescriptionDependency dependency = new ConfigDescriptionDependency(dep.getAttribute("type"), dep.getAttribute("expression"));
                                configValue.dependencies.add(dependency);
                            });
                            XmlParser.getChildrenByTagName(value, "mandatory-write-value").forEach((m) -> {
                                final ConfigMandatoryValueDescription mandatoryWriteValue = new ConfigMandatoryValueDescription(m.getAttribute("if-matches-pattern"),
                                        m.getAttribute("config-value"), m.getAttribute("accept-pattern"));
                                configValue.mandatoryWriteValues.add(mandatoryWriteValue);
                            });
                            // Reached only when every step above succeeded, so a configvalue is
                            // added completely or not at all.
                            configuration.addConfigDescriptionValue(configValue);
                        } catch (final Exception e) {
                            LOGGER.log(Level.WARNING, "Error parsing configvalue:{0}\n{1}", new Object[] { value.getAttribute("name"),
                                    ExceptionUtilities.getStackTraceBranchString(e) });
                        }
                    });
                    XmlParser.getChildrenByTagName(configNode, "reference-table").forEach((x) -> {
                        // Reference tables link a name to another configuration by name; the
                        // target may be defined later or not at all, since nothing checks it here.
                        final ConfigRefTableDescription refTable = new ConfigRefTableDescription(x.getAttribute("name"), x.getAttribute("configuration"));
                        configuration.addConfigRefTableDescription(refTable);
                    });
                    // Keyed by the name attribute; a configuration with an empty name is stored
                    // under the empty key, and a repeated name replaces the earlier one.
                    configDescriptions.put(configuration.identifier, configuration);
                } catch (final Exception e) {
                    LOGGER.log(Level.WARNING, "Error parsing configuration:{0}\n{1}", new Object[] { configNode.getAttribute("name"),
                            ExceptionUtilities.getStackTraceBranchString(e) });
                }
            }

            // parse implementation
            final ImplementationXmlParserDefault ixpd = new ImplementationXmlParserDefault();
            // One default parser instance is reused for every implementation element, both alone
            // and as a first pass before a custom parser.
            for (final Element implementationNode : XmlParser.getChildrenByTagName(configRoot, "implementation")) {
                try {
                    final String implParserClassName = implementationNode.getAttribute("implparserclass");
                    if (!implParserClassName.isEmpty()) {
                        // The named class must be loadable and have a public no-argument
                        // constructor, and it must implement ImplementationXmlParser. Otherwise
                        // the exception is caught below and only this implementation is skipped.
                        final Class<?> implParserClass = Class.forName(implParserClassName);
                        // Class.newInstance can also throw checked exceptions from the
                        // constructor; any such failure, or a ClassCastException from a wrong
                        // type, is caught below.
                        final ImplementationXmlParser<ImplementDescription> implParser = (ImplementationXmlParser<ImplementDescription>)implParserClass.newInstance();
                        final ImplementDescription implementDescription = implParser.newImplementDescription();
                        // When the custom parser is the default class itself, the default pass is
                        // skipped so the element is not parsed twice into the same description.
                        if (!implParser.getClass().equals(ixpd.getClass())) {
                            // first parse the default contents
                            ixpd.parseImplementationElement(implementationNode, implementDescription);
                        }
                        // now parse custom part
                        implParser.parseImplementationElement(implementationNode, implementDescription);
                        // Stored under the identifier the parsers filled in, so the key depends on
                        // what parseImplementationElement sets.
                        implementDescriptions.put(implementDescription.identifier, implementDescription);
                    } else {
                        final ImplementDescription implementDescription = ixpd.newImplementDescription();
                        ixpd.parseImplementationElement(implementationNode, implementDescription);
                        implementDescriptions.put(implementDescription.identifier, implementDescription);
                    }
                } catch (final Exception e) {
                    LOGGER.log(Level.WARNING, "Error parsing implementation:{0}\n{1}",
                            new Object[] { implementationNode.getAttribute("name"), ExceptionUtilities.getStackTraceBranchString(e) });
                }

            }

            // Pairs with an empty implementation or classification attribute are dropped silently,
            // without a log entry.
            XmlParser.getChildrenByTagName(configRoot, "implementation-classification").forEach((classification) -> {
                final String implementation = classification.getAttribute("implementation");
                final String classString = classification.getAttribute("classification");
                if (!implementation.isEmpty() && !classString.isEmpty()) {
                    implementationClassifications.add(new ImplementationClassification(implementation, classString));
                }
            });

            // parse classifications
            XmlParser.getChildrenByTagName(configRoot, "classification").forEach((cl) -> {
                try {
                    @SuppressWarnings("unchecked")
                    final ClassificationDescription classification = new ClassificationDescription();
                    // The name is read before the checks so the deprecation messages and the
                    // exception text can include it.
                    classification.identifier = cl.getAttribute("name");
                    if (!cl.getAttribute("configuration").isEmpty()) {
                        System.err.println("****************************************************************************************");
                        System.err.println("the configuration attribute is deprecated for element classification: " + classification.identifier);
                        System.err.println("****************************************************************************************");
                    }
                    if (!cl.getAttribute("implementation").isEmpty()) {
                        System.err.println("****************************************************************************************");
                        System.err.println("the implementation attribute is deprecated for element classification: " + classification.identifier);
                        System.err.println("****************************************************************************************");
                    }
                    // The exception is caught below, so a nameless classification is only logged
                    // and left out of the map.
                    if (classification.identifier.isEmpty()) {
                        throw new UnsupportedOperationException("name attribute is mandatory for element classification: " + classification.identifier);
                    }
                    // The wildcard yields every child element; only the first is used as the
                    // expression root, and a classification with none keeps its validator unset.
                    final List<Element> expressionNodes = XmlParser.getChildrenByTagName(cl, "*");
                    if (expressionNodes.size() > 0) {
                        final Element expr = expressionNodes.get(0);
                        // parseExpression returns null for an unknown tag, which leaves the
                        // validator null while the classification is still stored.
                        classification.classificationValidator = parseExpression(expr, classificationReferences);
                        // test if there is only one expression in classification
                        if (expressionNodes.size() > 1) {
                            // Walks the following siblings, skipping text and comment nodes, and
                            // prints the tag of each extra element under a single warning header.
                            Node n = expr;
                            boolean alreadyLogged = false;
                            while ((n = n.getNextSibling()) != null) {
                                if (Element.class.isInstance(n)) {
                                    final Element elem = Element.class.cast(n);
                                    if (!alreadyLogged) {
                                        System.err.println("****************************************************************************************");
                                        System.err.println("Warning in classification: " + classification.identifier);
                                        System.err.println("You should group the following operators in 'and'/'or'");
                                        alreadyLogged = true;
                                    }
                                    System.err.println(elem.getTagName());
                                }
                            }
                            // we throw this exception _after_ listing the additional operators
                            if (alreadyLogged) {
                                throw new UnsupportedOperationException("Only one nested operator is supported for element classification: "
                                        + classification.identifier);
                            }
                        }
                    }
                    classifications.put(classification.identifier, classification);
                } catch (final Exception e) {
                    LOGGER.log(Level.WARNING, "Error parsing classification: {0}\n{1}", new Object[] { cl.getAttribute("name"),
                            ExceptionUtilities.getStackTraceBranchString(e) });
                }
            });

            // parse config matches
            XmlParser.getChildrenByTagName(configRoot, "configmatch").forEach((match) -> {
                // Config matches keep the configuration name and expression as raw strings;
                // neither is checked against the parsed configurations or classifications.
                final ConfigMatch configMatch = new ConfigMatch();
                configMatch.configuration = match.getAttribute("configuration");
                configMatch.expression = match.getAttribute("expression");
                matches.add(configMatch);
            });

            // parse config description tree nodes
            XmlParser.getChildrenByTagName(configRoot, "configdescrtreenode").forEach((deviceTopoNode) -> {
                // Only top-level configdescrtreenode elements start a tree here; nested ones are
                // handled by the recursion.
                configDescrTreeNodes.add(parseConfigDescrTreeNode(deviceTopoNode));
            });
        } catch (final Exception e) {
            LOGGER.severe(ExceptionUtilities.getStackTraceBranchString(e));
        }

        // Each getter returns the collection filled above, so callers that change a returned list
        // or map change what later calls see.
        return new ConfigDescriptionProvider() {

            @Override
            public List<ConfigMatch> getConfigMatches() {
                return matches;
            }

            @Override
            public Map<String, ClassificationDescription> getClassificationDescriptions() {
                return classifications;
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
                return configDescrTreeNodes;
            }

            @Override
            public List<BoolishExpressionClassification<Map<String, String>>> getUnresolvedClassificationExpressions() {
                // Holds every classification reference from all classification expressions, in
                // parse order, including ones under and, or and not.
                return classificationReferences;
            }

        };
    }

    /**
     * Returns defaultValue for an empty (or missing) attribute and for text that Integer.parseInt
     * rejects, logging only the latter, e.g. "12" gives 12, "" gives the default quietly, and
     * "12px" gives the default with a warning.
     */
    private static int getIntAttribute(
            final Element node,
            final String attributename,
            final int defaultValue) {
        try {
            final String strValue = node.getAttribute(attributename);
            if (strValue.isEmpty()) {
                return defaultValue;
            } else {
                return Integer.parseInt(strValue);
            }
        } catch (final NumberFormatException e) {
            LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(e));
            return defaultValue;
        }
    }

    /**
     * Recurses into child elements with the same tag name as this node, so a tree nests through
     * repeated elements of one name; the parent attribute is stored as read and not compared with
     * the actual nesting.
     */
    private static ConfigDescriptionTreeNode parseConfigDescrTreeNode(
            final Element deviceTopologyNodeNode) {
        final String identifier = deviceTopologyNodeNode.getAttribute("identifier");
        final String label = deviceTopologyNodeNode.getAttribute("label");
        final String symbolResourceKey = deviceTopologyNodeNode.getAttribute("symbol");
        final String configDescrName = deviceTopologyNodeNode.getAttribute("configuration");
        final String parentIdentifier = deviceTopologyNodeNode.getAttribute("parent");
        final ConfigDescriptionTreeNode deviceTopologyNode = new ConfigDescriptionTreeNode(identifier, label, symbolResourceKey, configDescrName,
                parentIdentifier);
        // Children are added in document order; recursion ends at a node with no same-named
        // children.
        XmlParser.getChildrenByTagName(deviceTopologyNodeNode, deviceTopologyNodeNode.getTagName()).forEach((childNode) -> {
            deviceTopologyNode.add(parseConfigDescrTreeNode(childNode));
        });
        return deviceTopologyNode;
    }

    /**
     * Maps one operator element to an expression tree in three steps: build the base expression,
     * wrap it in a NOT for a negated operator, then add child expressions for not, and and or.
     */
    @SuppressWarnings("unchecked")
    private static BoolishExpression<Map<String, String>> parseExpression(
            final Element expression,
            final List<BoolishExpressionClassification<Map<String, String>>> classificationReferences) {
        // A null element yields a null expression, and callers treat null as nothing to add.
        if (expression == null) {
            return null;
        }
        BoolishExpression<Map<String, String>> expr = null;
        final ClassificationElement operator;
        try {
            // The tag name must spell a ClassificationElement constant exactly, so an unknown or
            // differently cased tag is logged and yields null.
            operator = ClassificationElement.valueOf(expression.getTagName());
        } catch (final IllegalArgumentException e) {
            LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(e));
            return null;
        }
        switch (operator) {
        case not:
            expr = new BoolishExpressionNot<Map<String, String>>();
            break;
        case and:
            expr = new BoolishExpressionAnd<Map<String, String>>();
            break;
        case or:
            expr = new BoolishExpressionOr<Map<String, String>>();
            break;
        case isset:
        case notisset:
            // isset and notisset build the same test on the property name; the NOT for notisset is
            // added in the negation step below.
            expr = new BoolishExpressionPropertyIsSet<String, String>(expression.getAttribute("property"));
            break;
        case istrue:
        case notistrue:
        case isfalse:
        case notisfalse:
            // isTrue is true for istrue and notistrue and false for isfalse and notisfalse; the
            // not variants are wrapped again below.
            final boolean isTrue = operator == ClassificationElement.istrue || operator == ClassificationElement.notistrue;
            // With a classification attribute, the test is whether another classification holds,
            // referenced by name and recorded in classificationReferences.
            if (!expression.getAttribute("classification").isEmpty()) {
                // nested classification, collected in the reference list
                final BoolishExpressionClassification<Map<String, String>> classificationReference = new BoolishExpressionClassification<Map<String, String>>(
                        expression.getAttribute("classification"));
                classificationReferences.add(classificationReference);
                // Tracing the reference cases: istrue gives the reference, notistrue the reference
                // wrapped once by the negation step, isfalse NOT(reference), and notisfalse
                // NOT(NOT(reference)).
                if (isTrue) {
                    expr = classificationReference;
                } else {
                    expr = new BoolishExpressionNot<Map<String, String>>();
                    expr.addChildExpression(classificationReference);
                }
            } else {
                // Without a classification attribute, the property is compared with the literal
                // text "true" or "false", e.g. notisfalse on p gives NOT(p equals "false").
                expr = new BoolishExpressionPropertyEquals<String>(expression.getAttribute("property"), Boolean.toString(isTrue));
            }
            break;
        case equals:
        case notequals:
            // The not variants here and below build the positive test and get their NOT in the
            // negation step.
            expr = new BoolishExpressionPropertyEquals<String>(expression.getAttribute("property"), expression.getAttribute("value"));
            break;
        case contains:
        case notcontains:
            expr = new BoolishExpressionPropertyContains<String>(expression.getAttribute("property"), expression.getAttribute("value"));
            break;
        case startswith:
        case notstartswith:
            expr = new BoolishExpressionPropertyStartsWith<String>(expression.getAttribute("property"), expression.getAttribute("value"));
            break;
        case endswith:
        case notendswith:
            expr = new BoolishExpressionPropertyEndsWith<String>(expression.getAttribute("property"), expression.getAttribute("value"));
            break;
        case matches:
        case notmatches:
            expr = new BoolishExpressionPropertyMatches<String>(expression.getAttribute("property"), expression.getAttribute("value"));
            break;
        case islowerthan:
        case notislowerthan:
            expr = new BoolishExpressionPropertyIsLowerThan<String>(expression.getAttribute("property"), expression.getAttribute("value"));
            break;
        case isgreaterthan:
        case notisgreaterthan:
            expr = new BoolishExpressionPropertyIsGreaterThan<String>(expression.getAttribute("property"), expression.getAttribute("value"));
            break;
        // Only not, and and or reach the sub-expression step below; every other constant is
        // handled above.
        default:
            break;
        }

        // check for special attributes
        if (BoolishExpressionPropertyString.class.isInstance(expr)) {
            final String attribute = expression.getAttribute("casesensitive");
            // Only "no" or "false", in any letter case, turn case sensitivity off; any other
            // value, or none, leaves the expression's own setting.
            if (attribute.equalsIgnoreCase("no") || attribute.equalsIgnoreCase("false")) {
                BoolishExpressionPropertyString.class.cast(expr).setCaseSensitive(false);
            }
        }

        // NOT
        // negated operators wrap the simple expression in a NOT expression
        switch (operator) {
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
            // The positive expression built above becomes the only child of a new NOT, so
            // notequals on p with value v means NOT(p equals v).
            final BoolishExpression<Map<String, String>> simpleExpression = expr;
            expr = new BoolishExpressionNot<Map<String, String>>();
            expr.addChildExpression(simpleExpression);
            break;
        default:
            break;
        }

        // check for sub-expressions
        switch (operator) {
        case not:
        case and:
        case or:
            // Each child element is parsed recursively with the same reference list, so references
            // anywhere in the tree are collected.
            for (final Element subExpression : XmlParser.getChildrenByTagName(expression, "*")) {
                try {
                    final BoolishExpression<Map<String, String>> sub = parseExpression(subExpression, classificationReferences);
                    // Children that parse to null, such as unknown tags, are skipped and do not
                    // count toward the single child of not.
                    if (sub != null) {
                        expr.addChildExpression(sub);
                        // A not keeps only its first usable child; later siblings are ignored
                        // without any warning.
                        if (operator == ClassificationElement.not) {
                            break;
                        }
                    }
                } catch (final Exception e) {
                    LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(e));
                }
            }
            break;
        default:
            break;
        }
        return expr;
    }

    /**
     * for testing purposes
     * 
     * @param args unused
     * @throws XmlParserException if the demo file cannot be parsed
     */
    public static void main(
            final String[] args)
            throws XmlParserException {
        // The path is relative, so it resolves against the working directory the program is
        // started from.
        final Document parse = XmlParser.parse("../src/com/renvaza/demo/clustermanagement/configdescr.xml");
        XmlParser.write(parse, System.out);
        // The parsed document is echoed first, then each configuration, implementation and
        // classification is printed in map order, which is not document order.
        final ConfigDescriptionProvider conf = parse(parse);
        for (final ConfigDescription c : conf.getConfigDescriptions().values()) {
            final StringBuffer describe = c.toNestetString(0);
            System.out.println(describe);
        }
        for (final ImplementDescription i : conf.getImplementDescriptions().values()) {
            final StringBuffer describe = i.toNestetString(0);
            System.out.println(describe);
        }
        for (final ClassificationDescription y : conf.getClassificationDescriptions().values()) {
            final StringBuffer describe = y.toNestetString(0);
            // The same fixed property map is used for every classification, so each validator is
            // evaluated against identical sample input.
            final Map<String, String> x = new HashMap<String, String>();
            x.put("A", "aaa");
            x.put("B", "bbb");
            x.put("C", "ccc");
            x.put("D", "ddd");
            describe.append(" --> Validierung Beispiel: ");
            // A classification with no expression child has a null validator, so this call throws;
            // the exception text is appended in place of a result.
            try {
                describe.append(y.classificationValidator.isTrue(x));
            } catch (final Exception e) {
                describe.append(e.toString());
            }
            System.out.println(describe);
        }
    }

}
