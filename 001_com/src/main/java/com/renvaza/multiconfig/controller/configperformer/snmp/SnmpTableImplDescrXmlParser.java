/*
 * Turns the snmptable elements under an implementation element into SnmpTableDescription entries,
 * added to outDescr.snmpTables in document order. Attributes that are absent come back from DOM as
 * empty strings. Integer fields stay unchanged when their text does not parse.
 */
package com.renvaza.multiconfig.controller.configperformer.snmp;

import com.renvaza.multiconfig.controller.configdescription.ImplementationXmlParser;
import com.renvaza.multiconfig.model.configdescription.SnmpTableDescription;
import com.renvaza.multiconfig.model.configdescription.SnmpTableImplDescription;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SnmpTableImplDescrXmlParser implements ImplementationXmlParser<SnmpTableImplDescription> {

    @Override
    public SnmpTableImplDescription newImplementDescription() {
        return new SnmpTableImplDescription();
    }

    @Override
    public void parseImplementationElement(Element el, SnmpTableImplDescription outDescr) {
        // getElementsByTagName searches all descendants, not only direct children.
        NodeList snmptable = el.getElementsByTagName("snmptable");
        for (int i = 0; i < snmptable.getLength(); i++) {

            Element tableDescr = (Element) snmptable.item(i);

            SnmpTableDescription snmpTable = new SnmpTableDescription();
            // This flag and the three entry formulas are set on outDescr, not on the table. With
            // several snmptable elements, the last one wins. A missing flag parses as false.
            outDescr.onePduPerValue = Boolean.parseBoolean(tableDescr.getAttribute("onePduPerValue"));
            snmpTable.createVar = tableDescr.getAttribute("createVar");
            snmpTable.createValue = tableDescr.getAttribute("createValue");
            snmpTable.createInstance = tableDescr.getAttribute("createInstance");
            snmpTable.reloadInstanceColumn = tableDescr.getAttribute("reloadInstanceColumn");
            snmpTable.deleteVar = tableDescr.getAttribute("deleteVar");
            snmpTable.deleteValue = tableDescr.getAttribute("deleteValue");
            snmpTable.modifyVar = tableDescr.getAttribute("modifyVar");
            snmpTable.modifyEnableValue = tableDescr.getAttribute("modifyEnableValue");
            snmpTable.modifyReenableValue = tableDescr.getAttribute("modifyReenableValue");
            snmpTable.modifyEnableIfExpression = tableDescr.getAttribute("modifyEnableIfExpression");
            outDescr.entryFreeFormula = tableDescr.getAttribute("entryFreeFormula");
            outDescr.entryInvalidFormula = tableDescr.getAttribute("entryInvalidFormula");
            outDescr.entryValidFormula = tableDescr.getAttribute("entryValidFormula");
            snmpTable.firstTableInst = tableDescr.getAttribute("firstTableInst");
            // Default for the joined table name; a non-empty name attribute on the first
            // joinedtable child replaces it.
            snmpTable.joinedTable = tableDescr.getAttribute("joinedtable");

            NodeList joinedtableNodes = tableDescr.getElementsByTagName("joinedtable");
            for (int j = 0; j < joinedtableNodes.getLength(); j++) {
                Element joinedtableElem = (Element) joinedtableNodes.item(j);
                String joinedTable = joinedtableElem.getAttribute("name");
                if (!joinedTable.isEmpty()) snmpTable.joinedTable = joinedTable;

                try {
                    // Integer.valueOf throws on an empty or non-numeric attribute, and the catch
                    // keeps the field's prior value.
                    snmpTable.joinedTableInstanceBeginIndex = Integer.valueOf(joinedtableElem.getAttribute("instance-begin-index"));
                } catch (NumberFormatException e) {
                }

                try {
                    snmpTable.joinedTableInstanceEndIndex = Integer.valueOf(joinedtableElem.getAttribute("instance-end-index"));
                } catch (NumberFormatException e) {
                }

                try {
                    snmpTable.joinedTableInstanceEndOffset = Integer.valueOf(joinedtableElem.getAttribute("instance-end-offset"));
                } catch (NumberFormatException e) {
                }

                // Only the first joinedtable child is read; later ones are ignored.
                break; // just use first one
            }

            outDescr.snmpTables.add(snmpTable);
        }
    }
}
