/*
 * Reads every snmptable element under an implementation element into a new TableEntryRule and
 * appends it to the description's tableEntryRules in document order. Per-entry attributes go into
 * each rule. onePduPerValue and the free, invalid and valid entry formulas are written on the
 * shared description, so with several snmptable elements the last one's values win. A DOM
 * attribute that is absent reads as an empty string. A nested joinedtable child can override the
 * joined table name and supply the instance indices.
 */
package com.renvaza.multiconfig.controller.configperformer.snmp;

import com.renvaza.multiconfig.model.description.TableEntryRule;
import com.renvaza.multiconfig.model.description.ImplDescription;
import com.renvaza.multiconfig.controller.configdescription.ImplementDescriptionParser;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Parse the table specific implement description informations for a tableentry
 *
 *
 */
public class SnmpTableImplDescrXmlParser
    implements ImplementDescriptionParser<ImplDescription> {

  @Override
  public ImplDescription newImplementDescription() {
    // Creates the empty destination that parseImplementationElement fills in afterwards.
    return new ImplDescription();
  }

  @Override
  public void parseImplementationElement(Element implementationElement, ImplDescription dest) {
    // Load table specific createVar, deleteVar and modifyVar
    NodeList snmpTableNodes = implementationElement.getElementsByTagName("snmptable");

    // getElementsByTagName searches all descendants, not only direct children, so nested snmptable
    // elements are collected too.
    for (int tableCounter = 0; tableCounter < snmpTableNodes.getLength(); tableCounter++) {
      Element snmpTableElement = (Element) snmpTableNodes.item(tableCounter);

      TableEntryRule tableData = new TableEntryRule();
      // parseBoolean returns true only for "true", ignoring case. An absent attribute reads as an
      // empty string, so it gives false.
      dest.onePduPerValue =
          Boolean.parseBoolean(snmpTableElement.getAttribute("onePduPerValue"));
      tableData.createVar = snmpTableElement.getAttribute("createVar");
      tableData.createValue = snmpTableElement.getAttribute("createValue");

      tableData.createInstance =
          snmpTableElement.getAttribute("createInstance");

      tableData.reloadInstanceColumn =
          snmpTableElement.getAttribute("reloadInstanceColumn");

      tableData.deleteVar = snmpTableElement.getAttribute("deleteVar");
      tableData.deleteValue = snmpTableElement.getAttribute("deleteValue");

      tableData.modifyVar = snmpTableElement.getAttribute("modifyVar");
      tableData.modifyEnableValue =
          snmpTableElement.getAttribute("modifyEnableValue");
      tableData.modifyReenableValue =
          snmpTableElement.getAttribute("modifyReenableValue");

      tableData.modifyEnableIfExpression =
          snmpTableElement.getAttribute("modifyEnableIfExpression");
      dest.entryFreeFormula =
          snmpTableElement.getAttribute("entryFreeFormula");
      dest.entryInvalidFormula =
          snmpTableElement.getAttribute("entryInvalidFormula");
      dest.entryValidFormula =
          snmpTableElement.getAttribute("entryValidFormula");
      tableData.firstTableInst =
          snmpTableElement.getAttribute("firstTableInst");

      // The joinedtable attribute is only a default. It is replaced below when a joinedtable child
      // has a non-empty name.
      tableData.joinedTable = snmpTableElement.getAttribute("joinedtable");
      NodeList joinedTableNodes =
          snmpTableElement.getElementsByTagName("joinedtable");

      // only the first joined table element is evaluated
      if (joinedTableNodes.getLength() > 0) {
        Element joinedTableElement = (Element) joinedTableNodes.item(0);
        String jointTableName = joinedTableElement.getAttribute("name");

        if (!jointTableName.isEmpty()) {
          tableData.joinedTable = jointTableName;
        }
        try {
          // Each of the three indices is parsed on its own, so one bad value does not stop the
          // others. For example, instance-begin-index="3" sets 3, while an absent attribute reads
          // as an empty string and throws.
          tableData.instanceBeginIndex =
              Integer.valueOf(joinedTableElement.getAttribute("instance-begin-index"));
        } catch (NumberFormatException ignored) {
          // not a number: leave unset
        }
        try {
          tableData.instanceEndIndex =
              Integer.valueOf(joinedTableElement.getAttribute("instance-end-index"));
        } catch (NumberFormatException ignored) {
          // not a number: leave unset
        }
        try {
          tableData.instanceEndOffset =
              Integer.valueOf(joinedTableElement.getAttribute("instance-end-offset"));
        } catch (NumberFormatException ignored) {
          // not a number: leave unset
        }
      }
      dest.tableEntryRules.add(tableData);
    }

  }
}
