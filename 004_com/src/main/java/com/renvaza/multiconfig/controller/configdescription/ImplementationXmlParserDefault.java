/*
 * Turns one implementation XML element into an ImplementationDescription by copying its attributes
 * and then walking its nested elements. newImplementDescription supplies an empty target, and
 * parseImplementationElement fills that target in place. The parse runs in a fixed order:
 * top-level attributes, direct property children, each implvalue with its own sub-sections, then
 * actionimplementation command lists, then direct version-history entries. Missing attributes come
 * back from the DOM as empty strings, so most optional fields end up empty rather than null.
 */
package com.renvaza.multiconfig.controller.configdescription;

import com.renvaza.common.utils.collectionstuff.KeyValueMapping;
import com.renvaza.common.utils.conversion.ConversionUtils;
import com.renvaza.common.utils.exceptionstuff.ExceptionUtilities;
import com.renvaza.common.utils.xmlparserstuff.XmlParser;
import com.renvaza.multiconfig.config.model.ActionImplementation;
import com.renvaza.multiconfig.config.model.Command2;
import com.renvaza.multiconfig.config.model.ConfigValueItem;
import com.renvaza.multiconfig.config.model.DictCommand2;
import com.renvaza.multiconfig.config.model.HttpCommand2;
import com.renvaza.multiconfig.config.model.ImplDescrValue;
import com.renvaza.multiconfig.config.model.ImplementationDescription;
import com.renvaza.multiconfig.config.model.QrCodeCommand;
import com.renvaza.multiconfig.config.model.TelnetCommand;
import com.renvaza.multiconfig.config.model.TelnetCommandSequence2;

import java.util.logging.Logger;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Default implementation for parsing the in-xml implementation entries.
 */
public class ImplementationXmlParserDefault implements ImplementDescriptionParser<ImplementationDescription>
{
	/**
	 * Used only for formatter errors; other failures print to standard output or standard error
	 * instead.
	 */
	private static final Logger LOGGER = Logger.getLogger(ImplementationXmlParserDefault.class.getName());

	/**
	 * Returns a new, empty description on each call, which the caller then passes to
	 * parseImplementationElement.
	 */
	@Override
	public ImplementationDescription newImplementDescription() {
		return new ImplementationDescription();
	}

