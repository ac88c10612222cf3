/*
 * Turns one implementation XML element into an ImplementDescription by copying its attributes and
 * walking its child elements. Top-level properties, implvalue entries, actionimplementation
 * entries and version-history entries are each read in their own pass. Each nested object is built
 * in full and then handed to the description through addImplValue, addActionImplementation or a
 * direct map put. Because DOM getAttribute returns an empty string for a missing attribute, most
 * checks here test isEmpty rather than null. Number and enum errors are mostly caught per field,
 * so one bad value does not stop the rest of the element from being read.
 */
package com.renvaza.multiconfig.controller.configdescription;

import com.renvaza.common.utils.collectionstuff.KeyValueMapping;
import com.renvaza.common.utils.conversion.ConversionUtils;
import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.common.utils.xmlparserstuff.XmlParser;
import com.renvaza.multiconfig.model.description.ActionCommand;
import com.renvaza.multiconfig.model.description.ActionImplementation;
import com.renvaza.multiconfig.model.description.ConfigValueItem;
import com.renvaza.multiconfig.model.description.DictCommand;
import com.renvaza.multiconfig.model.description.HttpCommand;
import com.renvaza.multiconfig.model.description.ImplValue;
import com.renvaza.multiconfig.model.description.ImplementDescription;
import com.renvaza.multiconfig.model.description.QrCodeCommand;
import com.renvaza.multiconfig.model.description.TelnetCommand;
import com.renvaza.multiconfig.model.description.TelnetCommandSequence;

import java.util.List;
import java.util.logging.Logger;

import org.w3c.dom.Element;

/**
 * Default parser that fills the ImplementDescription model. It keeps no per-parse state, so the
 * same instance can be reused for many elements.
 */
public class ImplementationXmlParserDefault implements ImplementationDescriptionParser<ImplementDescription>
{
    /**
     * Used only for formatter creation failures; the other parse errors here are printed to
     * System.out or System.err instead.
     */
    private static final Logger LOGGER = Logger.getLogger(ImplementationXmlParserDefault.class.getName());

    @Override
    public ImplementDescription newImplementDescription()
    {
        // Gives callers a fresh, empty description to pass into parseImplementationElement, which
        // fills it in place.
        return new ImplementDescription();
    }

