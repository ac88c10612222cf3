package com.renvaza.multiconfig.controller.configdescription;

import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.common.utils.xmlparserstuff.XmlParser;
import com.renvaza.common.utils.xmlparserstuff.XmlParserException;
import com.renvaza.multiconfig.model.description.Classification;
import com.renvaza.multiconfig.model.description.Classification.ClassificationOperator;
import com.renvaza.multiconfig.model.description.ConfigDescrTreeNode;
import com.renvaza.multiconfig.model.description.ConfigDescription;
import com.renvaza.multiconfig.model.description.ConfigDescription.ConfigDescriptionType;
import com.renvaza.multiconfig.model.description.ConfigMatch;
import com.renvaza.multiconfig.model.description.ConfigValue;
import com.renvaza.multiconfig.model.description.ConfigValue.ConfigValueType;
import com.renvaza.multiconfig.model.description.Dependency;
import com.renvaza.multiconfig.model.description.FloatConfigValue;
import com.renvaza.multiconfig.model.description.ImplementationClassification;
import com.renvaza.multiconfig.model.description.ImplementationDescription2;
import com.renvaza.multiconfig.model.description.MandatoryWriteValue;
import com.renvaza.multiconfig.model.description.OptionItem;
import com.renvaza.multiconfig.model.description.OptionsConfigValue;
import com.renvaza.multiconfig.model.description.PatternConfigValue;
import com.renvaza.multiconfig.model.description.RangeConfigValue;
import com.renvaza.multiconfig.model.description.ReferenceOptions;
import com.renvaza.multiconfig.model.description.ReferenceTable;
import com.renvaza.multiconfig.model.description.SeparatorConfigValue;
import com.renvaza.multiconfig.model.AccessType;
import com.renvaza.multiconfig.controller.expression.AndExpression;
import com.renvaza.multiconfig.controller.expression.CaseSensitiveExpression;
import com.renvaza.multiconfig.controller.expression.ClassificationReference;
import com.renvaza.multiconfig.controller.expression.ContainsExpression;
import com.renvaza.multiconfig.controller.expression.EndsWithExpression;
import com.renvaza.multiconfig.controller.expression.EqualsExpression;
import com.renvaza.multiconfig.controller.expression.Expression;
import com.renvaza.multiconfig.controller.expression.IsGreaterThanExpression;
import com.renvaza.multiconfig.controller.expression.IsLowerThanExpression;
import com.renvaza.multiconfig.controller.expression.IssetExpression;
import com.renvaza.multiconfig.controller.expression.MatchesExpression;
import com.renvaza.multiconfig.controller.expression.NotExpression;
import com.renvaza.multiconfig.controller.expression.OrExpression;
import com.renvaza.multiconfig.controller.expression.SimpleExpression;
import com.renvaza.multiconfig.controller.expression.StartsWithExpression;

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
 * ParsedConfigDescription.
 */
public final class ConfigDescriptionParser {
    private ConfigDescriptionParser() {
        // hide implicit constructor
    }

    private final static Logger LOGGER = Logger.getLogger(ConfigDescriptionParser.class.getName());