	/**
	 * Writes into the given implDescription instead of returning a result. Bad numeric values,
	 * thread modes, formatters and version numbers are skipped or printed. An unknown or missing
	 * command type throws IllegalArgumentException and leaves the description partly filled.
	 */
	@Override
	public void parseImplementationElement(Element implementation, final ImplementationDescription implDescription)
	{
		implDescription.name = implementation.getAttribute("name");
		implDescription.configuration = implementation.getAttribute("configuration");
		implDescription.classification = implementation.getAttribute("classification");
		implDescription.performerClass = implementation.getAttribute("performerclass");
		try
		{
			// A missing attribute parses "" and throws NumberFormatException, which is swallowed,
			// so requestDelayMillis keeps whatever value it already had.
			implDescription.requestDelayMillis = Long.parseLong(implementation.getAttribute("requestDelayMillis"));
		}
		catch (NumberFormatException e)
		{}
		try
		{
			String threadModeAttribute = implementation.getAttribute("threadmode");
			// An empty attribute is skipped because valueOf("") would throw. A name that is not an
			// ExecutorType constant is printed to stdout and leaves threadMode unchanged.
			if(!threadModeAttribute.isEmpty())
			{
				implDescription.threadMode = ImplementationDescription.ExecutorType.valueOf(threadModeAttribute);
			}
		}
		catch (IllegalArgumentException e)
		{
			System.out.println(ExceptionUtilities.getStackTraceBranchString(e));
		}
		implDescription.threadPoolMax = implementation.getAttribute("threadpoolmax");
		implDescription.threadPoolRatio = implementation.getAttribute("threadpoolratio");

		// getElementsByTagName returns every descendant, including properties nested inside
		// implvalue or joinedtable.
		NodeList properties = implementation.getElementsByTagName("property");
		for (int propNum = 0; propNum < properties.getLength(); propNum++)
		{
			Element property = (Element) properties.item(propNum);
			String name = property.getAttribute("name");
			// The parent check keeps only direct children, so nested properties do not leak into
			// the top-level map. Properties with an empty name are dropped, and a repeated name
			// overwrites the earlier value.
			if (property.getParentNode() == implementation && !name.isEmpty())
			{
				implDescription.properties.put(name, property.getAttribute("value"));
			}
		}

		NodeList implementationValues = implementation.getElementsByTagName("implvalue");
		for (int implValNum = 0; implValNum < implementationValues.getLength(); implValNum++)
		{
			Element implValElement = (Element) implementationValues.item(implValNum);
			final ImplDescrValue implDescrValue = new ImplDescrValue();
			implDescrValue.name = implValElement.getAttribute("name");
			// Properties with an empty name are ignored, and a later duplicate name replaces the
			// earlier one.
			XmlParser.getChildrenByTagName(implValElement, "property").forEach(prop ->
			{
				String propertyName = prop.getAttribute("name");
				if (!propertyName.isEmpty())
				{
					implDescrValue.properties.put(propertyName, prop.getAttribute("value"));
				}
			});

			NodeList mapValues = implValElement.getElementsByTagName("mapvalue");
			for (int i = 0; i < mapValues.getLength(); i++)
			{
				Element mapValElement = (Element) mapValues.item(i);
				// Every mapvalue records from to to, even when from is empty; a repeated from
				// overwrites the earlier mapping.
				implDescrValue.mappings.put(mapValElement.getAttribute("from"), mapValElement.getAttribute("to"));
				String addDictVar = mapValElement.getAttribute("add-dict-var");
				String value = mapValElement.getAttribute("value");
				// The dictionary entries are added only when add-dict-var and value are both
				// non-empty. For example, from="a" to="b" add-dict-var="x" value="1" gives
				// mappings a->b, dictVars a->b and keyValueMappings a->(x,1).
				if (!addDictVar.isEmpty() && !value.isEmpty())
				{
					implDescrValue.dictVars.put(mapValElement.getAttribute("from"), mapValElement.getAttribute("to"));
					implDescrValue.keyValueMappings.put(mapValElement.getAttribute("from"),
							new KeyValueMapping(addDictVar, value));
				}
			}

			NodeList configValueItemList = implValElement.getElementsByTagName("configvalueitem");
			for (int i = 0; i < configValueItemList.getLength(); i++)
			{
				Element valItem = (Element) configValueItemList.item(i);
				ConfigValueItem configValueItem = new ConfigValueItem(valItem.getAttribute("configvalue"), valItem.getAttribute("type"));
				// Items are keyed by their configvalue, so two items with the same configvalue
				// keep only the last one.
				implDescrValue.configValueItems.put(configValueItem.configValue, configValueItem);
			}

			NodeList formatter = implValElement.getElementsByTagName("formatter");
			// Only the first formatter element is used because the loop always breaks after one
			// pass. If createFormatter rejects the attributes, a warning is logged and formatter
			// stays unset.
			for (int i = 0; i < formatter.getLength(); i++)
			{
				try
				{
					Element formatterElement = (Element) formatter.item(i);
					implDescrValue.formatter = ImplDescrValue.createFormatter(formatterElement.getAttribute("type"),
							formatterElement.getAttribute("separator"), formatterElement.getAttribute("property"));
				}
				catch (IllegalArgumentException e)
				{
					LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(e));
				}
				break;
			}

			NodeList operations = implValElement.getElementsByTagName("implvalue-operation");
			// Only the first implvalue-operation and its first division are read; both loops break
			// after one pass.
			for (int i = 0; i < operations.getLength(); i++)
			{
				Element splitElement = (Element) operations.item(i);
				NodeList divisions = splitElement.getElementsByTagName("division");
				for (int d = 0; d < divisions.getLength(); d++)
				{
					Element divElement = (Element) divisions.item(d);
					NodeList operands = divElement.getElementsByTagName("operand");
					// The count includes all descendant operands, so a division with more or fewer
					// than two leaves division unset. The first two operands supply the two
					// implvalue names in document order.
					if (operands.getLength() == 2)
					{
						Element op1 = (Element) operands.item(0);
						Element op2 = (Element) operands.item(1);
						implDescrValue.division = new ImplDescrValue.ImplementationDivision(op1.getAttribute("implvalue"), op2.getAttribute("implvalue"));
					}
					break;
				}
				break;
			}

			XmlParser.getChildrenByTagName(implValElement, "joinedtable").forEach((joinedTableElement) ->
			{
				final ImplDescrValue.JoinedTable joinedTable = new ImplDescrValue.JoinedTable();
				joinedTable.name = joinedTableElement.getAttribute("name");
				// A joinedtable with an empty name is skipped together with its properties. A
				// named table is added to the list first and then filled, which works because the
				// list holds the same object.
				if (!joinedTable.name.isEmpty())
				{
					implDescrValue.joinedTables.add(joinedTable);
					XmlParser.getChildrenByTagName(joinedTableElement, "property").forEach(prop ->
					{
						final String propName = prop.getAttribute("name");
						if (!propName.isEmpty())
						{
							joinedTable.properties.put(propName, prop.getAttribute("value"));
						}
					});
				}
			});

			NodeList versionHistory = implValElement.getElementsByTagName("version-history");
			for (int vh = 0; vh < versionHistory.getLength(); vh++)
			{
				Element vhElement = (Element) versionHistory.item(vh);
				try
				{
					// A non-integer version, including a missing one, is silently skipped. A
					// repeated version number overwrites the earlier message.
					implDescrValue.versionHistory.put(Integer.valueOf(vhElement.getAttribute("version")),
							vhElement.getAttribute("message"));
				}
				catch (NumberFormatException e)
				{}
			}

			// The value is added only after every sub-section is parsed, so a parsing failure
			// inside the block adds nothing.
			implDescription.add(implDescrValue);
		}