    @Override
    public void parseImplementationElement(Element implementation, ImplementDescription implementDescription)
    {
        // name attribute
        implementDescription.name = implementation.getAttribute("name");
        // configuration attribute
        implementDescription.configuration = implementation.getAttribute("configuration");
        // classification attribute
        implementDescription.classification = implementation.getAttribute("classification");
        // performer class
        implementDescription.performerClass = implementation.getAttribute("performerclass");
        // request delay
        try {
            // A missing attribute yields "", and parseLong("") throws, so both a missing and a
            // non-numeric delay leave requestDelayMillis at its prior value.
            implementDescription.requestDelayMillis = Long.parseLong(implementation.getAttribute("requestDelayMillis"));
        } catch (NumberFormatException ne) {
            // NumberFormatException may occur. In this case do nothing
        }
        // thread mode
        try {
            String threadMode = implementation.getAttribute("threadmode");

            // Without this check, a missing threadmode would reach valueOf("") and throw; skipping
            // it keeps the description's default thread mode.
            if (!threadMode.isEmpty()) {
                // The text must match an enum constant name exactly, case included; any other
                // value throws IllegalArgumentException, which is printed and otherwise ignored.
                implementDescription.threadMode = ImplementDescription.ThreadMode.valueOf(threadMode);
            }
        } catch (IllegalArgumentException iae) {
            System.out.println(ExceptionUtilities.getStackTraceBranchString(iae));
        }
        // thread pool maximum
        implementDescription.threadPoolMax = implementation.getAttribute("threadpoolmax");
        // thread pool ratio
        implementDescription.threadPoolRatio = implementation.getAttribute("threadpoolratio");
        // property elements
        XmlParser.getChildrenByTagName(implementation, "property").forEach(property -> {
            String name = property.getAttribute("name");

            // Properties without a name are dropped; a missing value attribute is stored as "".
            if (!name.isEmpty()) {
                implementDescription.properties.put
                (
                    name,
                    property.getAttribute("value")
                );
            }
        });
        // implvalue elements
        XmlParser.getChildrenByTagName(implementation, "implvalue").forEach(implValueNode -> {
            // Each implvalue is assembled completely, including its maps, formatter, division and
            // tables, before addImplValue is called at the end of this lambda.
            ImplValue implValue = new ImplValue();
            // name attribute
            implValue.name = implValueNode.getAttribute("name");
            // property elements
            XmlParser.getChildrenByTagName(implValueNode, "property").forEach(property -> {
                String name = property.getAttribute("name");

                if (!name.isEmpty()) {
                    implValue.properties.put
                    (
                        name,
                        property.getAttribute("value")
                    );
                }
            });
            // mapvalue elements
            XmlParser.getChildrenByTagName(implValueNode, "mapvalue").forEach(mapValue -> {
                // Every mapvalue lands in mapValues. For example, from="1" to="on" is stored only
                // here, but adding add-dict-var="x" value="5" also records "1"→"on" in dictValues
                // and "1"→(x,5) in dictVarMappings.
                implValue.mapValues.put
                (
                    mapValue.getAttribute("from"),
                    mapValue.getAttribute("to")
                );
                // name of the dict variable to add
                String dictVarName = mapValue.getAttribute("add-dict-var");
                // value of the dict variable
                String value = mapValue.getAttribute("value");

                // Both attributes must be non-empty; a dict variable name with no value gives a
                // plain mapping only.
                if (!dictVarName.isEmpty() && !value.isEmpty()) {
                    // Map value is a dict variable
                    implValue.dictValues.put
                    (
                        mapValue.getAttribute("from"),
                        mapValue.getAttribute("to")
                    );
                    // Set the dict variable value
                    implValue.dictVarMappings.put
                    (
                        mapValue.getAttribute("from"),
                        new KeyValueMapping(dictVarName, value)
                    );
                }
            });
            // configvalueitem elements
            XmlParser.getChildrenByTagName(implValueNode, "configvalueitem").forEach(configValueItem -> {
                ConfigValueItem pair = new ConfigValueItem
                (
                    configValueItem.getAttribute("configvalue"),
                    configValueItem.getAttribute("type")
                );
                // Items are keyed by their configvalue text, so two items with the same
                // configvalue share one key.
                implValue.configValueItems.put(pair.configValue, pair);
            });
            // first formatter element only
            for (Element formatter : XmlParser.getChildrenByTagName(implValueNode, "formatter")) {
                try {
                    // If createFormatter rejects the attributes, the exception is logged and
                    // implValue.formatter keeps whatever it held before.
                    implValue.formatter = ImplValue.createFormatter
                    (
                        formatter.getAttribute("type"),
                        formatter.getAttribute("separator"),
                        formatter.getAttribute("property"),
                        formatter.getAttribute("replace-pattern"),
                        formatter.getAttribute("replace-with")
                    );
                } catch (IllegalArgumentException iae) {
                    LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(iae));
                }

                // Breaks after the first formatter element whether or not creation succeeded.
                break;
            }
            // implvalue-operation elements
            for (Element operation : XmlParser.getChildrenByTagName(implValueNode, "implvalue-operation")) {
                // <division>
                for (Element division : XmlParser.getChildrenByTagName(operation, "division")) {
                    // Only the first division inside the first implvalue-operation is read,
                    // because of the two breaks below.
                    List<Element> operands = XmlParser.getChildrenByTagName(division, "operand");

                    // A division needs exactly two operands, numerator first and divisor second;
                    // with one or three operands, for example, no division is set.
                    if (operands.size() == 2) {
                        Element operand0 = operands.get(0);
                        Element operand1 = operands.get(1);
                        implValue.division = new ImplValue.ImplValueDivision
                            (
                            operand0.getAttribute("implvalue"),
                            operand1.getAttribute("implvalue")
                            );
                    }

                    // Stops after the first division element.
                    break;
                }

                // Stops after the first implvalue-operation element.
                break;
            }
            // joinedtable elements
            XmlParser.getChildrenByTagName(implValueNode, "joinedtable").forEach(joinedTableNode -> {
                ImplValue.JoinedTable joinedTable = new ImplValue.JoinedTable();
                // name attribute
                joinedTable.name = joinedTableNode.getAttribute("name");

                // Unnamed joined tables are discarded together with their properties.
                if (!joinedTable.name.isEmpty()) {
                    // The table is added before its properties are read; this still works because
                    // the list holds the same object that the loop below fills.
                    implValue.joinedTables.add(joinedTable);
                    // property elements
                    XmlParser.getChildrenByTagName(joinedTableNode, "property").forEach(property -> {
                        String name = property.getAttribute("name");

                        if (!name.isEmpty()) {
                            joinedTable.properties.put
                            (
                                name,
                                property.getAttribute("value")
                            );
                        }
                    });
                }
            });
            // version-history elements
            XmlParser.getChildrenByTagName(implValueNode, "version-history").forEach(versionHistoryNode -> {
                // Integer.valueOf rejects "", so an entry without a version, or with a non-numeric
                // one, is skipped silently.
                try {
                    implValue.versionHistory.put
                    (
                        Integer.valueOf(versionHistoryNode.getAttribute("version")),
                        versionHistoryNode.getAttribute("message")
                    );
                } catch (NumberFormatException ne) {
                    // NumberFormatException may occur. In this case do nothing
                }
            });
            // add implvalue to implement description
            implementDescription.addImplValue(implValue);
        });
        // actionimplementation elements
        XmlParser.getChildrenByTagName(implementation, "actionimplementation").forEach(actionImpl -> {
            // Each action holds its commands in the order the child elements are visited below.
            ActionImplementation actionImplementation = new ActionImplementation();
            // set action id
            actionImplementation.setActionId(actionImpl.getAttribute("actionid"));
            // set ignore error
            actionImplementation.setIgnoreError(actionImpl.getAttribute("ignoreerror"));
            // now process the child elements
            XmlParser.getChildrenByTagName(actionImpl, "*").forEach(elem -> {
                // Stays null for unrecognised tag names, so those children are skipped by the
                // check at the end of this lambda.
                ActionCommand command = null;

                switch (elem.getNodeName()) {
                    case "command":
                        command = new ActionCommand();
                        // parse attributes
                        command.setType(ActionCommand.CommandType.valueOf(elem.getAttribute("type")));
                        command.setMibVariable(elem.getAttribute("mibvariable"));
                        command.setInstance(elem.getAttribute("instance"));
                        command.setExpression(elem.getAttribute("expression"));
                        command.setIgnoreTimeout(elem.getAttribute("ignoretimeout"));
                        command.setOnTimeoutExpressionTrue(elem.getAttribute("ontimeoutexpressiontrue"));
                        command.setPollIntDezisec(elem.getAttribute("pollintdezisec"));
                        command.setMaxPollCount(elem.getAttribute("maxpollcount"));
                        command.setPollLimitRetval(elem.getAttribute("polllimitretval"));
                        command.setExecIf(elem.getAttribute("execif"));
                        command.setFile(elem.getAttribute("file"));
                        command.setMillis(elem.getAttribute("millis"));
                        break;
                    case "httpcommand":
                        // The HttpCommand is held in an ActionCommand variable, so each setter
                        // call needs a cast.
                        command = new HttpCommand();
                        // parse attributes
                        ((HttpCommand) command).setType(elem.getAttribute("type"));
                        ((HttpCommand) command).setFile(elem.getAttribute("file"));
                        ((HttpCommand) command).setSecure(elem.getAttribute("secure"));
                        ((HttpCommand) command).setPost(elem.getAttribute("post"));
                        ((HttpCommand) command).setHttpPortNumber(elem.getAttribute("httpportnumber"));
                        ((HttpCommand) command).setHttpsPortNumber(elem.getAttribute("httpsportnumber"));
                        ((HttpCommand) command).setFilename(elem.getAttribute("filename"));
                        ((HttpCommand) command).setProductFamilyType(elem.getAttribute("productfamilytype"));
                        ((HttpCommand) command).setFileType(elem.getAttribute("filetype"));
                        ((HttpCommand) command).setHandledCodes(elem.getAttribute("handledcodes"));
                        break;
                    case "telnetcommandsequence":
                        {
                            TelnetCommandSequence sequence = new TelnetCommandSequence();
                            // inner telnetcommand elements
                            XmlParser.getChildrenByTagName(elem, "telnetcommand").forEach(tc -> {
                                TelnetCommand telnetCommand = new TelnetCommand();
                                telnetCommand.setCommand(tc.getAttribute("command"));
                                telnetCommand.setWaitFor(tc.getAttribute("waitfor"));
                                // The timeout text goes through convertToInt with 0 as the
                                // fallback argument.
                                telnetCommand.setTimeout(ConversionUtils.convertToInt(tc.getAttribute("timeout"), 0));
                                telnetCommand.setFile(tc.getAttribute("file"));
                                sequence.add(telnetCommand);
                            });
                            // The finished sequence is added to the action as a single command.
                            command = sequence;
                            break;
                        }
                    case "dictcommand":
                        command = new DictCommand();
                        ((DictCommand) command).setVar(elem.getAttribute("var"));
                        ((DictCommand) command).setValue(elem.getAttribute("value"));
                        break;
                    case "qrcodecommand":
                        command = new QrCodeCommand();
                        ((QrCodeCommand) command).setFile(elem.getAttribute("file"));
                        ((QrCodeCommand) command).setSize(elem.getAttribute("size"));
                        break;
                    default:
                        break;
                }

                // Adds only the recognised command kinds: command, httpcommand,
                // telnetcommandsequence, dictcommand and qrcodecommand.
                if (command != null) {
                    actionImplementation.addCommand(command);
                }
            });

            // Add action implementation to description
            implementDescription.addActionImplementation(actionImplementation);
        });
        // version-history elements
        XmlParser.getChildrenByTagName(implementation, "version-history").forEach(versionHistoryNode -> {
            // Top-level version entries follow the same rule as the implvalue ones, but a bad
            // version is printed to standard error instead of being ignored silently.
            try {
                implementDescription.versionHistory.put
                (
                    Integer.valueOf(versionHistoryNode.getAttribute("version")),
                    versionHistoryNode.getAttribute("message")
                );
            } catch (NumberFormatException ne) {
                // NumberFormatException may occur: print it and go on
                System.err.println(ExceptionUtilities.getStackTraceBranchString(ne));
            }
        });
    }
}
