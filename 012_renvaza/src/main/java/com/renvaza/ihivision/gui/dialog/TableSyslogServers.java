/*
 * Displays syslog server configurations as a six-column table, one SyslogServerConfiguration per
 * row from the caller's list. The numeric transport and format codes are turned into translated
 * labels. No cell is editable, because AbstractTableModel's isCellEditable, which returns false,
 * is not overridden.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.model.SyslogServerConfiguration;

import java.util.List;

import javax.swing.table.AbstractTableModel;

public class TableSyslogServers extends AbstractTableModel
	{

	    // ----------------------------------------------------------------------------------
	    private static final int COL_ENABLED = 0;
	    private static final int COL_SERVER_NAME = 1;
	    private static final int COL_SERVER_IP = 2;
	    private static final int COL_PORT = 3;
	    private static final int COL_TRANSPORT_TYPE = 4;
	    private static final int COL_FORMAT_TYPE = 5;

	    /**
	     * Column count is COL_FORMAT_TYPE + 1 = 6.
	     */
	    private int lastColumn = COL_FORMAT_TYPE;

	    private List<SyslogServerConfiguration> servers;

	    // ----------------------------------------------------------------------------------
	    public TableSyslogServers(List<SyslogServerConfiguration> actions)
	    {
	        // The received list is stored by reference, not copied.
	        this.servers = actions;
	    }

	    // ----------------------------------------------------------------------------------
	    public int getColumnCount()
	    {
	        return lastColumn + 1;
	    }

	    // ----------------------------------------------------------------------------------
	    public Class getColumnClass(int column)
	        {
	        // Enabled is Boolean so a JTable renders it as a check box, and Port is Integer; the
	        // remaining columns, including the two code columns shown as labels, are String.
	        switch (column)
            {
                case COL_ENABLED:
                    return Boolean.class;
                case COL_PORT:
                		return Integer.class;
	        		default:
	                return String.class;
	        }
	    }

	    // ----------------------------------------------------------------------------------
	    public String getColumnName(int column)
	    {
	        Translator tl = Translator.instance();
	        switch (column)
	        {
	            case (COL_ENABLED):
	                return tl.getTranslation("ENABLED");
	            case(COL_SERVER_NAME):
	            		return tl.getTranslation("SERVER");
	            case(COL_SERVER_IP):
                	return tl.getTranslation("IP_ADDRESS");
	            case(COL_PORT):
                	return tl.getTranslation("PORT");
	            case (COL_TRANSPORT_TYPE):
	                return tl.getTranslation("SYSLOG_TRANSPORT_TYPE");
		            case(COL_FORMAT_TYPE):
	            		return tl.getTranslation("SYSLOG_FORMAT");
	            default:
	                return "";
	        }
	    }

	    // ----------------------------------------------------------------------------------
	    public int getRowCount()
	    {
	        return this.servers.size();
	    }

	    // ----------------------------------------------------------------------------------
	    public Object getValueAt(int rowIndex, int columnIndex)
	    {
	    		SyslogServerConfiguration ssc = servers.get(rowIndex);
	    	
	        Translator tl = Translator.instance(); 
	    		
	        switch (columnIndex)
	        {
				case COL_ENABLED:
		        return ssc.isEnabled();
				case COL_SERVER_NAME:
	            return ssc.getServerName();
				case COL_SERVER_IP:
		        return ssc.getServerIpAddress();
				case COL_PORT:
			     return ssc.getPort();
				case COL_TRANSPORT_TYPE:
	          // Code 1 selects TLS; 0 and any unknown code show UDP, so an unexpected value still
	          // gets a label.
	          switch (ssc.getTransportType())
	          {
	          case 0:
	          		return tl.getTranslation("SYSLOG_TRANSPORT_UDP");
	          case 1:
		          		return tl.getTranslation("SYSLOG_TRANSPORT_TLS");
	          default:
	          		return tl.getTranslation("SYSLOG_TRANSPORT_UDP");
	          }
                case COL_FORMAT_TYPE:
	          // Only code 1 selects JSON; every other value, 0 included, shows the standard
	          // format.
	          switch (ssc.getFormatType())
	          {
	          case 1:
	          		return tl.getTranslation("SYSLOG_FORMAT_JSON");
	          default:
		          return tl.getTranslation("SYSLOG_FORMAT_STANDARD");
	          }
	            default:
	                return "";
	        }
	    }

	}