		NodeList actionImplementationList = implementation.getElementsByTagName("actionimplementation");
		for (int i = 0; i < actionImplementationList.getLength(); i++)
		{
			Element actionImplementationElement = (Element) actionImplementationList.item(i);
			ActionImplementation actionImplementation = new ActionImplementation();
			actionImplementation.setActionId(actionImplementationElement.getAttribute("actionid"));
			actionImplementation.setIgnoreError(actionImplementationElement.getAttribute("ignoreerror"));

			// The "*" query returns all descendant elements in document order. Telnetcommand
			// elements inside a sequence are therefore visited here too, but they fall to the
			// default branch and are ignored.
			NodeList commandList = actionImplementationElement.getElementsByTagName("*");
			for (int j = 0; j < commandList.getLength(); j++)
			{
				Element commandElement = (Element) commandList.item(j);
				Command2 command = null;
				switch (commandElement.getNodeName())
				{
				case "command":

					command = new Command2();
					// An absent or unknown type makes valueOf throw IllegalArgumentException.
					// Nothing catches it, so it ends the whole parse.
					command.setType(Command2.CommandType.valueOf(commandElement.getAttribute("type")));
					command.setMibVariable(commandElement.getAttribute("mibvariable"));
					command.setInstance(commandElement.getAttribute("instance"));
					command.setExpression(commandElement.getAttribute("expression"));
					command.setIgnoreTimeout(commandElement.getAttribute("ignoretimeout"));
					command.setOnTimeoutExpressionTrue(commandElement.getAttribute("ontimeoutexpressiontrue"));
					command.setPollIntervalDezisec(commandElement.getAttribute("pollintdezisec"));
					command.setMaxPollCount(commandElement.getAttribute("maxpollcount"));
					command.setPollLimitRetval(commandElement.getAttribute("polllimitretval"));
					command.setExecIf(commandElement.getAttribute("execif"));
					command.setFile(commandElement.getAttribute("file"));
					command.setMillis(commandElement.getAttribute("millis"));
					break;
				case "dictcommand":

					DictCommand2 dictCommand = new DictCommand2();
					dictCommand.setVar(commandElement.getAttribute("var"));
					dictCommand.setValue(commandElement.getAttribute("value"));
					command = dictCommand;
					break;
				case "httpcommand":

					HttpCommand2 http = new HttpCommand2();
					http.setType(commandElement.getAttribute("type"));
					http.setFile(commandElement.getAttribute("file"));
					http.setSecure(commandElement.getAttribute("secure"));
					http.setPost(commandElement.getAttribute("post"));
					http.setHttpPortNumber(commandElement.getAttribute("httpportnumber"));
					http.setHttpsPortNumber(commandElement.getAttribute("httpsportnumber"));
					http.setFilename(commandElement.getAttribute("filename"));
					http.setProductFamilyType(commandElement.getAttribute("productfamilytype"));
					http.setFileType(commandElement.getAttribute("filetype"));
					http.setHandledCodes(commandElement.getAttribute("handledcodes"));
					command = http;
					break;
				case "telnetcommandsequence":

					TelnetCommandSequence2 telnetCommandSequence = new TelnetCommandSequence2();
					// This walks all descendants of the sequence and keeps only telnetcommand
					// elements, added in document order.
					NodeList telnetCommandList = commandElement.getElementsByTagName("*");
					for (int k = 0; k < telnetCommandList.getLength(); k++)
					{
						Element telnetElement = (Element) telnetCommandList.item(k);
						if ("telnetcommand".equals(telnetElement.getNodeName()))
						{
							TelnetCommand telnetCommand = new TelnetCommand();
							telnetCommand.setCommand(telnetElement.getAttribute("command"));
							telnetCommand.setWaitFor(telnetElement.getAttribute("waitfor"));
							// The timeout is converted with 0 passed as the default argument.
							telnetCommand.setTimeout(ConversionUtils.convertToInt(telnetElement.getAttribute("timeout"), 0));
							telnetCommand.setFile(telnetElement.getAttribute("file"));
							telnetCommandSequence.add(telnetCommand);
						}
					}
					command = telnetCommandSequence;
					break;
				case "qrcodecommand":

					QrCodeCommand qrCodeCommand = new QrCodeCommand();
					qrCodeCommand.setFile(commandElement.getAttribute("file"));
					qrCodeCommand.setSize(commandElement.getAttribute("size"));
					command = qrCodeCommand;
					break;
				default:
				}
				// Element names that match no case leave command null and are not added.
				if (command != null)
				{
					actionImplementation.add(command);
				}
			}
			implDescription.add(actionImplementation);
		}

		NodeList versionHistory = implementation.getElementsByTagName("version-history");
		for (int vh = 0; vh < versionHistory.getLength(); vh++)
		{
			Element vhElement = (Element) versionHistory.item(vh);
			// This keeps only version-history elements that are direct children of the
			// implementation, so entries already stored on implvalues are not copied here. Invalid
			// version numbers are printed to stderr and skipped.
			if (vhElement.getParentNode() == implementation)
			{
				try
				{
					implDescription.versionHistory.put(Integer.valueOf(vhElement.getAttribute("version")),
							vhElement.getAttribute("message"));
				}
				catch (NumberFormatException e)
				{
					System.err.println(ExceptionUtilities.getStackTraceBranchString(e));
				}
			}
		}
	}


}
