package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.table.AlphaNumericCompareData;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.model.corba.model.AgentProtocolStats;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Table Model to show information about Agent Protocol communication.
 */
public class TableModelProtocolInfo extends AbstractTableModel {


    /**
     * Default column widths for the table.
     */
    public static final int INITIAL_COLUMN_WIDTHS[] = new int[]{150, 80, 80, 80, 80, 80,
            100, 100, 100, 100, 100, 100};

    /**
     * Constant holding the possible columns the model can show.
     */
    private enum Column {
        /**
         * Declaration order sets the column index used by values()[column] and ordinal().
         * INITIAL_COLUMN_WIDTHS has one entry per constant (12), so reordering moves both the
         * columns and their widths.
         */
        Agent,
        Protocol,
        Requests,
        Responses,
        Timeouts,
        Errors,
        PacketLoss,
        AverageResponseTime,
        MovingAverageResponseTime,
        MinResponseTime,
        MaxResponseTime,
        StandarddDeviation,
    }

    /**
     * Protocol information to show.
     */
    private List<AgentProtocolStats> agentStatistics = new ArrayList<AgentProtocolStats>();

    /**
     * Maximum number of retries of available protocol statistics.
     */
    private int maxNumRetries;

    /**
     * Flag, if agents, which are not reachable should be hidden.
     */
    private boolean hideNonResponsiveAgents = false;

    /**
     * Internal backup of the original list of protocol statistics.
     */
    private AgentProtocolStats[] orgAgentStatistics;

    /**
     * Constructor, which stores the passed agents statistics.
     * @param agentStatistics The agents statistics.
     */
    TableModelProtocolInfo(AgentProtocolStats[] agentStatistics) {
        // orgAgentStatistics is still null here, so this first setData only fires a data change.
        setData(agentStatistics);
    }

    /**
     * Sets the filter to show or hide agents, which could not be reached.
     * @param b If True, agents, which are not reachable will not be part of the current data.
     */
    public void filterNonResponsiveAgents(boolean b) {
        hideNonResponsiveAgents = b;
        // Filters again from the stored full array, so agents hidden earlier come back when the
        // filter is turned off.
        setData(orgAgentStatistics);
    }

    /**
     * Sets up a copy of the underlying agents protocol statistics and
     * calculates the maximum number of retries.
     * @param agentStats Array of the agent statistics.
     */
    public final void setData(AgentProtocolStats[] agentStats) {
        // The first call is detected before the stored array is replaced.
        boolean firstCall = (orgAgentStatistics == null);
        orgAgentStatistics = agentStats;
        agentStatistics.clear();
        // maxNumRetries is never reset, only raised. After data with 3 retries, data with 2 still
        // shows 3 retry columns, and the missing cells show 0.
        int oldNumRetries = maxNumRetries;

        // agentStats and every retries array must be non-null.
        for (AgentProtocolStats stats : agentStats) {
            if (stats.retries.length > maxNumRetries) {
                maxNumRetries = stats.retries.length;
            }
            // Same as !hideNonResponsiveAgents || stats.protocolReachable.
            if (!hideNonResponsiveAgents || (hideNonResponsiveAgents && stats.protocolReachable)) {
                agentStatistics.add(stats);
            }
        }
        // A structure change, which lets the table rebuild its columns, happens only when retry
        // columns were added. Otherwise the columns stay as they are.
        if (firstCall || (oldNumRetries >= maxNumRetries)) {
            fireTableDataChanged();
        } else {
            fireTableStructureChanged();
        }
    }

    /* (non-Javadoc)
     * @see javax.swing.table.TableModel#getRowCount()
     */
    /** {@inheritDoc} */
    @Override
    public int getRowCount() {
        return this.agentStatistics.size();
    }

    /* (non-Javadoc)
     * @see javax.swing.table.TableModel#getColumnCount()
     */
    /** {@inheritDoc} */
    @Override
    public int getColumnCount() {
        // 12 fixed columns plus one per retry, e.g. 3 retries give 15.
        return Column.values().length + this.maxNumRetries;
    }

