package com.renvaza.ihivision.actions;

import com.renvaza.common.utils.LogHelper;
import com.renvaza.ihivision.psm.Agent;
import com.renvaza.ihivision.psm.MibTable;
import com.renvaza.ihivision.psm.MibVariableList;
import com.renvaza.network.snmp.table.TimeoutPduException;

import java.util.List;
import java.util.logging.Logger;

/**
 * Reads a MIB table and renders it as text, either into a file or into the dictionary.
 */
public class GetTableCommand extends BaseCommand implements IExecutable
{
    // delimiter between columns
    private final static String DELIMITER = "|";

    // delimiter between mib var and descriptor
    private final static String DESCR_DELIMITER = "/";

    // LOGGER
    protected final static Logger LOGGER = LogHelper.getMyLogger(GetTableCommand.class);

    /**
     * The mibVarList consists of one or more mibVariableNames separated by '|' e.g. "HMAN-MIBS::iHiVSwtInterfaceName/
     * NAME|HMAN-MIBS::iHiVSwtInterfaceAdminState/ADM|HMAN-MIBS::iHiVSwtInterfaceOperState/OPER|HMAN-MIBS::iHiVSwtInterfaceTypeName/TYPE". These mibVariableNames could
     * contains a column descriptor e.g. "PIN/NAME", "PIN/ADM", "PIN/OPER" and "PIN/TYPE" this is optional.
     */
    private final String mibVarName;

    private final String file;

    public GetTableCommand(String mibVarList, String file, boolean ignoreTimeout)
    {
        super(ignoreTimeout);
        this.mibVarName = mibVarList;
        this.file = file;
    }

    /**
     * Executes a mib variable as a table command.
     *
     * @param actionContext the ActionContext
     * @throws ActionException in case of an error
     *
     * @see com.renvaza.ihivision.actions.IExecutable#execute(com.renvaza.ihivision.actions.ActionContext)
     */
    public void execute(ActionContext actionContext) throws ActionException
    {
        // store to file?
        final boolean saveToFile = file != null && !file.equals("");

        // mib variable names
        final String[] columnsMibVar = getColumnsMibVar(this.mibVarName);

        // descriptions for columns
        final String[] columnsDescr = getColumnsDescr(this.mibVarName);

        try
        {
            final Agent agent = actionContext.getAgent();
            final MibTable table = agent.getSnmpTable(columnsMibVar);

            StringBuilder row = new StringBuilder();

            // create first row = header
            for (int i = 0; i < columnsMibVar.length; i++)
            {
                if (i != 0)
                {
                    row.append(" " + DELIMITER + " ");
                }
                row.append(columnsDescr[i]);
            }
            row.append("\n\n");

            // now from all rows the values
            List<MibVariableList> rows = table.getMibVarLists();
            MibVariableList mvl;
            for (int i = 0; i < rows.size(); i++)
            {
                mvl = rows.get(i);
                // The row width comes from the returned variable list, not from the header column
                // count.
                for (int j = 0; j < mvl.size(); j++)
                {
                    row.append(mvl.getValue(j)).append(" ");
                }
                row.append("\n\n");
            }

            final String result = row.toString();

            boolean flagResult;

            if (saveToFile)
            {
                // Variables in the file name are expanded just before writing. The boolean result
                // of saveToFile becomes the success flag.
                String resolvedFile = actionContext.getDictionary().replaceVariables(this.file);
                flagResult = CommandUtils.saveToFile(result.getBytes(), resolvedFile);
            }
            else
            {
                // The key is the full column list including descriptors, e.g. "A/NAME|B/ADM", not
                // a single variable name.
                actionContext.getDictionary().put(mibVarName, result);
                flagResult = true;
            }

            actionContext.setSuccessful(flagResult);
        }
        catch (Exception exception)
        {
            // Logged as severe even when the timeout is then ignored.
            LOGGER.severe("exception: " + exception);

            if (ignoreTimeout && exception instanceof TimeoutPduException)
            {
                // do nothing
            }
            else
            {
                throw new ActionException(exception);
            }
        }
    }

