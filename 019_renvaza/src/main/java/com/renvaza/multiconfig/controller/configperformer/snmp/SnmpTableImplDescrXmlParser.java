/*
 * Turns each "snmptable" child of an implementation element into a SnmpTableDescription and
 * appends it to the description's tables list, copying attributes as raw strings. The
 * onePduPerValue flag and the three entry formulas are written to the shared implementation
 * description rather than the table, so with several tables the last one's values remain. The
 * first "joinedtable" child element, if any, can override the table name and supplies instance
 * index bounds.
 */
package com.renvaza.multiconfig.controller.configperformer.snmp;

import com.renvaza.common.utils.xmlparserstuff.XmlParser;
import com.renvaza.multiconfig.controller.configdescription.ImplementDescriptionXmlParser;
import com.renvaza.multiconfig.model.implement.SnmpTableDescription;
import com.renvaza.multiconfig.model.implement.SnmpTableImplementDescription;

import java.util.Iterator;

import org.w3c.dom.Element;

/** 
 * Parser converting xml documents for snmp table description elements
 */
public class SnmpTableImplDescrXmlParser implements ImplementDescriptionXmlParser<SnmpTableImplementDescription> {
    /**
     * Each call returns a new, empty description that parseImplementationElement then fills.
     */
    @Override
    public SnmpTableImplementDescription newImplementDescription() {
        return new SnmpTableImplementDescription();
    }
    
    @Override
    public void parseImplementationElement(Element implementElement, SnmpTableImplementDescription implementDescription) {
        
        // Each matching child yields one table in document order; with no "snmptable" children the
        // tables list is left unchanged.
        XmlParser.getChildrenByTagName(implementElement, "snmptable").forEach(tableElement -> {

            SnmpTableDescription tb = new SnmpTableDescription();
            
            // DOM getAttribute returns an empty string for a missing attribute, so parseBoolean
            // yields false here and string fields get "" rather than null.
            implementDescription.onePduPerValue = Boolean.parseBoolean(tableElement.getAttribute("onePduPerValue"));
            tb.createVar = tableElement.getAttribute("createVar");
            tb.createValue = tableElement.getAttribute("createValue");
            tb.createInstance = tableElement.getAttribute("createInstance");
            
            tb.reloadInstanceColumn = tableElement.getAttribute("reloadInstanceColumn");
            
            tb.deleteVar = tableElement.getAttribute("deleteVar");
            tb.deleteValue = tableElement.getAttribute("deleteValue");

            tb.modifyVar = tableElement.getAttribute("modifyVar");
            tb.modifyEnableValue = tableElement.getAttribute("modifyEnableValue");
            tb.modifyReenableValue = tableElement.getAttribute("modifyReenableValue");
            tb.modifyEnableIfExpression = tableElement.getAttribute("modifyEnableIfExpression");

            // entry free formula
            implementDescription.entryFreeFormula = tableElement.getAttribute("entryFreeFormula");
            // entry invalid formula
            implementDescription.entryInvalidFormula = tableElement.getAttribute("entryInvalidFormula");
            // entry valid formula
            implementDescription.entryValidFormula = tableElement.getAttribute("entryValidFormula");

            // first table instance
            tb.firstTableInst = tableElement.getAttribute("firstTableInst");

            // default table name
            tb.joinedTable = tableElement.getAttribute("joinedtable");
            
            // find specified table name
            for (Iterator<Element> iterator = XmlParser.getChildrenByTagName(tableElement, "joinedtable").iterator(); iterator.hasNext();) {
                // take the first
                Element joinedTableEL = iterator.next();
                String name = joinedTableEL.getAttribute("name");
                // An empty or missing name keeps the value taken from the table element's own
                // "joinedtable" attribute.
                if (!name.isEmpty()) {
                    tb.joinedTable = name;
                }
                try {
                    // A missing or non-numeric value such as "" throws NumberFormatException,
                    // which is swallowed so the field keeps its prior value; "3" would set 3.
                    tb.instanceBeginIndex = Integer.valueOf(joinedTableEL.getAttribute("instance-begin-index"));
                } catch (NumberFormatException e) {}

                try {
                    tb.instanceEndIndex = Integer.valueOf(joinedTableEL.getAttribute("instance-end-index"));
                } catch (NumberFormatException e) {}

                try {
                    tb.instanceEndOffset = Integer.valueOf(joinedTableEL.getAttribute("instance-end-offset"));
                } catch (NumberFormatException e) {}
                
                // Only the first "joinedtable" child is read; any later ones are ignored.
                break;
            }
            
            // Appended only after every field has been set from this table element.
            implementDescription.tables.add(tb);
        });
    }
}
