/*
 * Fills an ImplementDescription from one DOM implementation element. It reads the element's own
 * attributes first, then its property children, then each implvalue child built into an
 * ImplementDescriptionValue, then each actionimplementation child turned into typed command
 * objects, and last the version-history children. newImplementDescription supplies the empty
 * target, which parseImplementationElement then fills in place, so the caller creates and owns the
 * object before parsing. Missing attributes arrive as empty strings from the DOM, and several
 * numeric and enum values that fail to parse are skipped rather than stopping the parse.
 */
package com.renvaza.multiconfig.controller.configdescription;

import com.renvaza.common.utils.collectionstuff.KeyValueMapping;
import com.renvaza.common.utils.conversion.ConversionUtils;
import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.common.utils.xmlparserstuff.XmlParser;
import com.renvaza.multiconfig.model.configdescription.ActionImplementation;
import com.renvaza.multiconfig.model.configdescription.CommandImplementation;
import com.renvaza.multiconfig.model.configdescription.ConfigValueItem;
import com.renvaza.multiconfig.model.configdescription.DictCommandImplementation;
import com.renvaza.multiconfig.model.configdescription.HttpCommandImplementation;
import com.renvaza.multiconfig.model.configdescription.ImplementDescription;
import com.renvaza.multiconfig.model.configdescription.ImplementDescriptionValue;
import com.renvaza.multiconfig.model.configdescription.QRCodeCommandImplementation;
import com.renvaza.multiconfig.model.configdescription.TelnetCommandImplementation;
import com.renvaza.multiconfig.model.configdescription.TelnetCommandSequenceImplementation;

import java.util.List;
import java.util.logging.Logger;

import org.w3c.dom.Element;

public class ImplementationXmlParserDefault implements ImplementationXmlParser<ImplementDescription> {
	private static final Logger LOGGER = Logger.getLogger(ImplementationXmlParserDefault.class.getName());	

	@Override
	public ImplementDescription newImplementDescription() {
		return new ImplementDescription();
	}

