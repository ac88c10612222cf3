/*
 * Reads one implementation XML element into an ImplementDescription: top-level attributes first,
 * then its property, implvalue, actionimplementation and version-history child elements, each
 * turned into model objects that are stored on the description passed in. newImplementDescription
 * supplies the empty target and parseImplementationElement fills it in place, so a caller creates
 * the description first and then hands it to the parse together with the element. The DOM returns
 * an empty string for an absent attribute, so most fields are stored as raw text. Only the numeric
 * and enum attributes are converted here, and each handles bad input differently.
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

/**
 * Bound to the plain ImplementDescription type; it keeps no state between calls apart from the
 * logger.
 */
public class ImplementationXmlParserDefault implements ImplementationXmlParser< ImplementDescription > {

    private static final Logger LOGGER = Logger.getLogger( ImplementationXmlParserDefault.class.getName() );

    @Override
    public ImplementDescription newImplementDescription() {
        // A new empty description on each call, so separate parses do not share a target unless
        // the caller reuses one.
        return new ImplementDescription();
    }

    /**
     * Fills outDescr in place and returns nothing; fields the element does not set keep their
     * previous values, and repeated calls on the same description add their entries to its maps
     * again.
     */
    @Override
    public void parseImplementationElement( final Element implElem, final ImplementDescription outDescr ) {

        // getAttribute yields an empty string, not null, for an absent attribute, so these four
        // fields are non-null strings after this step.
        outDescr.identifier = implElem.getAttribute( "name" );
        outDescr.configuration = implElem.getAttribute( "configuration" );
        outDescr.classification = implElem.getAttribute( "classification" );
        outDescr.className = implElem.getAttribute( "performerclass" );
        try {
            // A missing or non-numeric delay, e.g. an empty string or "2s", makes parseLong throw,
            // and requestDelayMillis keeps its previous value.
            outDescr.requestDelayMillis = Long.parseLong( implElem.getAttribute( "requestDelayMillis" ) );
        } catch ( final NumberFormatException ex ) {
            // ignored
        }
        try {
            final String threadMode = implElem.getAttribute( "threadmode" );
            // An empty attribute keeps the existing thread mode; a name that is not exactly a
            // ThreadMode constant (valueOf is case-sensitive) throws IllegalArgumentException,
            // whose trace is printed to standard output while the parse continues.
            if ( !threadMode.isEmpty() ) {
                outDescr.threadMode = ( ImplementDescription.ThreadMode.valueOf( threadMode ) );
            }
        } catch ( final IllegalArgumentException ex ) {
            System.out.println( ExceptionUtilities.getStackTraceBranchString( ex ) );
        }

        // Pool size and ratio are kept as unvalidated strings, empty when absent.
        outDescr.threadPoolMax = implElem.getAttribute( "threadpoolmax" );
        outDescr.threadPoolRatio = implElem.getAttribute( "threadpoolratio" );

        // Properties without a name are dropped; a repeated name overwrites the earlier value, and
        // a missing value is stored as an empty string.
        XmlParser.getChildrenByTagName(implElem, "property").forEach( propertyElem -> {
            final String property = propertyElem.getAttribute( "name" );
            if ( !property.isEmpty() ) {
                outDescr.properties.put( property, propertyElem.getAttribute( "value" ) );
            }
        });

        XmlParser.getChildrenByTagName(implElem, "implvalue").forEach( implValueElem -> {

            // Each implvalue element becomes one ImplementDescriptionValue, fully built before it
            // is handed to outDescr at the end of this block.
            final ImplementDescriptionValue valDescr = new ImplementDescriptionValue();
            // Unlike properties and joined tables, an empty name is not rejected here.
            valDescr.identifier = implValueElem.getAttribute( "name" );

            XmlParser.getChildrenByTagName(implValueElem, "property").forEach( propertyElem -> {
                final String property = propertyElem.getAttribute( "name" );
                if ( !property.isEmpty() ) {
                    valDescr.properties.put( property, propertyElem.getAttribute( "value" ) );
                }
            });

            XmlParser.getChildrenByTagName(implValueElem, "mapvalue").forEach( mapValueElem -> {

                // Every mapvalue contributes a from-to pair, even with both attributes empty; a
                // later element with the same from value replaces an earlier one.
                valDescr.mapping.put( mapValueElem.getAttribute( "from" ), mapValueElem.getAttribute( "to" ) );

                final String dictVar = mapValueElem.getAttribute( "add-dict-var" );
                final String dictValue = mapValueElem.getAttribute( "value" );
                // Both add-dict-var and value must be non-empty, e.g. from=1 to=ON
                // add-dict-var=mode value=x records ON under 1 in extendedMapping and the mode/x
                // pair under 1 in extensionMapping; with either missing only the plain mapping is
                // kept.
                if ( !dictVar.isEmpty() && !dictValue.isEmpty() ) {
                    valDescr.extendedMapping.put( mapValueElem.getAttribute( "from" ), mapValueElem.getAttribute( "to" ) );
                    valDescr.extensionMapping.put( mapValueElem.getAttribute( "from" ), new KeyValueMapping( dictVar, dictValue ) );
                }
            });

            XmlParser.getChildrenByTagName(implValueElem, "configvalueitem").forEach( configValueItemElem -> {

                final ConfigValueItem configValueItem = new ConfigValueItem(
                        configValueItemElem.getAttribute( "configvalue" ),
                        configValueItemElem.getAttribute( "type" ));

                // Items are keyed by their configvalue, so when two items share a configvalue only
                // the last remains.
                valDescr.configValueViews.put( configValueItem.configValue, configValueItem );
            });

            // only the first formatter is used
            for ( final Element formatterElem : XmlParser.getChildrenByTagName(implValueElem, "formatter") ) {
                // If createFormatter rejects the attributes, a warning is logged and formatter
                // keeps its previous value; the break below runs either way, so a second formatter
                // element is never tried as a fallback.
                try {
                    valDescr.formatter = ImplementDescriptionValue.createFormatter(
                            formatterElem.getAttribute( "type" ),
                            formatterElem.getAttribute( "separator" ),
                            formatterElem.getAttribute( "property" ),
                            formatterElem.getAttribute( "replace-pattern" ),
                            formatterElem.getAttribute( "replace-with" ));
                } catch ( final IllegalArgumentException ex ) {
                    LOGGER.warning( ExceptionUtilities.getStackTraceBranchString( ex ) );
                }
                break;
            }

            // only the first operation and its first division are used
            for ( final Element operationElem : XmlParser.getChildrenByTagName(implValueElem, "implvalue-operation") ) {

                for ( final Element divisionElem : XmlParser.getChildrenByTagName(operationElem, "division") ) {

                    final List< Element > operandNodes = XmlParser.getChildrenByTagName(divisionElem, "operand");
                    // The operation is recorded only with exactly two operands, taken in list
                    // order as first and second; one or three operands leave implValOperation
                    // unset.
                    if ( operandNodes.size() == 2 ) {
                        final Element operandElem0 = operandNodes.get( 0 );
                        final Element operandElem1 = operandNodes.get( 1 );
                        valDescr.implValOperation = new ImplementDescriptionValue.ImplValueOperation( operandElem0.getAttribute( "implvalue" ), operandElem1.getAttribute( "implvalue" ) );
                    }
                    // These breaks end both loops after the first division, so later divisions or
                    // operations are ignored even when the first division was rejected.
                    break;
                }
                break;
            }

            XmlParser.getChildrenByTagName(implValueElem, "joinedtable").forEach( joinedtableElem -> {

                final ImplementDescriptionValue.JoinedTable joinedTable = new ImplementDescriptionValue.JoinedTable();
                joinedTable.name = joinedtableElem.getAttribute( "name" );
                // A joined table with an empty name is skipped together with its properties; a
                // named one is added to the list before its properties are filled, and the later
                // puts reach the same object.
                if ( !joinedTable.name.isEmpty() ) {

                    valDescr.joinedTables.add( joinedTable );

                    XmlParser.getChildrenByTagName(joinedtableElem, "property").forEach( propertyElem -> {
                        final String property = propertyElem.getAttribute( "name" );
                        if ( !property.isEmpty() ) {
                            joinedTable.properties.put( property, propertyElem.getAttribute( "value" ) );
                        }
                    });
                }
            });
            // Non-numeric versions at this level are dropped without output, unlike the
            // implementation-level history below; a repeated version number keeps the last
            // message.
            XmlParser.getChildrenByTagName(implValueElem, "version-history").forEach( versionHistoryElem -> {
                try{
                    valDescr.dataSheetVersionHistory.put(
                        Integer.valueOf(versionHistoryElem.getAttribute("version")),
                        versionHistoryElem.getAttribute("message")
                    );
                }catch(NumberFormatException e){
                }
            });
            // outDescr receives the value only after all of its children have been parsed.
            outDescr.addImplementDescriptionValue( valDescr );
        });

        // Each actionimplementation yields one ActionImplementation, which is added to outDescr
        // even when none of its children is a recognised command.
        XmlParser.getChildrenByTagName(implElem, "actionimplementation").forEach( value -> {

            final ActionImplementation actionImplementation = new ActionImplementation();
            actionImplementation.setIdentifier ( value.getAttribute( "actionid" ) );
            actionImplementation.setIgnoreError ( value.getAttribute( "ignoreerror" ) );

            // Every child element is fetched and dispatched on its node name, so commands of mixed
            // kinds are added in the order this list returns them.
            final List< Element > commandElements = XmlParser.getChildrenByTagName(value, "*");
            commandElements.forEach(commandElem -> {

                CommandImplementation command = null;
                final String currentCommandName = commandElem.getNodeName();
                switch ( currentCommandName ) {
                    case "command":

                        command = new CommandImplementation();

                        // An empty or unknown type makes valueOf throw IllegalArgumentException,
                        // which is not caught in this method and ends the whole parse with
                        // outDescr partly filled.
                        command.setType ( CommandImplementation.Type.valueOf(commandElem.getAttribute( "type" )) );
                        // The remaining command attributes are passed on as raw strings, empty
                        // when absent.
                        command.setMibVariable( commandElem.getAttribute( "mibvariable" ) );
                        command.setInstance ( commandElem.getAttribute( "instance" ));
                        command.setExpression(commandElem.getAttribute( "expression" ));
                        command.setIgnoreTimeout(commandElem.getAttribute( "ignoretimeout" ));
                        command.setErrorMessage(commandElem.getAttribute( "errormessage" ));
                        command.setOnTimeoutExpressionTrue(commandElem.getAttribute("ontimeoutexpressiontrue" ));
                        command.setPollIntDeziSec(commandElem.getAttribute("pollintdezisec"));
                        command.setMaxPollCount(commandElem.getAttribute( "maxpollcount" ));
                        command.setPollLimitRetVal(commandElem.getAttribute("polllimitretval" ));
                        command.setExecIf(commandElem.getAttribute("execif"));
                        command.setFile(commandElem.getAttribute( "file" ));
                        command.setWaitMillis(commandElem.getAttribute( "millis" ));
                        break;

                    case "dictcommand":

                        final DictCommandImplementation newDictCommandImplementation = new DictCommandImplementation();
                        newDictCommandImplementation.setVar(commandElem.getAttribute("var"));
                        newDictCommandImplementation.setValue(commandElem.getAttribute("value"));
                        command = newDictCommandImplementation;
                        break;

                    case "httpcommand":

                         final HttpCommandImplementation newHttpCommandImplementation = new HttpCommandImplementation();

                         newHttpCommandImplementation.setTypeFlag(commandElem.getAttribute("type"));
                         newHttpCommandImplementation.setFile(commandElem.getAttribute( "file" ));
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

                        final TelnetCommandSequenceImplementation newTelnetCommandSeqImplementation = new TelnetCommandSequenceImplementation();

                        // Each nested telnetcommand becomes one step of the sequence, in list
                        // order; other child elements of the sequence are ignored.
                        XmlParser.getChildrenByTagName(commandElem, "telnetcommand").forEach(telnetCommandElem -> {
                            final TelnetCommandImplementation newTelnetCommandImplementation = new TelnetCommandImplementation();

                            newTelnetCommandImplementation.setCommand(telnetCommandElem.getAttribute("command"));
                            newTelnetCommandImplementation.setWaitfor(telnetCommandElem.getAttribute("waitfor"));
                            // The timeout text goes to convertToInt with 0 as its second argument.
                            newTelnetCommandImplementation.setTimeout(ConversionUtils.convertToInt(telnetCommandElem.getAttribute("timeout"), 0));
                            newTelnetCommandImplementation.setFile(telnetCommandElem.getAttribute( "file" ));

                            newTelnetCommandSeqImplementation.add(newTelnetCommandImplementation);
                        });

                        command = newTelnetCommandSeqImplementation;

                        break;

                    case "qrcodecommand":

                        final QRCodeCommandImplementation newQRCodeCommandImplementation = new QRCodeCommandImplementation();

                        newQRCodeCommandImplementation.setFile(commandElem.getAttribute("file"));
                        newQRCodeCommandImplementation.setQRSize(commandElem.getAttribute("size"));

                        command = newQRCodeCommandImplementation;

                        break;

                    default:
                        // unknown elements are skipped
                }

                // command stays null only for tag names outside the switch, so unknown elements
                // are left out instead of failing the parse.
                if ( command != null ) {
                    actionImplementation.add( command );
                }
            });

            outDescr.addActionImplementation( actionImplementation );
        });

        // Version entries directly under the implementation element go to outDescr itself; a
        // non-numeric version prints a trace to standard error and that entry is skipped.
        XmlParser.getChildrenByTagName(implElem, "version-history").forEach( versionHistoryElem -> {
            try{
                outDescr.dataSheetVersionHistory.put(
                    Integer.valueOf(versionHistoryElem.getAttribute("version")),
                    versionHistoryElem.getAttribute("message")
                );
            }catch(NumberFormatException e){
                System.err.println(ExceptionUtilities.getStackTraceBranchString(e));
            }
        });
    }
}
