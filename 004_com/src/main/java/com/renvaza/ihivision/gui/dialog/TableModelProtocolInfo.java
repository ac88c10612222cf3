/*
 * Backs a statistics table with one row per agent and protocol pair. It has twelve fixed columns
 * of counts and response times, followed by one column per retry attempt. setData rebuilds the
 * visible rows from an array, can hide agents whose protocol is unreachable, and tracks the
 * largest retry count seen so far, which sets how many retry columns exist. When that count grows
 * after the first load, a structure-changed event is fired so the JTable rebuilds its columns;
 * otherwise only a data-changed event is fired.
 */
package com.renvaza.ihivision.gui.dialog;

import com.renvaza.common.components.table.AlphaNumericCompareData;
import com.renvaza.common.utils.translation.Translator;
import com.renvaza.ihivision.model.corba.model.AgentProtocolStats;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class TableModelProtocolInfo  extends AbstractTableModel
{
    /** Initial column widths
     *
     *  MUST be in sync with Column enum
     */
    public static final int[] INITIAL_COLUMN_WIDTHS = { 150,  // AGENT
                                                        80,   // PROTOCOL
                                                        80,   // REQUESTS
                                                        80,   // RESPONSES
                                                        80,   // TIMEOUTS
                                                        80,   // ERRORS
                                                        100,  // PACKET LOSS
                                                        100,  // AVERAGE RESPONSE TIME
                                                        100,  // MOVING AVERAGE RESPONSE TIME
                                                        100,  // MIN_RESPONSE_TIME
                                                        100,  // MAX_RESPONSE_TIME
                                                        100   // STANDARD DEVIATION
                                                       };

//================== Table columns

    /** Columns enumeration
     *
     *  MUST be in sync with INITIAL_COLUMN_WIDTHS
     */
    private static enum Column
    {
        /**
         * The constants' ordinals are the column indexes: Agent is column 0 and StandarddDeviation
         * is column 11, so retry columns start at index 12.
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
        StandarddDeviation
    };

//================== Fields

    private List<AgentProtocolStats> agentStatistics = new ArrayList<AgentProtocolStats>();
    private int maxNumRetries; // increased when agent with more retries is added
    /**
     * When true, setData keeps only agents whose protocolReachable flag is set.
     */
    private boolean hideNonResponsiveAgents = false;
    /**
     * Keeps the last full, unfiltered array so that changing the filter can rebuild the rows
     * without new data from the caller.
     */
    private AgentProtocolStats[] orgAgentStatistics;

//================== Tables model API

    /**
     * Creates a new TableModelProtocolInfo.
     *
     * @param   agentStatisticsArray the reference to be used.
     */
    TableModelProtocolInfo(AgentProtocolStats[] agentStatisticsArray)
    {
        // orgAgentStatistics is still null here, so this first call takes the firstLoad branch and
        // fires a data-changed event.
        setData(agentStatisticsArray);
    }

    public void filterNonResponsiveAgents(boolean hideNonResponsiveAgentsIn)
    {
        hideNonResponsiveAgents = hideNonResponsiveAgentsIn;
        // Filters again from the stored full array. The retry maximum cannot grow from the same
        // data, so this always ends in a data-changed event.
        setData(orgAgentStatistics);
    }

    public final void setData(AgentProtocolStats[] agentStatisticsArray)
    {
        // This must be computed before the field is overwritten on the next line.
        boolean firstLoad = orgAgentStatistics == null;
        orgAgentStatistics = agentStatisticsArray;
        agentStatistics.clear();
        // The earlier maximum is saved so that after the loop the code can tell whether new retry
        // columns appeared.
        int savedMaxRetries = maxNumRetries;
        for(AgentProtocolStats agent : agentStatisticsArray)
        {
            // The maximum is taken over every agent, including hidden ones, and it never goes
            // down. Later loads with fewer retries keep the extra columns, which then show 0.
            if(agent.retries.length > maxNumRetries)
            {
                maxNumRetries = agent.retries.length;
            }
            // Rows keep the array's order, and filtering removes rows without reordering them.
            if(!hideNonResponsiveAgents || agent.protocolReachable)
            {
                agentStatistics.add(agent);
            }
        }

        if(firstLoad || savedMaxRetries >= maxNumRetries)
        { // column count unchanged
            fireTableDataChanged();
        }
        else
        {
            // Example: after a first load with a maximum of 2, a new array with an agent having 4
            // retries raises the maximum to 4. The column count goes from 14 to 16, so the JTable
            // must rebuild its columns.
            fireTableStructureChanged();
        }
    }

    /**
     * {@inheritDoc}
     */
    public int getRowCount()
    {
        return agentStatistics.size();
    }

    /**
     * {@inheritDoc}
     */
    public int getColumnCount()
    {
        // Example: with agents having 2 and 3 retries, maxNumRetries is 3, so there are 12 + 3 =
        // 15 columns.
        return Column.values().length + maxNumRetries;
    }

    /**
     * {@inheritDoc}
     */
    public String getColumnName(int columnIndex)
    {
        Translator translator = Translator.instance();
        Column column = null;

        if(columnIndex >= Column.values().length)
        {
            // Retry headers are numbered from 1. Index 12 gives 1 and index 14 gives 3.
            int whichTry = columnIndex - Column.values().length + 1;
            return translator.getTranslation("${TRY} " + whichTry);
        }

        column = Column.values()[columnIndex];

        switch(column)
        {
            case Agent:
                return translator.getTranslation("DEVICE");
            case Protocol:
                return translator.getTranslation("PROTOCOL");
            case Requests:
                return translator.getTranslation("REQUESTS");
            case Responses:
                return translator.getTranslation("RESPONSES");
            case Timeouts:
                return translator.getTranslation("TIMEOUTS");
            case Errors:
                return translator.getTranslation("ERRORS");
            case PacketLoss:
                return translator.getTranslation("PACKET_LOSS");
            case MinResponseTime:
                return translator.getTranslation("MIN_RESPONSE_TIME");
            case MaxResponseTime:
                return translator.getTranslation("MAX_RESPONSE_TIME");
            case AverageResponseTime:
                return translator.getTranslation("AVERAGE_RESPONSE_TIME");
            case StandarddDeviation:
                return translator.getTranslation("STANDARD_DEVIATION");
            case MovingAverageResponseTime:
                return translator.getTranslation("MOVING_AVERAGE_RESPONSE_TIME");
            default:
                return "";
        }
    }

    /**
     * {@inheritDoc}
     */
    public Class getColumnClass(int columnIndex)
    {
        Class columnClass = null;

        if(columnIndex == Column.Agent.ordinal() ||
           columnIndex == Column.Protocol.ordinal())
        {
            // Agent and Protocol cells are wrapped in AlphaNumericCompareData, which the column
            // class reports so sorting can use that type. Every other column, retry columns
            // included, reports Long.
            columnClass = AlphaNumericCompareData.class;
        }
        else if(columnIndex == Column.StandarddDeviation.ordinal())
        {
            columnClass = Long.class;
        }
        else if(columnIndex == Column.AverageResponseTime.ordinal())
        {
            columnClass = Long.class;
        }
        else
        {
            columnClass = Long.class;
        }
        return columnClass;
    }

    /**
     * {@inheritDoc}
     */
    public Object getValueAt(int rowIndex,
                             int columnIndex)
    {
        AgentProtocolStats entry = agentStatistics.get(rowIndex);
        Column column;

        if(columnIndex >= Column.values().length)
        {
            int retryIdx = columnIndex - Column.values().length;
            // Agents with fewer retries than the widest agent get 0 in the extra columns. Example:
            // at index 13, retryIdx is 1; an agent with only one retry entry shows 0.
            if(retryIdx < entry.retries.length)
            {
                return entry.retries[retryIdx];
            }
            return 0;
        }

        column = Column.values()[columnIndex];

        switch(column)
        {
            case Agent:
                return new AlphaNumericCompareData(entry.agent);
            case Protocol:
                return new AlphaNumericCompareData(entry.protocol);
            case Requests:
                return entry.requests;
            case Responses:
                return entry.responses;
            case Errors:
                return entry.errors;
            case Timeouts:
                return entry.timeouts;
            case PacketLoss:
                return entry.packetLossRate;
            case MinResponseTime:
                // Negative minimum or maximum times are shown as 0.
                return notNegative(entry.minResponseTime);
            case MaxResponseTime:
                return notNegative(entry.maxResponseTime);
            case AverageResponseTime:
                // The average, standard deviation and moving average are rounded to whole numbers
                // before display.
                return Math.round(entry.avgResponseTime);
            case StandarddDeviation:
                return Math.round(entry.stdDeviation);
            case MovingAverageResponseTime:
                return Math.round(entry.movAvgResponseTime);
            default:
                return 0L;
        }
    }

    private long notNegative(long value)
    {
        return value < 0L ? 0L : value;
    }
}