	@Override
	public void parseImplementationElement(Element implElem, ImplementDescription outDescr) {
		// DOM getAttribute returns an empty string, not null, for an absent attribute, so these
		// fields are never null after this point.
		outDescr.identifier = implElem.getAttribute("name");
		outDescr.configuration = implElem.getAttribute("configuration");
		outDescr.classification = implElem.getAttribute("classification");
		outDescr.className = implElem.getAttribute("performerclass");
		try {
			// An absent or non-numeric requestDelayMillis makes parseLong throw, which leaves the
			// field as it was; for example "250" gives 250, while "" changes nothing.
			outDescr.requestDelayMillis = Long.parseLong(implElem.getAttribute("requestDelayMillis"));
		}
		catch (NumberFormatException ignore) {}
		try {
			String threadMode = implElem.getAttribute("threadmode");
			// The empty check keeps a missing threadmode away from valueOf, while a name matching
			// no ThreadMode constant throws IllegalArgumentException, which is printed to standard
			// output with the previous mode kept.
			if (!threadMode.isEmpty())
				outDescr.threadMode = ImplementDescription.ThreadMode.valueOf(threadMode);
		}
		catch (IllegalArgumentException ex) {
			System.out.println(ExceptionUtilities.getStackTraceBranchString(ex));
		}
		// Pool settings are kept as raw strings; nothing is parsed or checked here.
		outDescr.threadPoolMax = implElem.getAttribute("threadpoolmax");
		outDescr.threadPoolRatio = implElem.getAttribute("threadpoolratio");		
		
		// parse property elements
		XmlParser.getChildrenByTagName(implElem, "property").forEach(propertyElem -> {
			String property = propertyElem.getAttribute("name");
			// Properties without a name are dropped, and a named property with no value attribute
			// is stored with an empty value.
			if (!property.isEmpty())
				outDescr.properties.put(property, propertyElem.getAttribute("value"));
		});	
		
		// parse implvalue element
		XmlParser.getChildrenByTagName(implElem, "implvalue").forEach(implValueElem -> {
			// Each implvalue child yields one value description, filled from its nested elements
			// and handed to outDescr only at the end of this lambda.
			ImplementDescriptionValue valDescr = new ImplementDescriptionValue();
			valDescr.identifier = implValueElem.getAttribute("name");
			// parse property element
			XmlParser.getChildrenByTagName(implValueElem, "property").forEach(propertyElem -> {
				String property = propertyElem.getAttribute("name");
				if (!property.isEmpty())
					valDescr.properties.put(property, propertyElem.getAttribute("value"));
			});	
			// parse mapvalue element
			XmlParser.getChildrenByTagName(implValueElem, "mapvalue").forEach(mapValueElem -> {
				// Every mapvalue contributes its from/to pair to mapping, even when both
				// attributes are empty.
				valDescr.mapping.put(mapValueElem.getAttribute("from"), mapValueElem.getAttribute("to"));
				String dictVar = mapValueElem.getAttribute("add-dict-var");
				String dictValue = mapValueElem.getAttribute("value");
				// Only when both add-dict-var and value are non-empty is the pair also put into
				// extendedMapping, with the dictionary variable and value stored under the same
				// from key in extensionMapping.
				if (!dictVar.isEmpty() && !dictValue.isEmpty()){
					valDescr.extendedMapping.put(mapValueElem.getAttribute("from"), mapValueElem.getAttribute("to"));
					valDescr.extensionMapping.put(mapValueElem.getAttribute("from"), new KeyValueMapping(dictVar, dictValue));
				}
			});
			// parse configvalueitem element
			XmlParser.getChildrenByTagName(implValueElem, "configvalueitem").forEach(configValueItemElem -> {
				ConfigValueItem configValueItem = new ConfigValueItem(configValueItemElem.getAttribute("configvalue"), configValueItemElem.getAttribute("type"));
				// Items are keyed by the configvalue attribute they were built from.
				valDescr.configValueViews.put(configValueItem.configValue, configValueItem);
			});
			// parse formatter element
			for (Element formatterElem : XmlParser.getChildrenByTagName(implValueElem, "formatter")) {
				// Only the first formatter child is read: the break below runs whether or not
				// createFormatter throws, so a bad first formatter leaves formatter unchanged and
				// later formatter children are never tried.
				try {
					valDescr.formatter = ImplementDescriptionValue.createFormatter(
							formatterElem.getAttribute("type"),
							formatterElem.getAttribute("separator"),
							formatterElem.getAttribute("property")
							);
				}
				catch (IllegalArgumentException ex) {
					LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(ex));
				}
				break; // currently only one such element is allowed
			}
			// parse implvalue-operation element
			for (Element operationElem : XmlParser.getChildrenByTagName(implValueElem, "implvalue-operation")) {
				// Only the first implvalue-operation and, inside it, only its first division are
				// read.
				for (Element divisionElem : XmlParser.getChildrenByTagName(operationElem, "division")) {
					List<Element> operandNodes = XmlParser.getChildrenByTagName(divisionElem, "operand");
					// The division needs exactly two operand children, taken in order as the two
					// implvalue names; with one or three operands implValOperation is left
					// unchanged.
					if (operandNodes.size() == 2) {
						Element operandElem0 = operandNodes.get(0);
						Element operandElem1 = operandNodes.get(1);
						valDescr.implValOperation = new ImplementDescriptionValue.ImplValueOperation(
								operandElem0.getAttribute("implvalue"),
								operandElem1.getAttribute("implvalue")
								);
					}
					break; // currently only one such element is allowed
				}
				break; // currently only one such element is allowed
			}
			// parse joinedTable element
			XmlParser.getChildrenByTagName(implValueElem, "joinedtable").forEach(joinedtableElem -> {
				ImplementDescriptionValue.JoinedTable joinedTable = new ImplementDescriptionValue.JoinedTable();
				joinedTable.name = joinedtableElem.getAttribute("name");
				// Tables without a name are skipped together with their properties.
				if (!joinedTable.name.isEmpty()) {
					// The table is added before its properties are read; this works because the
					// same object is then filled in place.
					valDescr.joinedTables.add(joinedTable);
					// parse property element
					XmlParser.getChildrenByTagName(joinedtableElem, "property").forEach(propertyElem -> {
						String property = propertyElem.getAttribute("name");
						if (!property.isEmpty())
							joinedTable.properties.put(property, propertyElem.getAttribute("value"));
					});
				}
			});			
			// parse version-history element
			XmlParser.getChildrenByTagName(implValueElem, "version-history").forEach(versionHistoryElem -> {
				try {
					// A version that is not an integer drops that entry silently here, unlike the
					// implementation-level history below, which prints the error; version="3"
					// stores the message under key 3.
					valDescr.dataSheetVersionHistory.put(Integer.valueOf(versionHistoryElem.getAttribute("version")), versionHistoryElem.getAttribute("message"));
				}
				catch (NumberFormatException ignore) {}
			});			
			outDescr.addImplementDescriptionValue(valDescr);
		});
		
