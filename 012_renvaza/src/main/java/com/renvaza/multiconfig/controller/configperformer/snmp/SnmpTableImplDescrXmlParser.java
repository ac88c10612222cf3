/*
 * Reads each snmptable child of an implementation element into a new SnmpTableDescription and
 * appends it to outDescr.snmpTables in document order. Create, delete, modify, first-instance and
 * joined-table settings go into each table's description. onePduPerValue and the three entry
 * formulas are written onto the shared outDescr, so with several snmptable elements the last one's
 * values remain. Absent DOM attributes come back as empty strings.
 */
package com.renvaza.multiconfig.controller.configperformer.snmp;

import com.renvaza.common.utils.xmlparserstuff.XmlParser;
import com.renvaza.multiconfig.controller.configdescription.ImplementationXmlParser;
import com.renvaza.multiconfig.model.configdescription.SnmpTableDescription;
import com.renvaza.multiconfig.model.configdescription.SnmpTableImplDescription;

import java.util.Iterator;

import org.w3c.dom.Element;

public class SnmpTableImplDescrXmlParser implements ImplementationXmlParser<SnmpTableImplDescription> {

    @Override
    public SnmpTableImplDescription newImplementDescription() {
        // Returns an empty description; parseImplementationElement fills its snmpTables list and
        // shared fields.
        return new SnmpTableImplDescription();
    }

    @Override
    public void parseImplementationElement(Element el, SnmpTableImplDescription outDescr) {
        XmlParser.getChildrenByTagName(el, "snmptable").forEach( tableDescr -> {
            SnmpTableDescription snmpTable = new SnmpTableDescription();

            // Boolean.parseBoolean gives true only for "true" in any case, so a missing attribute
            // yields false; since this is on outDescr, each snmptable element overwrites it.
            outDescr.onePduPerValue = Boolean.parseBoolean(tableDescr.getAttribute("onePduPerValue"));

            snmpTable.createVar = tableDescr.getAttribute("createVar");
            snmpTable.createValue = tableDescr.getAttribute("createValue");
            snmpTable.createInstance = tableDescr.getAttribute("createInstance");
            snmpTable.reloadInstanceColumn = tableDescr.getAttribute("reloadInstanceColumn");

            snmpTable.deleteVar = tableDescr.getAttribute("deleteVar");
            snmpTable.deleteValue = tableDescr.getAttribute("deleteValue");

            // get value for enabling, setting and disabling table row
            snmpTable.modifyVar = tableDescr.getAttribute("modifyVar");
            snmpTable.modifyEnableValue = tableDescr.getAttribute("modifyEnableValue");
            snmpTable.modifyReenableValue = tableDescr.getAttribute("modifyReenableValue");
            snmpTable.modifyEnableIfExpression = tableDescr.getAttribute("modifyEnableIfExpression");

            // get valid check properties
            outDescr.entryFreeFormula = tableDescr.getAttribute("entryFreeFormula");
            outDescr.entryInvalidFormula = tableDescr.getAttribute("entryInvalidFormula");
            outDescr.entryValidFormula = tableDescr.getAttribute("entryValidFormula");

            snmpTable.firstTableInst = tableDescr.getAttribute("firstTableInst");
            // The joinedtable attribute is only a fallback; a non-empty name on a joinedtable
            // child element replaces it below.
            snmpTable.joinedTable = tableDescr.getAttribute("joinedtable");

            // get joined table index ranges
            Iterator<Element> iterator = XmlParser.getChildrenByTagName(tableDescr, "joinedtable").iterator();
            // Only the first joinedtable child is read; any further ones are ignored.
            if (iterator.hasNext()) {
                Element joinedtableElem = iterator.next();
                String joinedTable = joinedtableElem.getAttribute("name");
                if (!joinedTable.isEmpty()) snmpTable.joinedTable = joinedTable;
                try{
                    // An absent or non-numeric attribute makes Integer.valueOf throw
                    // NumberFormatException, which is caught so the field keeps the value it
                    // already had; the end index and end offset below behave the same way.
                    snmpTable.joinedTableInstanceBeginIndex = Integer.valueOf(joinedtableElem.getAttribute("instance-begin-index"));
                } catch (NumberFormatException ex) {
                }
                try{
                    snmpTable.joinedTableInstanceEndIndex = Integer.valueOf(joinedtableElem.getAttribute("instance-end-index"));
                } catch (NumberFormatException ex) {
                }
                try{
                    snmpTable.joinedTableInstanceEndOffset = Integer.valueOf(joinedtableElem.getAttribute("instance-end-offset"));
                } catch (NumberFormatException ex) {
                }
            }

            outDescr.snmpTables.add(snmpTable);
        });

    }

}
