/*
 * Holds received message packets as rows of a Swing table, one row per packet in arrival order.
 * Cells are derived on demand in getValueAt: each column index maps to a name in columnNames, and
 * the is*Column tests choose the value by that name, so trap-only columns stay empty for PDUs that
 * are not trap PDUs. add may be called from a receiving thread and posts its change notification
 * to the event dispatch thread, while removeAll notifies at once.
 */
package com.renvaza.ihivision.service.trap.ui;

import com.renvaza.network.snmp.Message;
import com.renvaza.network.snmp.MessagePacket;
import com.renvaza.network.snmp.PDU;
import com.renvaza.network.snmp.TrapPDU;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

	public class TrapPduTableModel extends AbstractTableModel
	{
		private static final String SERIAL_NUMER = "Number";
		private static final String RECEIVE_PORT = "R-Port";
		private static final String RECEIVE_TIME = "Time";
		private static final String DATAGRAM_ADDRESS = "Datagram-Address";
		private static final String TRAP_ADDRESS = "Trap-Address (V1)";
		private static final String VERSION = "Version";
		private static final String TYPE = "Type";
		private static final String TIMESTAMP = "Timestamp (V1)";
		private static final String ENTERPRISE_OID = "EnterpriseOid (V1)";
		private static final String GENERIC_OID = "G-Oid (V1)";
		private static final String SPECIFIC_OID = "S-Oid (V1)";
		private static final String DATA = "Data";

		/**
		 * Array order fixes the column order; every is*Column test compares names, so reordering
		 * entries here moves columns without touching getValueAt.
		 */
		private static final String[] columnNames =
		{
			SERIAL_NUMER,
			RECEIVE_TIME,
			RECEIVE_PORT,
			DATAGRAM_ADDRESS,
			DATA,
			VERSION,
			TYPE,
			TRAP_ADDRESS,
			TIMESTAMP,
			ENTERPRISE_OID,
			GENERIC_OID,
			SPECIFIC_OID};

		/**
		 * Elements are MessagePacket objects; Vector's synchronized methods let add run on another
		 * thread while the table reads rows.
		 */
		private Vector pduVector = new Vector();

		public TrapPduTableModel()
		{
			this.pduVector = this.pduVector;
		}

		/**
		 * Throws ArrayIndexOutOfBoundsException for an index outside 0 to getRowCount() minus one.
		 */
		public Message getElementAt(int index)
		{
			return ((MessagePacket)this.pduVector.elementAt(index)).getMessage();
		}

		/**
		 * Fires the change on the calling thread, unlike add.
		 */
		public void removeAll()
		{
			this.pduVector.removeAllElements();
			fireTableDataChanged();
		}

		public void add(MessagePacket mp)
		{
			// The element counts in getRowCount at once, but listeners hear of it only when the
			// queued fireTableDataChanged runs on the event dispatch thread.
			this.pduVector.addElement(mp);

			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					fireTableDataChanged();
				}
			});
		}

		public int getColumnCount()
		{
			return columnNames.length;
		}

		public int getRowCount()
		{
			return this.pduVector.size();
		}

		/**
		 * Each test takes a column index into columnNames; an index outside 0 to 11 throws
		 * ArrayIndexOutOfBoundsException.
		 */
		public boolean isReceiveTimeColumn(int c)
		{
			return columnNames[c].equals(RECEIVE_TIME);
		}

		public boolean isDatagramSenderColumn(int column)
		{
			return columnNames[column].equals(DATAGRAM_ADDRESS);
		}

		public boolean isTrapSenderColumn(int c)
		{
			return columnNames[c].equals(TRAP_ADDRESS);
		}

		public boolean isReceivePortColumn(int c)
		{
			return columnNames[c].equals(RECEIVE_PORT);
		}

		public boolean isSerialNumberColumn(int c)
		{
			return columnNames[c].equals(SERIAL_NUMER);
		}

		public boolean isTimestampColumn(int c)
		{
			return columnNames[c].equals(TIMESTAMP);
		}

		public boolean isEnterpriseColumn(int c)
		{
			return columnNames[c].equals(ENTERPRISE_OID);
		}

		public boolean isTypeColumn(int c)
		{
			return columnNames[c].equals(TYPE);
		}

		public boolean isGenericColumn(int c)
		{
			return columnNames[c].equals(GENERIC_OID);
		}

		public boolean isSpecificColumn(int c)
		{
			return columnNames[c].equals(SPECIFIC_OID);
		}

		public boolean isVersionColumn(int c)
		{
			return columnNames[c].equals(VERSION);
		}

		public boolean isDataColumn(int c)
		{
			return columnNames[c].equals(DATA);
		}

		/**
		 * Renders the first length bytes as two-digit lowercase hex, each followed by a space;
		 * masking with 0xFF removes the sign, so byte -1 becomes "ff " and 10 becomes "0a ".
		 */
		private static String toHex(byte[] b, int length)
		{
			StringBuffer buf = new StringBuffer();

			for (int i = 0; i < length; i++)
			{
				if ((b[i] & 0xFF) < 0x10)
				{
					buf.append("0");
				}

				buf.append(Long.toString(b[i] & 0xFF, 0x10));
				buf.append(" ");
			}

			return buf.toString();
		}

		public Object getValueAt(int row, int column)
		{
			PDU pdu = null;
			Message msg = null;
			// Empty string is the value for columns that do not apply to this packet, such as the
			// V1 trap fields when the PDU is not a TrapPDU.
			Object value = "";
			MessagePacket entry = (MessagePacket) this.pduVector.elementAt(row);

			msg = entry.getMessage();
			if (msg != null)
			{
				pdu = msg.getPDU();
			}

			if (isReceivePortColumn(column) )
			{
				value = new Integer(entry.getReceivedPort());
			}
			else if (isSerialNumberColumn(column) )
			{
				// The serial number is derived from the row position, so row 0 shows 1; it is not
				// stored with the packet.
				value = new Integer(row + 1);
			}
			else if (isDataColumn(column) )
			{
				value = toHex(entry.getDatagramPacket().getData(), entry.getDatagramPacket().getLength());
			}
			else if (isReceiveTimeColumn(column))
			{
				SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss.SSS");

				// Receive time is the millisecond stamp held by the packet, shown as hours,
				// minutes, seconds and milliseconds in the default time zone.
				value = df.format(new Date(entry.getReceivedTimeStamp()));
			}
			else if (isDatagramSenderColumn(column))
			{
				value = entry.getDatagramPacket().getAddress().getHostAddress() + ":" + entry.getDatagramPacket().getPort();
			}
			else if (isTrapSenderColumn(column))
			{
				if (pdu instanceof TrapPDU)
				{
					value = ((TrapPDU) pdu).getSenderAddress().getHostAddress();
				}
			}
			else if (isTimestampColumn(column))
			{
				if (pdu instanceof TrapPDU)
				{
					value = ((TrapPDU) pdu).getTimeStamp();
				}
			}
			else if (isEnterpriseColumn(column))
			{
				if (pdu instanceof TrapPDU)
				{
					value = ((TrapPDU) pdu).getEnterprise();
				}
			}
			else if (isGenericColumn(column) )
			{
				if (pdu instanceof TrapPDU)
				{
					value = new Integer(((TrapPDU) pdu).getGeneric());
				}
			}
			else if (isSpecificColumn(column) )
			{
				if (pdu instanceof TrapPDU)
				{
					value = new Integer(((TrapPDU) pdu).getSpecific());
				}
			}
			else if (isVersionColumn(column))
			{
				if (msg != null)
				{
					value = msg.getReadableVersion();
				}
			}
			else if (isTypeColumn(column))
			{
				if (pdu != null)
				{
					value = pdu.getReadablePduTypeName();
				}
			}
			else
			{
				// Reached only for a column whose name no test matches; each of the twelve names
				// in columnNames has a test, so this fires only if a name is added without one.
				throw new IllegalArgumentException();
			}

			return value;
		}

		public String getColumnName(int columnIndex)
		{
			return columnNames[columnIndex];
		}

		public boolean isEditable(int r, int c)
		{
			return true;
		}
	}