    /**
     * Builds all parsed sections from the document's root element. A faulty configuration,
     * configvalue, implementation or classification is logged and skipped rather than thrown, so
     * the result can be partial.
     */
    public static ParsedConfigDescription parse(
            final Document xmlDocument) {
        final List<ConfigMatch> matches = new ArrayList<ConfigMatch>();
        final Map<String, Classification> classifications = new HashMap<String, Classification>();
        final Map<String, ConfigDescription> configDescriptions = new HashMap<String, ConfigDescription>();
        final Map<String, ImplementationDescription2> implementDescriptions = new HashMap<String, ImplementationDescription2>();
        final List<ImplementationClassification> implementationClassifications = new ArrayList<ImplementationClassification>();
        final List<ConfigDescrTreeNode> configDescrTreeNodes = new ArrayList<ConfigDescrTreeNode>();
        final List<ClassificationReference<Map<String, String>>> classificationReferences = new ArrayList<ClassificationReference<Map<String, String>>>();

        try {
            final Element configRoot = xmlDocument.getDocumentElement();
            // parse configuration
            for (final Element configNode : XmlParser.getChildrenByTagName(configRoot, "configuration")) {
                try {
                    final ConfigDescription configuration = new ConfigDescription();
                    configuration.name = configNode.getAttribute("name");
                    try {
                        // An empty or unknown type, or a non-empty unknown accesstype, makes
                        // valueOf throw. The whole configuration is then skipped with a warning,
                        // and none of its configvalues are read.
                        configuration.type = ConfigDescriptionType.valueOf(configNode.getAttribute("type"));
                        if (!configNode.getAttribute("accesstype").isEmpty()) {
                            configuration.accessType = AccessType.valueOf(configNode.getAttribute("accesstype"));
                        }
                    } catch (final IllegalArgumentException e) {
                        LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(e));
                        continue;
                    }
                    configuration.label = configNode.getAttribute("label");
                    configuration.reloadProperties = configNode.getAttribute("reloadproperties");
                    // parseBoolean gives false for a missing attribute or anything other than
                    // "true" in any case.
                    configuration.reloadAfterWrite = Boolean.parseBoolean(configNode.getAttribute("reload-after-write"));
                    configuration.helpTag = configNode.getAttribute("helptag");
                    configuration.focusTags = configNode.getAttribute("focustags");
                    configuration.description = configNode.getAttribute("description");
                    configuration.permission = configNode.getAttribute("permission");
                    // parse 'configvalue'
                    XmlParser.getChildrenByTagName(configNode, "configvalue").forEach((value) -> {
                        try {
                            final ConfigValueType type = ConfigValueType.valueOf(value.getAttribute("type"));
                            final ConfigValue configValue;
                            switch (type) {
                            // integer configvalues have minval + maxval
                            case Integer:
                                configValue = new RangeConfigValue(value.getAttribute("unitlabel"),
                                        value.getAttribute("minval"), value.getAttribute("maxval"), !Boolean.parseBoolean(value.getAttribute("unsigned")));
                                break;
                            // Duration values are similar to Integer
                            case Duration:
                                // Durations always get an empty unit label, are always signed, and
                                // ignore any unsigned attribute.
                                configValue = new RangeConfigValue("", value.getAttribute("minval"), value.getAttribute("maxval"), true);
                                break;
                            // Float values have a decimal places attribute and a format pattern
                            case Float:
                                final FloatConfigValue floatConfigValue = new FloatConfigValue(value.getAttribute("decimalplaces"),
                                        value.getAttribute("format-pattern"));
                                configValue = floatConfigValue;
                                floatConfigValue.unitLabel = value.getAttribute("unitlabel");
                                floatConfigValue.minValue = value.getAttribute("minval");
                                floatConfigValue.maxValue = value.getAttribute("maxval");
                                floatConfigValue.signed = !Boolean.parseBoolean(value.getAttribute("unsigned"));
                                break;
                            // option configvalues have a list of option and refoptions children
                            case Options:
                            case OptionsEditable:
                                final OptionsConfigValue optionsConfigValue = new OptionsConfigValue();
                                configValue = optionsConfigValue;
                                XmlParser.getChildrenByTagName(value, "option").forEach((optNode) -> {
                                    final OptionItem option = new OptionItem(optNode.getAttribute("value"), optNode.getAttribute("label"),
                                            Boolean.parseBoolean(optNode.getAttribute("unselectable")));
                                    // An option without a label shows its value instead.
                                    if (option.label.isEmpty()) {
                                        option.label = option.value;
                                    }
                                    optionsConfigValue.options.add(option);
                                    optionsConfigValue.unitLabel = value.getAttribute("unitlabel");
                                });
                                XmlParser.getChildrenByTagName(value, "refoptions").forEach((optNode) -> {
                                    final ReferenceOptions ref = new ReferenceOptions(optNode.getAttribute("reference-table"),
                                            optNode.getAttribute("configvalue"), optNode.getAttribute("prefix"));
                                    optionsConfigValue.referenceOptions.add(ref);
                                });
                                break;
                            // checkbox configvalues have only a checkbox label attribute
                            case Boolean:
                            case BooleanExclusive:
                                // Checkbox types reuse PatternConfigValue with empty length and
                                // pattern. The checkbox label goes in the fourth slot, where other
                                // types pass the unit label.
                                configValue = new PatternConfigValue("", "", "", value.getAttribute("checkboxlabel"));
                                break;
                            // separator configvalues have only one boolean attribute
                            case Separator:
                                // This is a case-sensitive comparison, unlike Boolean.parseBoolean
                                // elsewhere, so "TRUE" or "True" here yields false.
                                configValue = new SeparatorConfigValue(value.getAttribute("checkbox").equals("true"));
                                break;
                            // actions and generic configvalues have no extra attributes
                            case Action:
                            case GenericConfigValue:
                                configValue = new ConfigValue();
                                break;
                            // all other configvalues have length, pattern and unit label attributes
                            default:
                                configValue = new PatternConfigValue(value.getAttribute("minlength"), value.getAttribute("maxlength"),
                                        value.getAttribute("pattern"), value.getAttribute("unitlabel"));
                                break;
                            }
                            configValue.name = value.getAttribute("name");
                            configValue.type = type;
                            configValue.label = value.getAttribute("label");
                            configValue.description = value.getAttribute("description");
                            configValue.defaultValue = value.getAttribute("default");
                            configValue.editorClass = value.getAttribute("editorclass");

                            configValue.readOnly = Boolean.parseBoolean(value.getAttribute("readonly"));
                            configValue.writeAlways = Boolean.parseBoolean(value.getAttribute("writealways"));
                            // A missing or non-numeric value gives 0.
                            configValue.sortPriority = getIntAttribute(value, "sortpriority", 0);
                            configValue.preferredWidth = getIntAttribute(value, "preferredWidth", 0);
                            configValue.noDuplicates = Boolean.parseBoolean(value.getAttribute("noduplicates"));
                            configValue.noModify = Boolean.parseBoolean(value.getAttribute("nomodify"));
                            XmlParser.getChildrenByTagName(value, "dependency").forEach((dep) -> {
                                final Dependency dependency = new Dependency(dep.getAttribute("type"), dep.getAttribute("expression"));
                                configValue.dependencies.add(dependency);
                            });
                            XmlParser.getChildrenByTagName(value, "mandatory-write-value").forEach((m) -> {
                                final MandatoryWriteValue mandatoryWriteValue = new MandatoryWriteValue(m.getAttribute("if-matches-pattern"),
                                        m.getAttribute("config-value"), m.getAttribute("accept-pattern"));
                                configValue.mandatoryWriteValues.add(mandatoryWriteValue);
                            });
                            configuration.addConfigValue(configValue);
                        } catch (final Exception e) {
                            LOGGER.log(Level.WARNING, "Error parsing configvalue:{0}\n{1}", new Object[] { value.getAttribute("name"),
                                    ExceptionUtilities.getStackTraceBranchString(e) });
                        }
                    });
                    XmlParser.getChildrenByTagName(configNode, "reference-table").forEach((x) -> {
                        final ReferenceTable refTable = new ReferenceTable(x.getAttribute("name"), x.getAttribute("configuration"));
                        configuration.addReferenceTable(refTable);
                    });
                    // Entries are keyed by name, so a later configuration with the same name
                    // replaces an earlier one, and an empty name is a valid key.
                    configDescriptions.put(configuration.name, configuration);
                } catch (final Exception e) {
                    LOGGER.log(Level.WARNING, "Error parsing configuration:{0}\n{1}", new Object[] { configNode.getAttribute("name"),
                            ExceptionUtilities.getStackTraceBranchString(e) });
                }
            }

            // parse implementation
            final ImplementationXmlParserDefault ixpd = new ImplementationXmlParserDefault();
            for (final Element implementationNode : XmlParser.getChildrenByTagName(configRoot, "implementation")) {
                try {
                    final String implParserClassName = implementationNode.getAttribute("implparserclass");
                    if (!implParserClassName.isEmpty()) {
                        // The named class must be loadable and have a public no-argument
                        // constructor, and it must implement ImplementDescriptionParser. Otherwise
                        // the exception is caught below and only this implementation is skipped.
                        final Class<?> implParserClass = Class.forName(implParserClassName);
                        final ImplementDescriptionParser implParser = (ImplementDescriptionParser)implParserClass.newInstance();
                        final ImplementationDescription2 implementDescription = implParser.newImplementDescription();
                        // The default parser fills the common content first, then the custom
                        // parser runs on the same object, so the custom part can add to it or
                        // overwrite it. The comparison is on the exact class, so a subclass of
                        // ImplementationXmlParserDefault still gets both passes, while the default
                        // class itself is never run twice.
                        if (!implParser.getClass().equals(ixpd.getClass())) {
                            // first parse the default contents
                            ixpd.parseImplementationElement(implementationNode, implementDescription);
                        }
                        // now parse custom part
                        implParser.parseImplementationElement(implementationNode, implementDescription);
                        // Keyed by the name set while parsing; a duplicate name replaces the
                        // earlier implementation.
                        implementDescriptions.put(implementDescription.name, implementDescription);
                    } else {
                        final ImplementationDescription2 implementDescription = ixpd.newImplementDescription();
                        ixpd.parseImplementationElement(implementationNode, implementDescription);
                        implementDescriptions.put(implementDescription.name, implementDescription);
                    }
                } catch (final Exception e) {
                    LOGGER.log(Level.WARNING, "Error parsing implementation:{0}\n{1}",
                            new Object[] { implementationNode.getAttribute("name"), ExceptionUtilities.getStackTraceBranchString(e) });
                }

            }

            XmlParser.getChildrenByTagName(configRoot, "implementation-classification").forEach((classification) -> {
                final String implementation = classification.getAttribute("implementation");
                final String classString = classification.getAttribute("classification");
                // Entries missing either attribute are dropped without a warning.
                if (!implementation.isEmpty() && !classString.isEmpty()) {
                    implementationClassifications.add(new ImplementationClassification(implementation, classString));
                }
            });

            // parse classifications
            XmlParser.getChildrenByTagName(configRoot, "classification").forEach((cl) -> {
                try {
                    @SuppressWarnings("unchecked")
                    final Classification classification = new Classification();
                    classification.name = cl.getAttribute("name");
                    // Deprecated attributes only produce a console warning; the classification is
                    // still parsed.
                    if (!cl.getAttribute("configuration").isEmpty()) {
                        System.err.println("****************************************************************************************");
                        System.err.println("the configuration attribute is deprecated for element classification: " + classification.name);
                        System.err.println("****************************************************************************************");
                    }
                    if (!cl.getAttribute("implementation").isEmpty()) {
                        System.err.println("****************************************************************************************");
                        System.err.println("the implementation attribute is deprecated for element classification: " + classification.name);
                        System.err.println("****************************************************************************************");
                    }
                    if (classification.name.isEmpty()) {
                        // The name is the map key, so a classification without one is rejected. It
                        // is caught below and skipped with a warning.
                        throw new UnsupportedOperationException("name attribute is mandatory for element classification: " + classification.name);
                    }
                    // "*" selects element children of any tag name. Only the first becomes the
                    // expression; without any, the expression is left unset.
                    final List<Element> expressionNodes = XmlParser.getChildrenByTagName(cl, "*");
                    if (expressionNodes.size() > 0) {
                        final Element expr = expressionNodes.get(0);
                        // Any classification references registered while parsing this first
                        // expression stay in classificationReferences, even if the classification
                        // is rejected below for having extra operators.
                        classification.expression = parseExpression(expr, classificationReferences);
                        // test if there is only one expression in classification
                        if (expressionNodes.size() > 1) {
                            Node n = expr;
                            boolean alreadyLogged = false;
                            // Walking the raw siblings passes over text and comment nodes, so only
                            // element siblings are reported. The flag prints the warning header
                            // once, before the tag names.
                            while ((n = n.getNextSibling()) != null) {
                                if (Element.class.isInstance(n)) {
                                    final Element elem = Element.class.cast(n);
                                    if (!alreadyLogged) {
                                        System.err.println("****************************************************************************************");
                                        System.err.println("Warning in classification: " + classification.name);
                                        System.err.println("You should group the following operators in 'and'/'or'");
                                        alreadyLogged = true;
                                    }
                                    System.err.println(elem.getTagName());
                                }
                            }
                            // we throw this exception _after_ listing the additional operators
                            if (alreadyLogged) {
                                throw new UnsupportedOperationException("Only one nested operator is supported for element classification: "
                                        + classification.name);
                            }
                        }
                    }
                    // A later classification with the same name replaces the earlier one.
                    classifications.put(classification.name, classification);
                } catch (final Exception e) {
                    LOGGER.log(Level.WARNING, "Error parsing classification: {0}\n{1}", new Object[] { cl.getAttribute("name"),
                            ExceptionUtilities.getStackTraceBranchString(e) });
                }
            });

            // parse config matches
            XmlParser.getChildrenByTagName(configRoot, "configmatch").forEach((match) -> {
                final ConfigMatch configMatch = new ConfigMatch();
                configMatch.configuration = match.getAttribute("configuration");
                configMatch.expression = match.getAttribute("expression");
                matches.add(configMatch);
            });

            // parse config description tree nodes
            XmlParser.getChildrenByTagName(configRoot, "configdescrtreenode").forEach((deviceTopoNode) -> {
                configDescrTreeNodes.add(parseConfigDescrTreeNode(deviceTopoNode));
            });
        } catch (final Exception e) {
            // Anything not caught per element, such as a null document or a failure in
            // implementation-classification, configmatch or tree node parsing, ends parsing of all
            // later sections. Whatever was collected so far is still returned.
            LOGGER.severe(ExceptionUtilities.getStackTraceBranchString(e));
        }