    /**
     * The mibVarList consists of one or more mibVariableNames separated by '|' e.g. "HMAN-MIBS::iHiVSwtInterfaceName/
     * NAME|HMAN-MIBS::iHiVSwtInterfaceAdminState/ADM|HMAN-MIBS::iHiVSwtInterfaceOperState/OPER|HMAN-MIBS::iHiVSwtInterfaceTypeName/TYPE". These mibVariableNames could
     * contains a column descriptor e.g. "PIN/NAME", "PIN/ADM", "PIN/OPER" and "PIN/TYPE" this is optional.
     *
     * @param mibVar the complete mib variable string
     * @return an array of mibVariableNames
     */
    private String[] getColumns(final String mibVar)
    {
        String[] result = null;
        final int index = mibVar.indexOf(DELIMITER);
        if (index == -1)
        {
            result = new String[]
            {
                mibVar
            };
        }
        else
        {
            // split takes a regular expression, so the bar is escaped; unescaped, it would split
            // between every character. Trailing empty entries are dropped by split.
            result = mibVar.split("\\" + DELIMITER);
        }
        return result;
    }

    /**
     * Returns the mib variable names w/o the descriptor.
     * <p>
     * e.g. "HMAN-MIBS::iHiVVlanStatusBaseVlan" returns
     *
     * <code>[0] = "HMAN-MIBS::iHiVVlanStatusBaseVlan"</code> e.g. "HMAN-MIBS::iHiVSwtInterfaceName/NAME" returns
     *
     * <code>[0] = "HMAN-MIBS::iHiVSwtInterfaceName"</code> e.g. "HMAN-MIBS::iHiVSwtInterfaceName/NAME|HMAN-MIBS::iHiVSwtInterfaceAdminState/ADM" returns
     *
     * <code>[0] = "HMAN-MIBS::iHiVSwtInterfaceName"</code>
     *
     * <code>[1] = "HMAN-MIBS::iHiVSwtInterfaceAdminState"</code>
     *
     * @param mibVar the complete mib variable string
     * @return an array of mibVariableNames
     */
    private String[] getColumnsMibVar(final String mibVar)
    {
        String[] ret = getColumns(mibVar);

        String str;
        int index;
        for (int i = 0; i < ret.length; i++)
        {
            str = ret[i];
            index = str.indexOf(DESCR_DELIMITER);
            if (index != -1)
            {
                str = str.substring(0, index);
                ret[i] = str;
            }
        }
        return ret;
    }

    /**
     * Returns the descriptors to the mib variables. e.g. "HMAN-MIBS::iHiVVlanStatusBaseVlan" returns
     *
     * <code>[0] = "HMAN-MIBS::iHiVVlanStatusBaseVlan"</code> e.g. "HMAN-MIBS::iHiVSwtInterfaceName/NAME" returns
     *
     * <code>[0] = "NAME"</code> e.g. "HMAN-MIBS::iHiVSwtInterfaceName/NAME|HMAN-MIBS::iHiVSwtInterfaceAdminState/ADM" returns
     *
     * <code>[0] = "NAME"</code>
     *
     * <code>[1] = "ADM"</code>
     *
     * @param mibVar the complete mib variable string
     * @return an array of column descriptors
     */
    private String[] getColumnsDescr(final String mibVar)
    {
        String[] ret = getColumns(mibVar);

        String str;
        int index;
        for (int i = 0; i < ret.length; i++)
        {
            str = ret[i];
            index = str.indexOf(DESCR_DELIMITER);
            if (index != -1)
            {
                // A name without '/' keeps its full text, which then serves as the column header.
                str = str.substring(index + 1);
                ret[i] = str;
            }
        }
        return ret;
    }
}
