/*
 * Turns one implementation XML element into an ImplementDescription, reading its attributes, its
 * top-level properties, each nested implvalue, each actionimplementation and its own
 * version-history entries. The caller first takes an empty object from newImplementDescription and
 * then passes it to parseImplementationElement, which fills it in place and returns nothing. Each
 * implvalue becomes an ImplementDescriptionValue holding its properties, mappings, config value
 * items, formatter, operation, joined tables and version history. Each actionimplementation
 * becomes an ActionImplementation holding the recognised commands in document order. Most bad
 * numbers or enum names are skipped or logged, but an unknown command type is not caught and ends
 * the parse.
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

import java.util.logging.Logger;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/*
 * Default parser for implementation elements, creating instances of
 * ImplementDescription.
 */
public class ImplementationXmlParserDefault implements ImplementationXmlParser<ImplementDescription>
{
    /**
     * Used only to warn about formatter elements that ImplementDescriptionValue.createFormatter
     * rejects; other parse problems in this class are printed to System.out or System.err instead.
     */
    private static final Logger LOGGER = Logger.getLogger(ImplementationXmlParserDefault.class.getName());

    public ImplementationXmlParserDefault()
    {
    }
    
    /**
     * Supplies the empty description that parseImplementationElement then fills, so any defaults
     * the parser leaves untouched come from ImplementDescription's own initial values.
     */
    @Override
    public ImplementDescription newImplementDescription()
    {
        return new ImplementDescription();
    }