        // The getters hand out the same mutable collections filled above, not copies, so changes
        // made by callers are visible to everyone holding this result.
        return new ParsedConfigDescription() {

            @Override
            public List<ConfigMatch> getConfigMatches() {
                return matches;
            }

            @Override
            public Map<String, Classification> getClassifications() {
                return classifications;
            }

            @Override
            public Map<String, ConfigDescription> getConfigDescriptions() {
                return configDescriptions;
            }

            @Override
            public Map<String, ImplementationDescription2> getImplementDescriptions() {
                return implementDescriptions;
            }

            @Override
            public List<ImplementationClassification> getImplementationClassifications() {
                return implementationClassifications;
            }

            @Override
            public List<ConfigDescrTreeNode> getConfigDescrTreeNodes() {
                return configDescrTreeNodes;
            }

            @Override
            public List<ClassificationReference<Map<String, String>>> getClassificationReferences() {
                return classificationReferences;
            }

        };
    }

    /**
     * Returns the default for an empty attribute, and for one that does not parse as an int, e.g.
     * "12" gives 12, while "abc" or " 12" give the default and log a warning.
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
     * Children are elements with the same tag name as this node, parsed recursively, so nesting
     * depth is bounded only by the stack. The parent attribute is taken as written and is not
     * derived from the nesting.
     */
    private static ConfigDescrTreeNode parseConfigDescrTreeNode(
            final Element deviceTopologyNodeNode) {
        final String identifier = deviceTopologyNodeNode.getAttribute("identifier");
        final String label = deviceTopologyNodeNode.getAttribute("label");
        final String symbolResourceKey = deviceTopologyNodeNode.getAttribute("symbol");
        final String configDescrName = deviceTopologyNodeNode.getAttribute("configuration");
        final String parentIdentifier = deviceTopologyNodeNode.getAttribute("parent");
        final ConfigDescrTreeNode deviceTopologyNode = new ConfigDescrTreeNode(identifier, label, symbolResourceKey, configDescrName,
                parentIdentifier);
        XmlParser.getChildrenByTagName(deviceTopologyNodeNode, deviceTopologyNodeNode.getTagName()).forEach((childNode) -> {
            deviceTopologyNode.addChild(parseConfigDescrTreeNode(childNode));
        });
        return deviceTopologyNode;
    }

    /**
     * Returns null for a null element or for a tag name that is not exactly an operator constant;
     * the match is case-sensitive.
     */
    @SuppressWarnings("unchecked")
    private static Expression<Map<String, String>> parseExpression(
            final Element expression,
            final List<ClassificationReference<Map<String, String>>> classificationReferences) {
        if (expression == null) {
            return null;
        }
        Expression<Map<String, String>> expr = null;
        final ClassificationOperator operator;
        try {
            operator = ClassificationOperator.valueOf(expression.getTagName());
        } catch (final IllegalArgumentException e) {
            LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(e));
            return null;
        }
        switch (operator) {
        case not:
            expr = new NotExpression<Map<String, String>>();
            break;
        case and:
            expr = new AndExpression<Map<String, String>>();
            break;
        case or:
            expr = new OrExpression<Map<String, String>>();
            break;
        case isset:
        case notisset:
            expr = new IssetExpression<Map<String, String>>(expression.getAttribute("property"));
            break;
        case istrue:
        case notistrue:
        case isfalse:
        case notisfalse:
            // isTrue is true for istrue and notistrue, so isfalse and notisfalse compare against
            // "false". For example, notisfalse with property "p" ends up as NOT(p equals "false")
            // after the negation switch.
            final boolean isTrue = operator == ClassificationOperator.istrue || operator == ClassificationOperator.notistrue;
            // With a classification attribute, the operator refers to another classification by
            // name instead of a property, and any property attribute is ignored. For isfalse, the
            // reference is negated here; the negated forms get a further wrap in the switch below.
            if (!expression.getAttribute("classification").isEmpty()) {
                // nested classification, collected in the reference list
                final ClassificationReference<Map<String, String>> classificationReference = new ClassificationReference<Map<String, String>>(
                        expression.getAttribute("classification"));
                classificationReferences.add(classificationReference);
                if (isTrue) {
                    expr = classificationReference;
                } else {
                    expr = new NotExpression<Map<String, String>>();
                    expr.add(classificationReference);
                }
            } else {
                // The property is compared with the literal text "true" or "false".
                expr = new EqualsExpression<Map<String, String>>(expression.getAttribute("property"), Boolean.toString(isTrue));
            }
            break;
        case equals:
        case notequals:
            expr = new EqualsExpression<Map<String, String>>(expression.getAttribute("property"), expression.getAttribute("value"));
            break;
        case contains:
        case notcontains:
            expr = new ContainsExpression<Map<String, String>>(expression.getAttribute("property"), expression.getAttribute("value"));
            break;
        case startswith:
        case notstartswith:
            expr = new StartsWithExpression<Map<String, String>>(expression.getAttribute("property"), expression.getAttribute("value"));
            break;
        case endswith:
        case notendswith:
            expr = new EndsWithExpression<Map<String, String>>(expression.getAttribute("property"), expression.getAttribute("value"));
            break;
        case matches:
        case notmatches:
            expr = new MatchesExpression<Map<String, String>>(expression.getAttribute("property"), expression.getAttribute("value"));
            break;
        case islowerthan:
        case notislowerthan:
            expr = new IsLowerThanExpression<Map<String, String>>(expression.getAttribute("property"), expression.getAttribute("value"));
            break;
        case isgreaterthan:
        case notisgreaterthan:
            expr = new IsGreaterThanExpression<Map<String, String>>(expression.getAttribute("property"), expression.getAttribute("value"));
            break;
        // An operator without a case here leaves expr null, and null is returned.
        default:
            break;
        }

        // check for special attributes
        if (CaseSensitiveExpression.class.isInstance(expr)) {
            final String attribute = expression.getAttribute("casesensitive");
            if (attribute.equalsIgnoreCase("no") || attribute.equalsIgnoreCase("false")) {
                CaseSensitiveExpression.class.cast(expr).setCaseSensitive(false);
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
            // Negated operators reuse the positive expression and wrap it, e.g. notequals with
            // property "a" and value "x" becomes NOT(a equals "x").
            final SimpleExpression<Map<String, String>> simpleExpression = (SimpleExpression<Map<String, String>>)expr;
            expr = new NotExpression<Map<String, String>>();
            expr.add(simpleExpression);
            break;
        default:
            break;
        }

        // check for sub-expressions
        switch (operator) {
        case not:
        case and:
        case or:
            // Children are parsed recursively. A null result, from an unknown tag, is dropped, and
            // an exception in one child is logged without stopping its siblings. For not, only the
            // first usable child is kept and later ones are ignored. An and/or with no element
            // children gets no operands.
            for (final Element subExpression : XmlParser.getChildrenByTagName(expression, "*")) {
                try {
                    final Expression<Map<String, String>> sub = parseExpression(subExpression, classificationReferences);
                    if (sub != null) {
                        expr.add(sub);
                        if (operator == ClassificationOperator.not) {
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
        // The relative path is resolved against the working directory.
        final Document parse = XmlParser.parse("../src/com/renvaza/demo/clustermanagement/configdescr.xml");
        XmlParser.write(parse, System.out);
        final ParsedConfigDescription conf = parse(parse);
        for (final ConfigDescription c : conf.getConfigDescriptions().values()) {
            final StringBuffer describe = c.describe(0);
            System.out.println(describe);
        }
        for (final ImplementationDescription2 i : conf.getImplementDescriptions().values()) {
            final StringBuffer describe = i.describe(0);
            System.out.println(describe);
        }
        // Each classification is evaluated against the fixed map A..D. Any exception, including
        // from a classification without an expression, is appended to the output instead of
        // aborting.
        for (final Classification y : conf.getClassifications().values()) {
            final StringBuffer describe = y.describe(0);
            final Map<String, String> x = new HashMap<String, String>();
            x.put("A", "aaa");
            x.put("B", "bbb");
            x.put("C", "ccc");
            x.put("D", "ddd");
            describe.append(" --> Validierung Beispiel: ");
            try {
                describe.append(y.expression.evaluate(x));
            } catch (final Exception e) {
                describe.append(e.toString());
            }
            System.out.println(describe);
        }
    }

}