		// parse actionimplementation element
		XmlParser.getChildrenByTagName(implElem,"actionimplementation").forEach(value -> {
			ActionImplementation actionImplementation = new ActionImplementation();
			actionImplementation.setIdentifier(value.getAttribute("actionid"));
			actionImplementation.setIgnoreError(value.getAttribute("ignoreerror"));
			// Each child becomes one command chosen by its node name; a name matching no case
			// leaves command null and is skipped by the check after the switch.
			XmlParser.getChildrenByTagName(value, "*").forEach(commandElem -> {
				CommandImplementation command = null;
				
				String currentCommandName = commandElem.getNodeName();
				switch (currentCommandName) {
				case "command":
					command = new CommandImplementation();
					// Unlike threadmode, an absent or unknown type is not caught, so valueOf
					// throws IllegalArgumentException out of the whole parse.
					command.setType(CommandImplementation.Type.valueOf(commandElem.getAttribute("type")));
					command.setMibVariable(commandElem.getAttribute("mibvariable"));
					command.setInstance(commandElem.getAttribute("instance"));
					command.setExpression(commandElem.getAttribute("expression"));
					command.setIgnoreTimeout(commandElem.getAttribute("ignoretimeout"));
					command.setOnTimeoutExpressionTrue(commandElem.getAttribute("ontimeoutexpressiontrue"));
					command.setPollIntDeziSec(commandElem.getAttribute("pollintdezisec"));
					command.setMaxPollCount(commandElem.getAttribute("maxpollcount"));
					command.setPollLimitRetVal(commandElem.getAttribute("polllimitretval"));
					command.setExecIf(commandElem.getAttribute("execif"));
					command.setFile(commandElem.getAttribute("file"));
					command.setWaitMillis(commandElem.getAttribute("millis"));
					break;
				case "dictcommand":
					DictCommandImplementation newDictCommandImplementation = new DictCommandImplementation();
					newDictCommandImplementation.setVar(commandElem.getAttribute("var"));
					newDictCommandImplementation.setValue(commandElem.getAttribute("value"));
					command = newDictCommandImplementation;
					break;
				case "httpcommand":
					HttpCommandImplementation newHttpCommandImplementation = new HttpCommandImplementation();
					newHttpCommandImplementation.setTypeFlag(commandElem.getAttribute("type"));
					newHttpCommandImplementation.setFile(commandElem.getAttribute("file"));
					newHttpCommandImplementation.setSecure(commandElem.getAttribute("secure"));
					newHttpCommandImplementation.setPost(commandElem.getAttribute("post"));
					newHttpCommandImplementation.setHttpPortNumber(commandElem.getAttribute("httpportnumber"));
					newHttpCommandImplementation.setHttpsPortNumber(commandElem.getAttribute("httpsportnumber"));
					newHttpCommandImplementation.setFileName(commandElem.getAttribute("filename"));
					newHttpCommandImplementation.setProductFamilyType(commandElem.getAttribute("productfamilytype"));
					newHttpCommandImplementation.setFileType(commandElem.getAttribute("filetype"));
					newHttpCommandImplementation.setHandledCodes(commandElem.getAttribute("handledcodes"));
					command = newHttpCommandImplementation;
					break;
				case "telnetcommandsequence":
					TelnetCommandSequenceImplementation newTelnetCommandSeqImplementation = new TelnetCommandSequenceImplementation();
					// The sequence receives one telnet command for each telnetcommand child; other
					// children of the sequence element are not read.
					XmlParser.getChildrenByTagName(commandElem, "telnetcommand").forEach(telnetCommandElem -> {
						TelnetCommandImplementation newTelnetCommandImplementation = new TelnetCommandImplementation();
						newTelnetCommandImplementation.setCommand(telnetCommandElem.getAttribute("command"));
						newTelnetCommandImplementation.setWaitfor(telnetCommandElem.getAttribute("waitfor"));
						newTelnetCommandImplementation.setTimeout(ConversionUtils.convertToInt(telnetCommandElem.getAttribute("timeout"), 0));
						newTelnetCommandImplementation.setFile(telnetCommandElem.getAttribute("file"));
						newTelnetCommandSeqImplementation.add(newTelnetCommandImplementation);
					});
					command = newTelnetCommandSeqImplementation;
					break;
				case "qrcodecommand":
					QRCodeCommandImplementation newQRCodeCommandImplementation = new QRCodeCommandImplementation();
					newQRCodeCommandImplementation.setFile(commandElem.getAttribute("file"));
					newQRCodeCommandImplementation.setQRSize(commandElem.getAttribute("size"));
					command = newQRCodeCommandImplementation;
					break;
				}
				
				if (command != null)
					actionImplementation.add(command);
			});
			// The action is added even when none of its children produced a command.
			outDescr.addActionImplementation(actionImplementation);
		});
		
		// parse version-history element
		XmlParser.getChildrenByTagName(implElem, "version-history").forEach(versionHistoryElem -> {
			try {
				outDescr.dataSheetVersionHistory.put(Integer.valueOf(versionHistoryElem.getAttribute("version")), versionHistoryElem.getAttribute("message"));
			}
			catch (NumberFormatException ex) {
				System.err.println(ExceptionUtilities.getStackTraceBranchString(ex));
			}
		});			
	}	
}
