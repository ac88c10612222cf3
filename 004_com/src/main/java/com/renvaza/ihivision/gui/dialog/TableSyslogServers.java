/*
 * Table model that shows a list of syslog server configurations, one server per row, in four
 * columns: enabled flag, server name, IP address and port. Column headers are translated. Cell
 * values are read from the configuration objects on every call, so the table always reflects their
 * current state.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.model.SyslogServerConfiguration;

import java.util.List;

import javax.swing.table.AbstractTableModel;

public class TableSyslogServers extends AbstractTableModel {
    private static final int COL_ENABLED = 0;            
    private static final int COL_SERVER_NAME = 1;
    private static final int COL_SERVER_IP = 2;          
    private static final int COL_PORT = 3;          
    /**
     * Column count is lastColumn + 1, so 4 with COL_PORT = 3; a new column must move this bound
     * too.
     */
    private int lastColumn = COL_PORT;   

    private List<SyslogServerConfiguration> servers;
    
    public TableSyslogServers(List<SyslogServerConfiguration> servers) {
        super();
        // The caller's list is stored by reference. This class fires no table events, so rows
        // added or removed later appear only after the owner notifies the table.
        this.servers = servers;
    }

    @Override
    public int getColumnCount() {
        return (lastColumn + 1);
    }

    @Override
    public Class getColumnClass(int col) {
        // Boolean makes JTable's default renderer draw a checkbox, and Integer makes it
        // right-align the port; the name and IP columns fall back to String.
        switch (col) {
        case COL_ENABLED:
            return Boolean.class;
        case COL_PORT:
            return Integer.class;
        default:
            return String.class;
        }
    }

    @Override
    public String getColumnName(int col) {
        Translator t = Translator.instance();
        switch (col) {
        case COL_ENABLED:
            return t.getTranslation("ENABLED");
        case COL_SERVER_NAME:
            return t.getTranslation("SERVER");
        case COL_SERVER_IP:
            return t.getTranslation("IP_ADDRESS");
        case COL_PORT:
            return t.getTranslation("PORT");
        default:
            return "";
        }
    }

    @Override
    public int getRowCount() {
        return this.servers.size();
    }

    @Override
    public Object getValueAt(int row, int col) {
        // The row index maps directly onto the list; an index outside 0..size-1 throws from
        // List.get.
        SyslogServerConfiguration config = this.servers.get(row);
        switch (col) {
        case COL_ENABLED:
            return config.isEnabled();
        case COL_SERVER_NAME:
            return config.getServerName();
        case COL_SERVER_IP:
            return config.getServerIpAddress();
        case COL_PORT:
            return config.getPort();
        default:
            return "";
        }
    }

}