    /* (non-Javadoc)
     * @see javax.swing.table.TableModel#getColumnName(int)
     */
    /** {@inheritDoc} */
    @Override
    public String getColumnName(int column) {
        Translator tl = Translator.instance();
        if (column < Column.values().length) {
            Column col = Column.values()[column];
            switch (col) {
            case Agent:
                return tl.getTranslation("DEVICE");
            case Protocol:
                return tl.getTranslation("PROTOCOL");
            case Requests:
                return tl.getTranslation("REQUESTS");
            case Responses:
                return tl.getTranslation("RESPONSES");
            case Timeouts:
                return tl.getTranslation("TIMEOUTS");
            case Errors:
                return tl.getTranslation("ERRORS");
            case PacketLoss:
                return tl.getTranslation("PACKET_LOSS");
            case MinResponseTime:
                return tl.getTranslation("MIN_RESPONSE_TIME");
            case MaxResponseTime:
                return tl.getTranslation("MAX_RESPONSE_TIME");
            case AverageResponseTime:
                return tl.getTranslation("AVERAGE_RESPONSE_TIME");
            case StandarddDeviation:
                return tl.getTranslation("STANDARD_DEVIATION");
            case MovingAverageResponseTime:
                return tl.getTranslation("MOVING_AVERAGE_RESPONSE_TIME");
            default:
                break;
            }
        }
        // Retry headers count from 1: column 12 is try 1. The prefix is translated as part of the
        // whole key.
        int retry = column - Column.values().length + 1;
        return tl.getTranslation("${TRY} " + retry);
    }

    /* (non-Javadoc)
     * @see javax.swing.table.AbstractTableModel#getColumnClass(int)
     */
    /** {@inheritDoc} */
    @Override
    public Class getColumnClass(int column) {
        // Agent and protocol sort alphanumerically; all other columns are declared Long.
        if (column == Column.Agent.ordinal()
                || column == Column.Protocol.ordinal()) {
            return AlphaNumericCompareData.class;
        } else if (column == Column.StandarddDeviation.ordinal()
                || column == Column.AverageResponseTime.ordinal()) {
            return Long.class;
        }
        return Long.class;
    }

    /* (non-Javadoc)
     * @see javax.swing.table.TableModel#getValueAt(int, int)
     */
    /** {@inheritDoc} */
    @Override
    public Object getValueAt(int row, int column) {
        final AgentProtocolStats stats = this.agentStatistics.get(row);
        if (column < Column.values().length) {
            Column col = Column.values()[column];
            switch (col) {
            case Agent:
                return new AlphaNumericCompareData(stats.agent);
            case Protocol:
                return new AlphaNumericCompareData(stats.protocol);
            case Requests:
                return stats.requests;
            case Responses:
                return stats.responses;
            case Timeouts:
                return stats.timeouts;
            case Errors:
                return stats.errors;
            case PacketLoss:
                return stats.packetLossRate;
            case MinResponseTime:
                // Negative minimum and maximum times are shown as 0, e.g. -1 becomes 0.
                return notNegative(stats.minResponseTime);
            case MaxResponseTime:
                return notNegative(stats.maxResponseTime);
            case AverageResponseTime:
                return Math.round(stats.avgResponseTime);
            case StandarddDeviation:
                return Math.round(stats.stdDeviation);
            case MovingAverageResponseTime:
                return Math.round(stats.movAvgResponseTime);
            default:
                break;
            }
        }
        // Zero-based index into retries. Agents with fewer retries than the widest one show 0 in
        // the extra columns.
        int retry = column - Column.values().length;
        if (retry < stats.retries.length) {
            return stats.retries[retry];
        }
        return 0;
    }

    /**
     * Returns the argument, if its >= 0. Otherwise 0 is returned.
     * @param v The value to check
     * @return The value or 0, if the value is a negative one.
     */
    private long notNegative(long v) {
        if (v < 0) {
            return 0L;
        }
        return v;
    }

}
