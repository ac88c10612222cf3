/*
 * Shows the variable bindings of SNMP response PDUs as table rows. addPdu walks the bindings of an
 * error-free PDU, and insertValue builds one row from each binding: the OID, a MIB-formatted value
 * and the plain value. It then hands the row to the Swing event thread. The MIB given at
 * construction drives both the OID display and the value formatting. The subtract OID set through
 * setSubtractOid goes into each OidValue as its row is built.
 */
package com.renvaza.network.snmp.components;

import com.renvaza.common.utils.Oid;
import com.renvaza.network.mib.Mib;
import com.renvaza.network.mib.MibAttribute;
import com.renvaza.network.mib.MibException;
import com.renvaza.network.mib.ObjectType;
import com.renvaza.network.mib.Syntax;
import com.renvaza.network.snmp.BERException;
import com.renvaza.network.snmp.NonTrapPDU;
import com.renvaza.network.snmp.SnmpException;
import com.renvaza.network.snmp.VarBind;

import java.awt.EventQueue;

import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

public class VarBindTableModel extends DefaultTableModel
{
   private Mib fieldMib;
   /**
    * Starts as an empty Oid. Replacing it affects only rows added afterwards, because each
    * OidValue receives the reference that is current when its row is inserted.
    */
   private Oid fieldSubtractOid = new Oid();

   public VarBindTableModel(final Mib mib)
   {
      fieldMib = mib;
      setColumnIdentifiers(new String[]
      { "Object ID", "Display-Value", "Value (ASN.1)" });
   }

   @Override
   public Class<?> getColumnClass(final int columnIndex)
   {
      // Column 0 reports OidValue, so renderers and sorters treat its cells as that type. Any
      // index other than 0 to 2 throws.
      switch (columnIndex)
      {
      case 0:
         return OidValue.class;
      case 1:
         return String.class;
      case 2:
         return String.class;
      default:
         throw new IllegalArgumentException("No CLass for Column defined: " + columnIndex);
      }
   }

   public void addPdu(final NonTrapPDU pdu) throws MibException, SnmpException, BERException
   {
      // only PDUs without error status are shown
      if (pdu.getErrorStatus() == 0)
      {
         for (int i = 0; i < pdu.getVarBindList().size(); i++)
         {
            insertValue(pdu.getVarBindList().elementAt(i));
         }
      }
   }

   private void insertValue(final VarBind value) throws MibException
   {
      // The row, including its MIB lookups, is built on the calling thread. Only addRow, which
      // fires the table events, is moved to the event thread, and calls made off that thread are
      // queued in order.
      final Object[] rowContent =
      { new OidValue(fieldMib, value.getOid(), fieldSubtractOid), getDisplayHintValue(value, fieldMib),
            value.getValueAsString(), value.getValue().getClass().getName() };

      if (!EventQueue.isDispatchThread())
      {
         SwingUtilities.invokeLater(new Runnable()
         {
            public void run()
            {
               addRow(rowContent);
            }
         });
      }
      else
      {
         addRow(rowContent);
      }
   }

   private Object getDisplayHintValue(final VarBind value, final Mib mib)
   {
      Object retVal = null;

      final MibAttribute oidAttr = mib.getMibAttribute(value.getOid());

      // A null attribute fails the instanceof test and falls back to the plain string, as does a
      // table entry or any other kind of attribute.
      if (oidAttr instanceof ObjectType && !oidAttr.isEntry())
      {
         retVal = ((ObjectType)oidAttr).getSyntax().convertAsn1Object2String(value.getValue(),
               Syntax.Format.displayHintAndEnumFormat, null);
      }
      else
      {
         retVal = value.getValueAsString();
      }
      return retVal;
   }

   public void setSubtractOid(final Oid newSubtractOid)
   {
      fieldSubtractOid = newSubtractOid;
   }

   Oid getSubtractOid()
   {
      return fieldSubtractOid;
   }

}