    /**
     * Fills outDescr in this order: attributes, direct properties, implvalue entries, action
     * implementations, then version history. If an exception escapes partway, outDescr keeps
     * everything added up to that point.
     */
    @Override
    public void parseImplementationElement(Element implElem, ImplementDescription outDescr)
    {
        // DOM getAttribute returns an empty string for a missing attribute, so absent values here
        // become "" rather than null.
        outDescr.identifier = implElem.getAttribute("name");
        outDescr.configuration = implElem.getAttribute("configuration");
        outDescr.classification = implElem.getAttribute("classification");
        
        // get class name from performerclass-attribute
        outDescr.className = implElem.getAttribute("performerclass");
        
        // set request delay, if given and valid
        try
        { 
            // A missing attribute gives "" and a value like "2.5s" is not a long; both throw
            // NumberFormatException and leave the field at its default. For example, "250" becomes
            // 250L.
            outDescr.requestDelayMillis = Long.parseLong(implElem.getAttribute("requestDelayMillis"));}
        catch (NumberFormatException e)
        {
        }
        
        // get threadmode and threadpool parameters
        try
        {
            String threadMode = implElem.getAttribute("threadmode");
            // An empty attribute is skipped so the default thread mode stays in place.
            if (!threadMode.isEmpty())
            {
                // Enum valueOf is case-sensitive and needs an exact constant name. Any other text
                // throws IllegalArgumentException, which is caught below.
                outDescr.threadMode = ImplementDescription.ThreadMode.valueOf(threadMode);
            }
        }
        catch (IllegalArgumentException ex)
        {
            // The bad thread mode is printed to standard output and the field keeps its previous
            // value; parsing continues.
            System.out.println(ExceptionUtilities.getStackTraceBranchString(ex));
            
        }
        // Both pool settings are stored as raw strings without any check here, so an absent
        // attribute gives "".
        outDescr.threadPoolMax = implElem.getAttribute("threadpoolmax");
        outDescr.threadPoolRatio = implElem.getAttribute("threadpoolratio");
        
        // get toplevel-properties
        NodeList propertyNodes = implElem.getElementsByTagName("property");
        // getElementsByTagName returns every descendant property element in document order,
        // including those inside implvalue and joinedtable elements.
        for (int k = 0; k < propertyNodes.getLength(); k++)
        {
            Element propertyElem = (Element)propertyNodes.item(k);
            String property = propertyElem.getAttribute("name");
            // The parent check keeps only properties written directly under the implementation
            // element, so nested ones are not added twice to the top level.
            if ((propertyElem.getParentNode() == implElem)      // check parent-node
                && (!property.isEmpty()))                       // check that name of property
                                                                // is set
            {
                
                outDescr.properties.put(
                    property,
                    propertyElem.getAttribute("value"));
            }
        }
        // getting impl values
        NodeList implValueNodes = implElem.getElementsByTagName("implvalue");
        // Every descendant implvalue is handled in document order, and each produces its own
        // ImplementDescriptionValue, which is added at the end of its iteration.
        for (int j = 0; j < implValueNodes.getLength(); j++)
        {
            Element implValueElem = (Element)implValueNodes.item(j);
            ImplementDescriptionValue valDescr = new ImplementDescriptionValue();
            valDescr.identifier = implValueElem.getAttribute("name");

            // getting direct properties contained in impl value node
            // (e.g. <implvalue>...<property.../>....</implvalue>
            XmlParser.getChildrenByTagName(implValueElem, "property").forEach(propertyElem ->
            {
                String property = propertyElem.getAttribute("name");
                // Properties with an empty or missing name are dropped.
                if (!property.isEmpty())
                {
                    valDescr.properties.put(
                        property,
                        propertyElem.getAttribute("value"));
                }
            });
            
            NodeList mapValueNodes = implValueElem.getElementsByTagName("mapvalue");
            
            // Every descendant mapvalue enters the plain mapping, even when from or to is empty.
            for (int k = 0; k < mapValueNodes.getLength(); k++)
            {
                Element mapValueElem = (Element)mapValueNodes.item(k);                
                valDescr.mapping.put(
                    mapValueElem.getAttribute("from"), 
                    mapValueElem.getAttribute("to"));
                
                // parse extension mapping
                String dictVar = mapValueElem.getAttribute("add-dict-var");
                String dictValue = mapValueElem.getAttribute("value");
                // Extension data is kept only when both attributes are non-empty. For example,
                // from="1" to="on" add-dict-var="mode" value="x" gives mapping 1→on,
                // extendedMapping 1→on and extensionMapping 1→(mode, x).
                if (!dictVar.isEmpty() && ! dictValue.isEmpty())
                {
                    valDescr.extendedMapping.put(
                        mapValueElem.getAttribute("from"), 
                        mapValueElem.getAttribute("to"));                    
                    valDescr.extensionMapping.put(
                    mapValueElem.getAttribute("from"), 
                    new KeyValueMapping(dictVar,dictValue));             
                }                
            }
            // read mapping for corresponding config values.
            NodeList configValueItemNodes = implValueElem.getElementsByTagName("configvalueitem");
            for (int k = 0; k < configValueItemNodes.getLength(); k++)
            {
                Element configValueItemElem = (Element)configValueItemNodes.item(k);
                ConfigValueItem configValueItem=new ConfigValueItem(
                        configValueItemElem.getAttribute("configvalue"),
                        configValueItemElem.getAttribute("type")
                );
                // Keyed by the configvalue attribute, so an item with the same configvalue is put
                // again under the same key.
                valDescr.configValueViews.put(configValueItem.configValue,configValueItem);
            }
            
            // get formatter nodes: only the first formatter node is handled
            NodeList formatterNodes = implValueElem.getElementsByTagName("formatter");
            // k never changes, so the if only checks that at least one formatter exists, and item
            // 0 is the only one read.
            int k = 0;
            if (k < formatterNodes.getLength())
            {
                try
                {
                    Element formatterElem = (Element)formatterNodes.item(k);
                    valDescr.formatter = ImplementDescriptionValue.
                        createFormatter(
                            formatterElem.getAttribute("type"),
                            formatterElem.getAttribute("separator"),
                            formatterElem.getAttribute("property"));
                }
                catch(IllegalArgumentException ex)
                {
                    // A formatter that createFormatter rejects is logged as a warning and left
                    // unset; the rest of the implvalue is still parsed.
                    LOGGER.warning(ExceptionUtilities.getStackTraceBranchString(ex));
                }
            }

            // get operational nodes: there should be at most one operation node per
            // implementation value - so parser handles only the first node
            NodeList operationNodes = implValueElem.getElementsByTagName("implvalue-operation");
            // Both loops end with an unconditional break, so only the first implvalue-operation
            // and its first division are examined.
            for (int k1 = 0; k1 < operationNodes.getLength(); k1++)
            {
                Element operationElem = (Element)operationNodes.item(k1);
                NodeList divisionNodes = operationElem.getElementsByTagName("division");
                for (int i = 0; i < divisionNodes.getLength();i++)
                {
                	Element divisionElem = (Element)divisionNodes.item(i);
                	Element operandElem0 = null;
                	Element operandElem1 = null;
                	NodeList operandNodes = divisionElem.getElementsByTagName("operand");
                	// A division needs exactly two operand descendants. The first operand's
                	// implvalue attribute becomes the first constructor argument; with any other
                	// count, implValOperation is not set.
                	if (operandNodes.getLength() == 2)
                	{
                    	operandElem0 = (Element)operandNodes.item(0);
                    	operandElem1 = (Element)operandNodes.item(1);
                    	valDescr.implValOperation = new ImplementDescriptionValue.ImplValueOperation(operandElem0.getAttribute("implvalue"),
                    								   operandElem1.getAttribute("implvalue"));                                                             
                    
                	}
                	break;
                }
                break;
            }
            
            
            // joinedtable
            XmlParser.getChildrenByTagName(implValueElem, "joinedtable").forEach(joinedtableElem ->
            {
                ImplementDescriptionValue.JoinedTable joinedTable = new ImplementDescriptionValue.JoinedTable();
                joinedTable.name = joinedtableElem.getAttribute("name");
                // A joined table without a name is skipped together with its properties.
                if (!joinedTable.name.isEmpty())
                {
                    // The table is added before its properties are read, but because the list
                    // holds this same object, the puts below are still seen through it.
                    valDescr.joinedTables.add(joinedTable);
                    
                    XmlParser.getChildrenByTagName(joinedtableElem, "property").forEach(propertyElem ->
                    {
                        String property = propertyElem.getAttribute("name");
                        if (!property.isEmpty())
                        {
                            joinedTable.properties.put(
                                property,
                                propertyElem.getAttribute("value"));
                        }
                    });
                    
                }
            });
            
            
            // data sheet version history
            NodeList versionHistoryNodes = implValueElem.getElementsByTagName("version-history");
            // This matches every version-history descendant of the implvalue. A missing or
            // non-integer version throws NumberFormatException and that entry is skipped silently.
            for (int k2 = 0; k2 < versionHistoryNodes.getLength(); k2++)
            {
                Element versionHistoryElem = (Element)versionHistoryNodes.item(k2);
                // all nested version-history entries are added
                try
                {
                    valDescr.dataSheetVersionHistory.put(
                        Integer.valueOf(versionHistoryElem.getAttribute("version")),
                        versionHistoryElem.getAttribute("message"));
                }
                catch (NumberFormatException nfe)
                {
                }
            }
            
            // add impl value to impl descr
            outDescr.addImplementDescriptionValue(valDescr);
        }
        
        // get implementation running commands
        implValueNodes = implElem.getElementsByTagName("actionimplementation");
        // Every descendant actionimplementation is added to outDescr after its commands are
        // collected, even when none of its child elements is a recognised command.
        for (int j = 0; j < implValueNodes.getLength(); j++)
        {
            Element value = (Element)implValueNodes.item(j);
            ActionImplementation actionImplementation = new ActionImplementation();
            actionImplementation.setIdentifier(value.getAttribute("actionid"));
            actionImplementation.setIgnoreError(value.getAttribute("ignoreerror"));
            
            // implementation command elements from action
            NodeList commandNodes = value.getElementsByTagName("*");
            // The "*" search returns every descendant element, so telnetcommand elements inside a
            // telnetcommandsequence also reach this switch. They fall to the default case and are
            // handled only inside the sequence case.
            for (int k = 0; k < commandNodes.getLength(); k++)
            {
                Element commandElem = (Element)commandNodes.item(k);
                
                // command stays null for element names the switch does not know, and the null
                // check below then skips them.
                CommandImplementation command = null;    
                String currentCommandName = commandElem.getNodeName();
                switch (currentCommandName)
                {
                    case "command":
                    {
                        command = new CommandImplementation();
                        
                        // An unknown or empty type makes valueOf throw IllegalArgumentException.
                        // It is not caught in this method, so the parse stops and outDescr keeps
                        // only what was added so far.
                        command.setType(CommandImplementation.Type.valueOf(
                            commandElem.getAttribute("type")));
                        
                        // The remaining attributes are handed over as raw strings; any conversion
                        // to numbers or flags happens inside the setters.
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
                    }
                    
                    case "dictcommand":
                    {    
                        DictCommandImplementation newDictCommandImplementation =
                            new DictCommandImplementation();

                        newDictCommandImplementation.setVar(commandElem.getAttribute("var"));
                        newDictCommandImplementation.setValue(commandElem.getAttribute("value"));
    
                        command = newDictCommandImplementation;                
                        break;
                    }
                    
                    case "httpcommand":
                    {
                        HttpCommandImplementation newHttpCommandImplementation =
                            new HttpCommandImplementation();
                        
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
                    }
                    
                    case "telnetcommandsequence":
                    {
                        TelnetCommandSequenceImplementation newTelnetCommandSeqImplementation =
                            new TelnetCommandSequenceImplementation();
    
                        NodeList telnetCommandNodes = commandElem.getElementsByTagName("*");
    
                        // Only elements named telnetcommand are added to the sequence, in document
                        // order, including ones nested below other children of the sequence.
                        for (int l = 0; l < telnetCommandNodes.getLength(); l++)
                        {
                            Element telnetCommandElem = (Element)telnetCommandNodes.item(l);
                            String currentTCName = telnetCommandElem.getNodeName();
                            if ("telnetcommand".equals(currentTCName))
                            {
                                TelnetCommandImplementation newTelnetCommandImplementation =
                                    new TelnetCommandImplementation();
    
                                newTelnetCommandImplementation.setCommand(telnetCommandElem.getAttribute("command"));
                                newTelnetCommandImplementation.setWaitfor(telnetCommandElem.getAttribute("waitfor"));
                                // The timeout text is converted with ConversionUtils.convertToInt,
                                // with 0 passed as the second argument.
                                newTelnetCommandImplementation.setTimeout(ConversionUtils.convertToInt(telnetCommandElem.getAttribute("timeout"),0));
                                newTelnetCommandImplementation.setFile(telnetCommandElem.getAttribute("file"));
                                
    
                                newTelnetCommandSeqImplementation.add(newTelnetCommandImplementation);
                            }
                            // other elements below telnetcommandsequence are ignored
                        }
    
                        command = newTelnetCommandSeqImplementation;
                        break;
                    }    
                    
                    case "qrcodecommand":
                    {
                        QRCodeCommandImplementation newQRCodeCommandImplementation =
                            new QRCodeCommandImplementation();
                        
                        newQRCodeCommandImplementation.setFile(commandElem.getAttribute("file"));
                        newQRCodeCommandImplementation.setQRSize(commandElem.getAttribute("size"));
    
                        command = newQRCodeCommandImplementation;
                        break;
                    }
                    
                    default:
                    {
                        // other elements are ignored
                        break;
                    }
                }             
                
                if (command != null)
                {
                    // Commands are added in document order, which is the order the action holds
                    // them.
                    actionImplementation.add(command);
                }
            }
            
            // add action implementation to impl descr
            outDescr.addActionImplementation(actionImplementation);
        }
        
        
        // data sheet version history of the implementation element itself
        NodeList versionHistoryNodes = implElem.getElementsByTagName("version-history");
        // This search also returns the version-history elements inside implvalue entries, which
        // were already stored on their own values above.
        for (int k = 0; k < versionHistoryNodes.getLength(); k++)
        {
            Element versionHistoryElem = (Element)versionHistoryNodes.item(k);
            // only direct children of the implementation element are added
            if (versionHistoryElem.getParentNode() == implElem)
            {
                try
                {
                    outDescr.dataSheetVersionHistory.put(
                        Integer.valueOf(versionHistoryElem.getAttribute("version")),
                        versionHistoryElem.getAttribute("message"));
                }
                catch (NumberFormatException nfe)
                {
                    // Unlike the implvalue version history, where a bad version is skipped
                    // silently, a bad version here is printed to standard error and then skipped.
                    System.err.println(ExceptionUtilities.getStackTraceBranchString(nfe));
                }
            }
        }
    }
}
